/*
 * Base activity that sets the app's resource locale when created. It uses the language stored
 * under "language", or the device default language when none is stored. onEvent is an EventBus
 * subscriber that prints the string it receives.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate, so a subclass that inflates its layout afterwards gets
		// resources in the chosen locale.
		changeAppLanguage();
	}
	
	@Subscribe
	public void onEvent(String Str){
		System.out.println("=======Str===>>>"+Str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 改变app当前语言
	 * */
	public void changeAppLanguage() {
		// 改变应用语言
		String language = UtilTool.getString(this, "language");
		if(!StrUtils.isNotNull(language)){
			// The language code of the device locale, e.g. "en", is used when nothing is stored.
			language = Locale.getDefault().getLanguage();
			System.out.println("========locale==>>>"+language);
		}
		Resources res = getResources();
		Locale ml = new Locale(language);
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = ml;
		res.updateConfiguration(conf, dm);
	}
}
