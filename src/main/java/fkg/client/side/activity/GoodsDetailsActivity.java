/*
 * Fetches one column of one record with getDetailInformation and renders it as a column of views.
 * onCreate reads the table id, record id and column name from the extras, then calls getData. wsh
 * hands the column's value to show, or shows an error text. show uses the "###" separator to
 * decide whether the value is a list of pictures or one block of HTML text.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;

import java.util.List;
import java.util.Map;

/**
 * 图文详情: the column named by V_HYYCTP (V_SPXX goods description, V_INTRO introduction,
 * V_HYJBTP / V_HYYCTP / V_XMTP / V_JSTP pictures...) of record FID of table OP_ID, read with
 * getDetailInformation as DataDetailPage reads the record. Pictures ("a###b###") are shown one
 * under another, other text as text (HTML allowed).
 */
public class GoodsDetailsActivity extends Activity {

	private String OP_ID, FID, V_HYYCTP;
	private LinearLayout ll_content;
	private TextView tv_empty;

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			// Only the first returned row is read, and the column is looked up by the name passed
			// in V_HYYCTP.
			show((String) list.get(0).get(V_HYYCTP));
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// A reply with no rows counts as an empty value, so the page shows 暂无详情.
			show(null);
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			tv_empty.setText("加载失败");
			tv_empty.setVisibility(View.VISIBLE);
		}

		@Override
		public void getDataError(Context context, String methodName) {
			netWorkError(context, methodName);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsdetails_tuwen);
		// Registered with MapApps here and removed again in onDestroy.
		MapApps.addActivity(this);
		Intent intent = getIntent();
		OP_ID = intent.getStringExtra("OP_ID");
		FID = intent.getStringExtra("FID");
		V_HYYCTP = intent.getStringExtra("V_HYYCTP");
		if (StrUtils.isNotNull(intent.getStringExtra("jiesao"))) {
			((TextView) findViewById(R.id.goodsdetails_tuwen_title)).setText(intent.getStringExtra("jiesao"));
		}
		ll_content = (LinearLayout) findViewById(R.id.goodsdetails_tuwen_content);
		tv_empty = (TextView) findViewById(R.id.goodsdetails_tuwen_empty);
		findViewById(R.id.goodsdetails_tuwen_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}

	private void getData() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		// OP_ID must be a decimal integer string, because Integer.valueOf throws
		// NumberFormatException otherwise.
		servicesParameters.put("Integer", Integer.valueOf(OP_ID));
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDetailInformation", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	private void show(String value) {
		// Old views are removed first, so a second call replaces the content instead of adding to
		// it.
		ll_content.removeAllViews();
		// A value that is empty, or holds only separators and spaces such as "###  ###", counts as
		// having no detail.
		if (!StrUtils.isNotNull(value) || value.replace("###", "").trim().isEmpty()) {
			tv_empty.setText("暂无详情");
			tv_empty.setVisibility(View.VISIBLE);
			return;
		}
		tv_empty.setVisibility(View.GONE);
		// Only a value containing "###" is split into pictures. For "a.jpg###b.jpg###", split
		// gives a.jpg and b.jpg and drops the trailing empty part. Blank parts between separators
		// are skipped.
		if (value.contains("###")) {
			for (String pic : value.split("###")) {
				if (StrUtils.isNotNull(pic.trim())) {
					ImageView image = new ImageView(this);
					// Each picture takes the full width, and adjustViewBounds lets its height
					// follow the image's aspect ratio.
					image.setAdjustViewBounds(true);
					image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					ImgUtil.img(pic.trim(), image);
					ll_content.addView(image);
				}
			}
		} else {
			TextView text = new TextView(this);
			text.setPadding(20, 20, 20, 20);
			// Text without separators is parsed as HTML, so tags in the stored value are rendered
			// rather than printed.
			text.setText(Html.fromHtml(value));
			ll_content.addView(text);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}
