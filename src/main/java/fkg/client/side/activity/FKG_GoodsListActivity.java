/*
 * Shows the goods chosen in a shop as a read-only list with a total item count. onCreate reads
 * three stored user values and takes the "shopdata" map of goods lists from the launching intent.
 * findview then builds one row per selected bean and sums their quantities into the header text.
 * The map must be set before findview runs, because findview reads it at once. The back view only
 * finishes the activity.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.SJSPBean;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FKG_GoodsListActivity extends Activity implements View.OnClickListener{
	private String n_roleid="";
	/**
	 * Keyed groups of goods; onCreate replaces this empty map with the one carried by the intent.
	 */
	private HashMap<String,ArrayList<SJSPBean>> SPs=new HashMap<String, ArrayList<SJSPBean>>();
	private LinearLayout linear_context;
	private TextView fkg_goodslist_jianshu;
	private String user_id;/* 用户id */
	private String dept_id;/* dept_id */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fkg_goodslist);
		getUser_2();
		SPs=(HashMap<String, ArrayList<SJSPBean>>) getIntent().getSerializableExtra("shopdata");
		findview();
	}

	private void findview() {
		findViewById(R.id.fkg_goodslist_back).setOnClickListener(this);
		fkg_goodslist_jianshu=(TextView) findViewById(R.id.fkg_goodslist_jianshu);
		linear_context=(LinearLayout) findViewById(R.id.linear_context);
		// With an empty map no rows are added and the count text keeps whatever the layout gave
		// it.
		if(SPs.size()>0){
			int spgeshu=0;
			// HashMap key order is not fixed, so the order of groups on screen can vary; rows
			// inside one group keep their list order.
			Iterator<String> iterator = SPs.keySet().iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				ArrayList<SJSPBean> listsp=SPs.get(key);
				for(int i=0;i<listsp.size();i++){
					// Only beans with isClick true are shown and counted. For example, selected
					// beans with getNum 2 and 3 plus one unselected bean with 4 give two rows and
					// "共5件".
					if(listsp.get(i).isClick()){
						LinearLayout linear1=new LinearLayout(FKG_GoodsListActivity.this);
						linear1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						linear1.setGravity(Gravity.CENTER);
						linear1.setOrientation(LinearLayout.HORIZONTAL);
						linear1.setPadding(0, 10, 0, 10);
						spgeshu=spgeshu+listsp.get(i).getNum();
						final ImageView image=new ImageView(FKG_GoodsListActivity.this);
						image.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Images skip Glide's disk cache and show morentu_k both while loading and
						// when loading fails.
						Glide.with(FKG_GoodsListActivity.this).load(listsp.get(i).getImgPath()).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(image);
						LinearLayout linear=new LinearLayout(FKG_GoodsListActivity.this);
						linear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						linear.setOrientation(LinearLayout.VERTICAL);
						linear.setPadding(10, 0, 0, 0);
						TextView tv=new TextView(FKG_GoodsListActivity.this);
						tv.setTextSize(13);
						tv.setGravity(Gravity.LEFT);
						tv.setText(listsp.get(i).getName());
						TextView tv1=new TextView(FKG_GoodsListActivity.this);
						tv1.setTextSize(13);
						tv1.setTextColor(getResources().getColor(R.color.red));
						tv1.setGravity(Gravity.LEFT);
						// The subtotal is shown with two decimals, so 12.5 becomes "¥12.50".
						tv1.setText("¥"+String.format("%.2f",listsp.get(i).getXJ()));
						TextView tv2=new TextView(FKG_GoodsListActivity.this);
						tv2.setTextSize(13);
						tv2.setGravity(Gravity.LEFT);
						tv2.setText(listsp.get(i).getNum()+"件");
						linear.addView(tv);
						linear.addView(tv1);
						linear.addView(tv2);
						linear1.addView(image);
						linear1.addView(linear);
						// A 2-pixel gray bar added after each row separates the entries.
						TextView xian=new TextView(FKG_GoodsListActivity.this);
						xian.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
						xian.setBackgroundColor(getResources().getColor(R.color.gray));
						linear_context.addView(linear1);
						linear_context.addView(xian);
					}
				}
			}
			fkg_goodslist_jianshu.setText("共"+spgeshu+"件");
		}
	}
	/**
	 * Reads the stored user id, dept id and role id into fields; findview does not read them.
	 */
	private void getUser_2() {
		user_id = UtilTool.getUserStr(FKG_GoodsListActivity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(FKG_GoodsListActivity.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(FKG_GoodsListActivity.this, "N_ROLEID");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fkg_goodslist_back:
			finish();
			break;
		}
	}
}
