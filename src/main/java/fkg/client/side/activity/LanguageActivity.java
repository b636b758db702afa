/*
 * Screen for choosing the app language from three options; index 0, 1 and 2 stand for the default,
 * Chinese and English. The radio buttons and their surrounding rows both update index and call
 * checkedrd, so exactly one button stays checked. Save writes the choice to the "language"
 * preference, posts a String event on the default EventBus, and closes the screen.
 */
package fkg.client.side.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换语言
 *
 */
public class LanguageActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rel_gsxt;
	private RelativeLayout rel_zw;
	private RelativeLayout rel_english;
	private RadioButton rd_gsxt;
	private RadioButton rd_zw;
	private RadioButton rd_english;
	/**
	 * Currently selected option; it starts from the saved preference and changes with each tap
	 * until save.
	 */
	private int index =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		ImageView Language_back = (ImageView) findViewById(R.id.Language_back);
		Language_back.setOnClickListener(this);
		rd_gsxt = (RadioButton) findViewById(R.id.rd_gsxt);
		rd_zw = (RadioButton) findViewById(R.id.rd_zw);
		rd_english = (RadioButton) findViewById(R.id.rd_english);
		rd_gsxt.setOnClickListener(this);
		rd_zw.setOnClickListener(this);
		rd_english.setOnClickListener(this);
		//初始化界面加载
		String language =UtilTool.getString(LanguageActivity.this, "language");
		// "zh" selects option 1 and "en" option 2; anything else, including an empty or missing
		// value, falls back to option 0.
		if (StrUtils.isNotNull(language)&&language.equals("zh")) {
			index = 1;
			rd_zw.setChecked(true);
		}else if (StrUtils.isNotNull(language)&&language.equals("en")) {
			index = 2;
			rd_english.setChecked(true);
		}else {
			index = 0;
			rd_gsxt.setChecked(true);
		}
		rel_gsxt = (RelativeLayout) findViewById(R.id.rel_gsxt);
		rel_zw = (RelativeLayout) findViewById(R.id.rel_zw);
		rel_english = (RelativeLayout) findViewById(R.id.rel_english);
		rel_gsxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				index = 0;
				checkedrd(index);//方法选中相应的单选按钮
			}
		});
		rel_zw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				index = 1;
				checkedrd(index);//方法选中相应的单选按钮
			}
		});
		rel_english.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				index = 2;
				checkedrd(index);//方法选中相应的单选按钮
			}
		});
		TextView tv_languagesave = (TextView) findViewById(R.id.tv_languagesave);
		tv_languagesave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lanfuagesave(index);
				// Subscribers to String events on the default EventBus are told that the language
				// setting changed.
				EventBus.getDefault().post("haha");
				finish();
			}
		});
	}
	/**
	 * Maps the option back to a stored value: 2 to "en", 1 to "zh", any other value to an empty
	 * string.
	 */
	private void lanfuagesave(int pos) {
		if (2 == pos) {
			UtilTool.storeString(LanguageActivity.this, "language", "en");
		}else if (1 == pos) {
			UtilTool.storeString(LanguageActivity.this, "language", "zh");
		}else {
			UtilTool.storeString(LanguageActivity.this, "language", "");
		}
		
	}
	/**
	 * Sets all three buttons explicitly, so a press on one row or button unchecks the other two.
	 */
	private void checkedrd(int pos) {
		if (2 == pos) {
			rd_zw.setChecked(false);
			rd_english.setChecked(true);
			rd_gsxt.setChecked(false);
		}else if (1 == pos) {
			rd_zw.setChecked(true);
			rd_english.setChecked(false);
			rd_gsxt.setChecked(false);
		}else {
			rd_zw.setChecked(false);
			rd_english.setChecked(false);
			rd_gsxt.setChecked(true);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Language_back:
			finish();
			break;
		case R.id.rd_gsxt:
			index = 0;
			checkedrd(index);//方法选中相应的单选按钮
			break;
		case R.id.rd_zw:
			index = 1;
			checkedrd(index);//方法选中相应的单选按钮
			break;
		case R.id.rd_english:
			index = 2;
			checkedrd(index);//方法选中相应的单选按钮
			break;

		default:
			break;
		}
	}

}
