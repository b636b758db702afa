/*
 * Shows the detail of one group-buy. On creation it reads the group id and order id from the
 * launching intent and the stored user ids, then sends "groupBuyInfo" through setData, whose
 * CurrencyTask reports back to the wsh handler. That handler fills the header views and adds one
 * head image for the owner and each joined user, plus a "?" placeholder for each open slot.
 * Depending on the status and on whether an order id was passed, it shows the join or invite
 * buttons and starts a one-second timer, which posts to handler to count jiange down through
 * change. The join button passes SPs, SJs and the group price to the payment screen, while the
 * invite button saves the product image and opens a share dialog.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.DataBean.GroupsBean;
import com.gs.DataBean.SJSPBean;
import com.gs.DataBean.SLSJBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * 拼团详情页面
 */
public class GroupsDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView iv_groupstetail;
	private TextView tv_groups,tv_groups1,tv_groups2,tv_groups3,tv_groups4,tv_groups5,tv_groupsdetail;
	private TextView tv_groups_canyupintuan,tv_groups_yaoqinghaoyou;
	private LinearLayout linear_groupsdetail;
	private TextView tv_groups_chakandingdan,tv_groups_huidaoshouye;
	private int page=0;
	private int count = 20;
	private String groupid;
	private String id;
	private String user_id;
	private String dept_id;
	private String n_roleid = "";
	/**
	 * Non-null only while the countdown runs; startTime and stopTime use null to tell whether a
	 * timer is active.
	 */
	private Timer timer;
	/**
	 * Message code the timer posts each second; handler reacts to no other value.
	 */
	private final int ADAPTER_REFUSH = 123;
	
	/**
	 * Read only by VirtualOrderAdapter: 6 gives every row the open-a-group label, while any other
	 * value picks the label from the bean status.
	 */
	private int type = 6;
	/**
	 * Seconds left until the group ends, parsed from the server's jiange field and lowered by one
	 * on each timer tick.
	 */
	private int jiange = 0;
	/**
	 * Open slots: group size minus joined users minus the owner, shown inside the countdown text.
	 */
	private int cha;
	/**
	 * True when the current user is the group owner or already a joined member; on the no-order-id
	 * path it swaps the join button for the invite button unless the group has already ended.
	 */
	private boolean isyaoqing = false;
	/**
	 * Products keyed by the shop's dept id, holding the single group product; sent to the payment
	 * screen as shopdata.
	 */
	private HashMap<String, ArrayList<SJSPBean>> SPs = new HashMap<String, ArrayList<SJSPBean>>();
	private String sjdept_id = "";
	private float group_price = 0f;
	/**
	 * First row of the group info; null until the groupBuyInfo reply is parsed, and read again by
	 * the invite click.
	 */
	private Map<String, Object> map;
	/**
	 * Local path of the saved share image, set by saveImage and handed to the share dialog; empty
	 * after a failed write.
	 */
	private String fenxianglujing = "";
	private String detail_id = "";
	/**
	 * Shop list for the payment screen, holding one SLSJBean built from the group's shop name and
	 * dept id.
	 */
	private ArrayList<SLSJBean> SJs = new ArrayList<SLSJBean>();
	/**
	 * The server's isOwner string; the exact value "true" blocks the join button.
	 */
	private String isOwner = "";
	
	static String strImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gskj/personal_head_img";

	/**
	 * Posts ADAPTER_REFUSH at once and then every 1000 ms; the null check keeps repeat calls from
	 * stacking a second timer. The TimerTask runs on the timer's own thread, so it only sends a
	 * message and leaves view updates to handler.
	 */
	public void startTime() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(ADAPTER_REFUSH);
				}
			}, 0, 1000);
		}
	}
	
    /**
     * Cancels and clears the timer so a later startTime can create a new one; does nothing when no
     * timer is running.
     */
    public void stopTime(){
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }
	
	/**
	 * Splits a second count into hours, minutes and seconds, pads each to two digits and writes
	 * them after the open-slot count cha. For 3725 seconds, temp is 125, hour 1, minute 2 and
	 * second 5, shown as 01:02:05; for 59 seconds the else branch gives 00:00:59.
	 */
	public void change(int second) {
		int hour = 0;
		int minter = 0;
		int second2 = 0;
		// Remainder after whole hours; only the hour branch reads it.
		int temp = second % 3600;
		if (second >= 3600) {
			hour = second / 3600;
			if (temp != 0) {
				if (temp >= 60) {
					minter = temp / 60;
					if (temp % 60 != 0) {
						second2 = temp % 60;
					}
				} else {
					second2 = temp;
				}
			}

		} else {
			minter = second / 60;
			if (second % 60 != 0) {
				second2 = second % 60;
			}
		}

		String mshour = String.valueOf(hour);
		String msminter = String.valueOf(minter);
		String mssecond = String.valueOf(second2);

		// Padding only touches one-digit values, so 100 hours stays as 100.
		if (mshour.length() == 1) {
			mshour = "0" + hour;
		}

		if (msminter.length() == 1) {
			msminter = "0" + minter;

		}
		if (mssecond.length() == 1) {
			mssecond = "0" + second2;
		}
		
		String text = "仅剩" + cha + "个名额，"+mshour + ":"+ msminter + ":"+ mssecond +"后结束";
		
		tv_groupsdetail.setText(text);
		
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so timer ticks update views
	 * here. Each tick lowers jiange first; once it reaches 0 the last shown text stays, and the
	 * timer keeps ticking until onDestroy.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ADAPTER_REFUSH:
				jiange--;
				if (jiange > 0) {
					change(jiange);
				}
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupsdetail_activity);
		MapApps.addActivity(this);
		// groupid chooses the group to load; id is an order id, and whether it is present picks
		// the order-owner view or the visitor view in successGetInfos.
		groupid = getIntent().getStringExtra("groupid");
		id = getIntent().getStringExtra("id");
		// User ids are needed before groupBuyInfo sends user_id, and findview must run before the
		// reply arrives because the handler writes into those views.
		getUser_2();
		findview();
		groupBuyInfo();
	}

	private void findview() {
		findViewById(R.id.groupsdetail_back).setOnClickListener(this);
		iv_groupstetail = (ImageView) findViewById(R.id.iv_groupstetail);
		tv_groups = (TextView) findViewById(R.id.tv_groups);
		tv_groups1 = (TextView) findViewById(R.id.tv_groups1);
		tv_groups2 = (TextView) findViewById(R.id.tv_groups2);
		tv_groups3 = (TextView) findViewById(R.id.tv_groups3);
		tv_groups4 = (TextView) findViewById(R.id.tv_groups4);
		tv_groups5 = (TextView) findViewById(R.id.tv_groups5);
		linear_groupsdetail = (LinearLayout) findViewById(R.id.linear_groupsdetail);
		tv_groupsdetail = (TextView) findViewById(R.id.tv_groupsdetail);
		tv_groups_canyupintuan = (TextView) this.findViewById(R.id.tv_groups_canyupintuan);
		tv_groups_canyupintuan.setOnClickListener(this);
		tv_groups_yaoqinghaoyou = (TextView) this.findViewById(R.id.tv_groups_yaoqinghaoyou);
		tv_groups_yaoqinghaoyou.setOnClickListener(this);
		tv_groups_chakandingdan = (TextView) this.findViewById(R.id.tv_groups_chakandingdan);
		tv_groups_chakandingdan.setOnClickListener(this);
		tv_groups_huidaoshouye = (TextView) this.findViewById(R.id.tv_groups_huidaoshouye);
		tv_groups_huidaoshouye.setOnClickListener(this);
	}

	//获取存储的数据
	private void getUser_2(){
 		user_id = UtilTool.getUserStr(GroupsDetailActivity.this,"USER_ID");
 		dept_id = UtilTool.getUserStr(GroupsDetailActivity.this,"DEPT_ID");
 		n_roleid = UtilTool.getUserStr(GroupsDetailActivity.this, "N_ROLEID");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here ends its posts to handler once the activity is gone.
		stopTime();
		MapApps.removeActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows the progress indicator and queues the request with three string arguments in order:
	 * the user id, the group id and null.
	 */
	private void groupBuyInfo() {
		ProgressUtil.show(this, "");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", groupid);
		servicesParameters.put("String", null);
		setData(servicesParameters, "groupBuyInfo");
	}
	
	/**
	 * Receives every result sent through setData; only the groupBuyInfo method name is handled.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			if("groupBuyInfo".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>)connMap.get("connList");
				System.out.println("======groupBuyInfo=拼团信息="+list);
				// An empty list, or a first row whose text contains the method name, ends handling
				// without touching any view.
				if(list.size()<=0){
					return;
				}
				if(list.get(0).toString().contains("groupBuyInfo")){
					return;
				}
				// The info row stands for the owner and user lists the other members, as the head
				// images and slot count below show.
				List<Map<String, Object>> groupinfo = (List<Map<String, Object>>) list.get(0).get("info");
				List<Map<String, Object>> userinfo = (List<Map<String, Object>>) list.get(0).get("user");
				if(groupinfo==null||groupinfo.size()==0){
					return;
				}
				
				map  = groupinfo.get(0);
				isOwner = (String) map.get("isOwner");
				detail_id = (String) map.get("detail_id");
				String userid = (String) map.get("user_id");
				// Matching the group's user id marks the current user as the owner.
				if(userid.equals(user_id)){
					isyaoqing = true;
				}

				
				Glide.with(context).load(map.get("picurl"))
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(R.drawable.morentu_k)
				.error(R.drawable.morentu_k)
				.into(iv_groupstetail);

				
				
				
				tv_groups.setText((String)map.get("v_caiming"));
				
				int people = Integer.parseInt((String) map.get("people"));
				
				tv_groups2.setText(people + "人拼团");
				
				
				float n_caijia = Float.valueOf((String) map.get("n_caijia"));
				group_price = Float.valueOf((String) map.get("group_price"));
				
				tv_groups4.setText("¥ "+String.format("%.2f", Float.valueOf(group_price)));
				
				// Savings are the regular price minus the group price, e.g. 30.00 and 19.90 show
				// 10.10.
				tv_groups5.setText("拼团省"+String.format("%.2f", Float.valueOf(n_caijia-group_price))+"元");
				
				sjdept_id = (String) map.get("dept_id");
				// The shop bean and the product map both use the group's dept id, so the payment
				// screen can match the product to its shop.
				SLSJBean bean = new SLSJBean((String)map.get("shop_name"), sjdept_id, "", "", 0f, 0f, sjdept_id, sjdept_id, "", 0, "", "", "", "true", "");
				SJs.add(bean);

				String common_id  = (String) map.get("common_id");
				System.out.println("=====common_id===>>>>"+common_id);
				
				ArrayList<SJSPBean> SJSPBeans = new ArrayList<SJSPBean>();
				// One product with quantity 1, priced at the group price.
				SJSPBean spBean = new SJSPBean((String) map.get("n_caidanid"),(String) map.get("v_caiming"),1,(String) map.get("picurl"),group_price,0,"0",0f,"0",true,0,"",common_id);
				SJSPBeans.add(spBean);
				SPs.put(sjdept_id, SJSPBeans);
				
				// The owner's head image goes first, then one for each joined user, each 70 by 60
				// pixels with 10 pixels of right padding.
				ImageView image = new ImageView(GroupsDetailActivity.this);
				image.setLayoutParams(new LinearLayout.LayoutParams(70, 60));
				ImgUtil.imgHead((String)map.get("faceurl"), image, R.drawable.myself_head_img1);
				image.setPadding(0,0,10,0);
				linear_groupsdetail.addView(image);
				
				
				for (int i = 0; i < userinfo.size(); i++) {
					Map<String, Object> map1 = userinfo.get(i);
					String userid2 = (String) map1.get("user_id");
					if(userid2.equals(user_id)){
						isyaoqing = true;
					}
					ImageView image1 = new ImageView(GroupsDetailActivity.this);
					image1.setPadding(0,0,10,0);
					image1.setLayoutParams(new LinearLayout.LayoutParams(70, 60));
					ImgUtil.imgHead((String)map1.get("picurl"), image1, R.drawable.myself_head_img1);
					linear_groupsdetail.addView(image1);
				}
				
				// A 5-person group with 2 joined users leaves 5 - 2 - 1 = 2 slots; zero or a
				// negative result draws no placeholder.
				cha = people - userinfo.size() - 1;
				
				for (int i = 0; i < cha; i++) {
					LinearLayout linear = new LinearLayout(GroupsDetailActivity.this);
					linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					linear.setOrientation(LinearLayout.VERTICAL);
					linear.setPadding(0,0,10,0);
					TextView tv = new TextView(GroupsDetailActivity.this);
					tv.setTextSize(18);
					tv.setText("?");
					tv.setTextColor(getResources().getColor(R.color.gray));
					tv.setGravity(Gravity.CENTER);
					tv.setBackground(getResources().getDrawable(R.drawable.goosdetail_corners));
					linear.addView(tv);
					linear_groupsdetail.addView(linear);
				}
				
				jiange = Integer.parseInt((String) map.get("jiange"));

				String status = (String) map.get("status");
				
				// With an order id: success shows the order and home buttons, statuses 2 and 3
				// show only the failure text, and any other status starts the countdown and also
				// offers the invite button.
				if(StrUtils.isNotNull(id)){
					if (StrUtils.isNotNull(status) && status.equals("1")) {
						tv_groupsdetail.setText("拼团成功");
						tv_groups_chakandingdan.setVisibility(View.VISIBLE);
						tv_groups_huidaoshouye.setVisibility(View.VISIBLE);
						return;
					}else if ("2".equals(status) || "3".equals(status)) {
						tv_groupsdetail.setText("活动超时，拼单失败");
						return;
					}else {
						change(jiange);
						startTime();
						tv_groups_yaoqinghaoyou.setVisibility(View.VISIBLE);
						tv_groups_chakandingdan.setVisibility(View.VISIBLE);
						tv_groups_huidaoshouye.setVisibility(View.VISIBLE);
					}
				}else{
					if (StrUtils.isNotNull(status) && status.equals("1")) {
						tv_groupsdetail.setText("拼团成功");
						isyaoqing = false;
					}else if ("2".equals(status) || "3".equals(status)) {
						isyaoqing = false;
						tv_groupsdetail.setText("活动超时，拼单失败");
					}else {
						change(jiange);
						startTime();
						tv_groups_canyupintuan.setVisibility(View.VISIBLE);
					}
					
					// Owners and members already in the group get the invite button instead of the
					// join button.
					if(isyaoqing){
						tv_groups_canyupintuan.setVisibility(View.GONE);
						tv_groups_yaoqinghaoyou.setVisibility(View.VISIBLE);
					}
				}
				
				
				
			}
		}
		/**
		 * 无数据时的回调
		 */
		@Override
		public void noInfos(Context context, String methodName) {
			System.out.println("======noInfos");
		}
		
		/**
		 * 网络异常时的回调
		 */
		@Override
		public void netWorkError(Context context, String methodName) {
			System.out.println("=======netWorkError");
		}
		

		/**
		 * 取数据异常时的回调
		 */
		@Override
		public void getDataError(Context context, String methodName) {
			System.out.println("=======getDataError");
		}
	};
	

	/**
	 * When GetNetWork reports a connection, runs the named web method in a CurrencyTask that
	 * reports to wsh; otherwise hides the progress indicator and opens NetworkPromptActivity.
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * 添加按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupsdetail_back:
			finish();
			break;
		case R.id.tv_groups_canyupintuan:
			//参与拼团
			if(StrUtils.isNotNull(isOwner)&&isOwner.equals("true")){
				Toast.makeText(GroupsDetailActivity.this, "不能购买自己商店的商品！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(this, FKG_Payment.class);
			intent.putExtra("shopdata", SPs);
			intent.putExtra("shopsjs", SJs);
			intent.putExtra("SjHBDeptid", sjdept_id);
			intent.putExtra("SjHBTotal", group_price+"");
			intent.putExtra("groupid", groupid);
			intent.putExtra("grouptype", "false");
			startActivity(intent);
			// Finishing here means returning from payment does not land on this page again.
			finish();
			break;
		case R.id.tv_groups_yaoqinghaoyou:
			//邀请好友一起拼团
			if(!StrUtils.isNotNull(user_id)){
				Toast.makeText(GroupsDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
				return;
			}
			// Glide's get() blocks, so loading runs on a new thread; the image is fetched
			// centre-cropped at 500 by 500 and saved before the share dialog reads fenxianglujing.
			if(!map.isEmpty()){
				final String imageurl = (String) map.get("picurl");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bp = Glide.with(GroupsDetailActivity.this)
							.load(imageurl).asBitmap()
							.centerCrop()
							.into(500, 500)
							.get();
							saveImage(bp,imageurl);
							// The share link carries detail_id and groupid as query parameters.
							String url = "https://www.shop.example//wap/tmpl/pintuan_info.html?detail_id=" + detail_id + "&mark_id=" + groupid;
							OnekeyShare oks = new OnekeyShare();
							oks.disableSSOWhenAuthorize();
							String caiming = (String) map.get("v_caiming");
							oks.setTitle(caiming);
							String constr = "你的好友邀请您一起参加乐享商城拼团，快来参与吧！";
							oks.setTitleUrl(url);
							oks.setText(constr);
							oks.setImagePath(fenxianglujing);
							oks.setUrl(url);
							oks.setComment(constr);
							oks.setSite(getString(R.string.app_name));
							oks.setSiteUrl(url);

							oks.show(GroupsDetailActivity.this);
							oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
								
								@Override
								public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
									
								}
							});
						} catch (InterruptedException e) {
						e.printStackTrace();
						} catch (ExecutionException e) {
						e.printStackTrace();
						}
					}
				}).start();
			}
			break;
		case R.id.tv_groups_chakandingdan:
			Intent intentd = new Intent(this,MyOrderDetailsActivity.class);	
			// id is the order id taken from the launching intent.
			intentd.putExtra("n_dingdanid", id);
			startActivity(intentd);
			finish();
			break;
		case R.id.tv_groups_huidaoshouye:
			Intent intents = new Intent(this,HomeTabLiang.class);
			intents.putExtra("currentIndex", 0);
			startActivity(intents);
			finish();
			break;
		}
	}
	
	/**
	 * Writes the bitmap as a quality-90 JPEG into strImgPath, creating the folder first if it is
	 * missing, and names the file after the last path segment of the image URL. A URL ending in
	 * /a/b.jpg gives strImgPath/b.jpg, while a null or empty URL leaves imgName empty, so the path
	 * ends in a slash.
	 */
	private void saveImage(Bitmap bm,String picname) {
		System.out.println("ccc=====bmbmbm===>>>>"+bm);
		String imgName = "";
        if (picname == null || "".equals(picname)) {

        } else {
        	imgName = picname.substring(picname.lastIndexOf('/') + 1, picname
                    .length());
        }
        String pathName = "";
        File dirFile = new File(strImgPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = null;
        try {
            pathName = strImgPath + "/" + imgName;
            // The path is recorded before the write and cleared again when writing fails.
            fenxianglujing = pathName;
            file = new File(pathName);
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            fenxianglujing = "";
        }
	}

	/**
	 * Renders GroupsBean rows from groups_item with the holder pattern: views are looked up once
	 * per inflated row and reused through the row's tag.
	 */
	class VirtualOrderAdapter extends BaseAdapter {
		private ArrayList<GroupsBean> listMap = new ArrayList<GroupsBean>();
		private Context context;
		
		public VirtualOrderAdapter(final ArrayList<GroupsBean> listMap, Context context) {
			this.context = context;
			this.listMap = listMap;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return listMap != null ? listMap.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.groups_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_groups = (TextView) convertView.findViewById(R.id.tv_groups);
				viewHolder.tv_groups1 = (TextView) convertView.findViewById(R.id.tv_groups1);
				viewHolder.tv_groups2 = (TextView) convertView.findViewById(R.id.tv_groups2);
				viewHolder.tv_groups3 = (TextView) convertView.findViewById(R.id.tv_groups3);
				viewHolder.tv_groups4 = (TextView) convertView.findViewById(R.id.tv_groups4);
				viewHolder.tv_groups5 = (TextView) convertView.findViewById(R.id.tv_groups5);
				viewHolder.tv_groups6 = (TextView) convertView.findViewById(R.id.tv_groups6);
				viewHolder.iv_groups = (ImageView) convertView.findViewById(R.id.iv_groups);
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			// The row position is stored on the action label, and clicks go to the context, which
			// must implement View.OnClickListener.
			viewHolder.tv_groups6.setTag(position);
			viewHolder.tv_groups6.setOnClickListener((View.OnClickListener)context);
			
			GroupsBean bean = listMap.get(position);
			
			viewHolder.tv_groups.setText(bean.getV_caiming());
			
			viewHolder.tv_groups2.setText(bean.getCount()+"人拼      ¥");
			
			// The group price is split at the decimal point into two views: 12.5 becomes 12.50,
			// shown as 12 and .50.
			String pt_caijia = String.format("%.2f", Float.valueOf(bean.getGroup_price()));
			
			String ptc1 = pt_caijia.substring(0, pt_caijia.indexOf("."));
			
			String ptc2 = pt_caijia.substring(pt_caijia.indexOf("."), pt_caijia.length());
			
			viewHolder.tv_groups3.setText(ptc1);
			
			viewHolder.tv_groups4.setText(ptc2);

			viewHolder.tv_groups5.setText(String.format("%.2f", Float.valueOf(bean.getN_caijia())));
			
			viewHolder.tv_groups5.getPaint().setStrikeThruText(true);
			
			// Status 2 reads success, 0 reads failure, and any other value reads in progress.
			if(type==6){
				viewHolder.tv_groups6.setText("去开团");
			}else{
				if (bean.getStatus().equals("2")) {
					viewHolder.tv_groups6.setText("拼团成功");
				}else if(bean.getStatus().equals("0")){
					viewHolder.tv_groups6.setText("拼团失败"); 
				}else {
					viewHolder.tv_groups6.setText("拼团中"); 
				}
			}
			
			Glide.with(context).load(bean.getPicurl())
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.placeholder(R.drawable.listlogo)
			.error(R.drawable.listlogo)
			.into(viewHolder.iv_groups);
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView iv_groups;
			TextView tv_groups;
			TextView tv_groups1;
			TextView tv_groups2;
			TextView tv_groups3;
			TextView tv_groups4;
			TextView tv_groups5;
			TextView tv_groups6;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
