/*
 * Shows one shop's join application for review and sends the reviewer's decision back through a
 * web service. onCreate reads the user id and a status code from the launching Intent, binds the
 * views, shows the review sections that match that status, and then requests the application with
 * shopJoinInfo. setData runs a CurrencyTask that reports back to the wsh handler; its success
 * callback branches on the method name. For shopJoinInfo it fills the text fields, builds tappable
 * thumbnail strips for six image groups and draws the category table. The reviewer's approve or
 * reject taps store a code in statustype, and the submit button sends it with shop_id and the
 * remark through updateShopStatus, closing the screen when the reply reports true.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 店铺加入审核详情界面
 */
public class ShopShenHe_DateilActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Containers that receive the thumbnails generated in successGetInfos, one per image group.
	 * Each also becomes the tap target that opens the full-size viewer, so the whole strip
	 * responds as one unit rather than per image.
	 */
	private LinearLayout legal_person_electronic,legal_person_electronic2,business_license_electronic,bank_licence_electronic,general_taxpayer,
			payment_voucher;
	private TextView tv_shop_company_address;
	private TextView tv_bank_name,tv_bank_code,tv_bank_address,tv_legal_identity_type_name,tv_legal_person_number,tv_shop_create_time,tv_shop_daoqi_time,
			tv_payment_voucher_explain,tv_shop_class,tv_shop_grade_id;
	private TextView tv_legal_person,tv_contacts_phone2,tv_contacts_email2,tv_address_detail2,tv_legal_zhengjianyouxiaoqi;
	private TextView tv_company_name,tv_company_address ,tv_address_detail,tv_company_phone ,tv_company_employee_count,tv_company_registered_capital ;
	private TextView tv_contacts_name,tv_contacts_phone,tv_contacts_email;
	private TextView tv_business_id,tv_business_license_location,tv_business_license_youxiaoqi;
	private TextView tv_bank_account_name,tv_bank_account_number,tv_shangjiazhanghao,tv_shop_name;



	/**
	 * Section containers; initView shows or hides linear_shengheall, linear_dianpuxinxishenhe,
	 * linear_fukuanxinix and linear_fukuanpingzheng depending on the status extra.
	 */
	private LinearLayout linear_gerenxinxi,linear_dianpuxinxishenhe,linear_fukuanxinix,linear_fukuanpingzheng,linear_shengheall,
						 linear_gongsixinxi,linear_zhizixinixall,linear_payment_comit,linear_shenhexinxi;
	private TextView tv_title_shenhe,tv_zanwuzhizhixinix,shop_shenhetongguo,shop_shenhebutongguo,tv_gongsijigeren;
	private TableLayout tl_jingyingleimu;
	/**
	 *   公司审核不通过提交/通过提交以及变更和续费提交
	 */
	private TextView company_shenhetongguo,company_shenhebutongguo,bank_shenhetongguo,bank_shenhebutongguo,fukuan_shenhetongguo,fukuan_shenhebutongguo;
	/**
	 * Free-text remark; its current text is read only at submit time inside updateShopStatus, so
	 * edits made after submitting are not sent.
	 */
	private EditText tv_shenhexinix;
	private TextView tv_payment_comit;

	/**
	 * user_id is copied from the launching Intent in getUser_2 and is the first value of both
	 * requests.
	 */
	private String n_roleid,user_id,dept_id;

	/**
	 * Starts as an empty string and is replaced with the shop_id of the first record in the
	 * shopJoinInfo reply; updateShopStatus sends whatever value it holds when submit is tapped.
	 */
	private String shop_id;
	/**
	 * Set to "1" by the constructor but overwritten from the Intent in getUser_2, so the Intent
	 * value is what initView compares against "1", "2" and "3".
	 */
	private String status;
	/**
	 * Decision code sent by updateShopStatus. The constructor default "2" is sent unchanged if the
	 * reviewer submits without tapping any choice button; otherwise it holds the code of the last
	 * button tapped.
	 */
	private String statustype ;

	private int page = 0;       //加载分页
	private int count = 20;

	/**
	 * Single callback object for every request made here; successGetInfos tells the two replies
	 * apart by the method string that setData passed to the task.
	 */
	WebServicesHandler wsh;

	private final int ADAPTER_REFUSH = 123;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					break;
			}
		}
	};

	/**
	 * Sets the defaults and creates wsh here, so the handler already exists when onCreate calls
	 * shopJoinInfo and setData hands this.wsh to the task.
	 */
	public ShopShenHe_DateilActivity() {
		status = "1";
		statustype = "2";
		shop_id = "";
		wsh = new WebServicesHandler(this) {

			@Override
			public void successGetInfos(Context context,
										Map<String, Object> connMap, String method) {
				// The success callback is shared, so each reply is routed by its method name; the
				// two checks are independent ifs and at most one matches a given name.
				if("shopJoinInfo".equals(method)){
					// Only the first entry of connList is used, so the task is expected to put at
					// least one map there for this method.
					List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
					System.out.println("=======list=shopJoinInfo=>>>"+list);
					// The test is a text match on the map's printed form, so the marker string can
					// appear in any key or value of the first entry; a match shows the empty-state
					// text and hides the detail block instead of filling it.
					if(list.get(0).toString().contains("shopJoinInfo"))/// 解析json数据出错
					{
						tv_zanwuzhizhixinix.setVisibility(View.VISIBLE);
						linear_zhizixinixall.setVisibility(View.GONE);
					}else{
						tv_zanwuzhizhixinix.setVisibility(View.GONE);
						linear_zhizixinixall.setVisibility(View.VISIBLE);
						// Every field below is read from this one map. shop_id is stored on the
						// activity because the later submit needs it.
						Map<String, Object> acceptMap =list.get(0);
						shop_id = (String) acceptMap.get("shop_id");//店铺ID
						String SHOP_BUSINESS = (String) acceptMap.get("SHOP_BUSINESS");
						tv_legal_person.setText((String)acceptMap.get("legal_person"));//公司负责人姓名
						// Phone and identity numbers go through StrUtils.pNumber before display;
						// the plain contact phone further down is shown without it.
						tv_contacts_phone2.setText(StrUtils.pNumber((String)acceptMap.get("contacts_phone")));//公司负责人联系方式
						tv_contacts_email2.setText((String)acceptMap.get("contacts_email"));//公司负责人邮箱
						tv_address_detail2.setText((String)acceptMap.get("company_address_detail"));//法人详细地址
						tv_shop_company_address.setText((String)acceptMap.get("shop_company_address"));//法人地址
						tv_legal_identity_type_name.setText((String)acceptMap.get("legal_identity_type_name"));//证件类型
						tv_legal_person_number.setText(StrUtils.pNumber((String)acceptMap.get("legal_person_number")));//负责人证件号码
						// The validity range is shown only when the start value passes
						// StrUtils.isNotNull. For example, start "S" and end "E" give "S-E";
						// otherwise the field is set to an empty string.
						String business_licence_start = (String) acceptMap.get("business_licence_start");//法人有效期 开始时间
						String business_licence_end = (String) acceptMap.get("business_licence_end");//法人有效期 结束时间
						String riqigr = "";
						if(StrUtils.isNotNull(business_licence_start)){
							riqigr = business_licence_start + "-" + business_licence_end;
						}
						tv_legal_zhengjianyouxiaoqi.setText(riqigr);//法人证件有效期

						// Image groups arrive as one comma-separated string of image addresses.
						// Each group is handled by the same pipeline: split, drop empty pieces,
						// add one thumbnail per remaining address to its container, then attach a
						// tap handler that opens the viewer.
						String flegal_person_electronic = (String) acceptMap.get("legal_person_electronic");
						String[] legal_person_electroniclist ;
						ArrayList<String> leangelegal_person_electronic ;
						if (StrUtils.isNotNull(flegal_person_electronic)){
							// Empty pieces are filtered out so stray commas do not add blank
							// thumbnails. For example, "a,,b" splits into "a", "" and "b", which
							// leaves two entries and produces two thumbnails.
							legal_person_electroniclist = flegal_person_electronic.split(",");
							  leangelegal_person_electronic = new ArrayList<>();
							for(int i=0; i<legal_person_electroniclist.length; i++){
								if(legal_person_electroniclist[i] != null && !"".equals(legal_person_electroniclist[i]))
									leangelegal_person_electronic.add(legal_person_electroniclist[i]);
							}
							// Each thumbnail is a new ImageView of 150 by 140 pixels stretched
							// with FIT_XY, padded 10 on the left and 5 on the right, and appended
							// to the container in list order.
							for (int i = 0; i < leangelegal_person_electronic.size(); i++) {
								ImageView imageView= new ImageView(context);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(150, 140);
								imageView.setLayoutParams(layout);
								// Disk caching is turned off for these loads, so each display
								// fetches the image again; morentu_k is shown both while loading
								// and when the load fails.
								Glide.with(context).load(leangelegal_person_electronic.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(imageView);
								imageView.setPadding(10, 0, 5, 0);
								legal_person_electronic.addView(imageView);
							}

							// The bundle's list holds a single element, which is the whole list of
							// addresses, and the start position is passed as the string "0";
							// ViewPagerActivity receives the complete group whichever thumbnail
							// was tapped.
							legal_person_electronic.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent in_pic = new Intent(ShopShenHe_DateilActivity.this, ViewPagerActivity.class);
		                            Bundle bu = new Bundle();
		                            ArrayList arr = new ArrayList();
		                            arr.add(leangelegal_person_electronic);
		                            bu.putParcelableArrayList("listBigImgUrl", arr);
		                            bu.putString("position", "0");
		                            in_pic.putExtras(bu);
									startActivity(in_pic);
								}
	                        });
						}
						// The second legal-person group follows the same split, filter, thumbnail
						// and viewer steps, writing into legal_person_electronic2.
						String flegal_person_electronic2 = (String) acceptMap.get("legal_person_electronic2");//次级法人
						final String[] legal_person_electroniclis2;
						ArrayList<String> leangelegal_person_electronic2 ;
						if (StrUtils.isNotNull(flegal_person_electronic2)){
							legal_person_electroniclis2 = flegal_person_electronic2.split(",");
							 leangelegal_person_electronic2 = new ArrayList<>();
							for(int i=0; i<legal_person_electroniclis2.length; i++){
								if(legal_person_electroniclis2[i] != null && !"".equals(legal_person_electroniclis2[i]))
									leangelegal_person_electronic2.add(legal_person_electroniclis2[i]);
							}
							for (int i = 0; i < leangelegal_person_electronic2.size(); i++) {
								ImageView imageView= new ImageView(context);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(150, 140);
								imageView.setLayoutParams(layout);
								Glide.with(context).load(leangelegal_person_electronic2.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(imageView);
								imageView.setPadding(10, 0, 5, 0);
								legal_person_electronic2.addView(imageView);
							}

	                    	legal_person_electronic2.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View arg0) {
	                                Intent in_pic = new Intent(ShopShenHe_DateilActivity.this, ViewPagerActivity.class);
	                                Bundle bu = new Bundle();
	                                ArrayList arr = new ArrayList();
	                                arr.add(leangelegal_person_electronic2);
	                                bu.putParcelableArrayList("listBigImgUrl", arr);
	                                bu.putString("position", "0");
	                                in_pic.putExtras(bu);
									startActivity(in_pic);
	                            }
	                        });

						}

						//------------------------------------------------------------------------------------------------------------------------------
						String filcompany_name = (String)acceptMap.get("shop_company_name");
						// Pattern repeated for each text field below: a value that passes
						// StrUtils.isNotNull is shown as read, and any other value is replaced by
						// an empty string, so setText always receives a String.
						if(StrUtils.isNotNull(filcompany_name)){
							filcompany_name = (String)acceptMap.get("shop_company_name");
						}else{
							filcompany_name ="";
						}
						tv_company_name.setText(filcompany_name);//公司名称
						String filcompany_address = (String)acceptMap.get("shop_company_address");

						if(StrUtils.isNotNull(filcompany_address)){
							filcompany_address = (String)acceptMap.get("shop_company_address");
						}else{
							filcompany_address ="";
						}
						tv_company_address.setText(filcompany_address);//所在地区
						String filaddress_detail = (String)acceptMap.get("company_address_detail");

						if(StrUtils.isNotNull(filaddress_detail)){
							filaddress_detail = (String)acceptMap.get("company_address_detail");
						}else{
							filaddress_detail ="";
						}
						tv_address_detail.setText(filaddress_detail);//详细地址
						String filcompany_phone = (String)acceptMap.get("company_phone");

						if(StrUtils.isNotNull(filcompany_phone)){
							filcompany_phone = (String)acceptMap.get("company_phone");
						}else{
							filcompany_phone ="";
						}
						tv_company_phone.setText(filcompany_phone);//公司电话
						String filcompany_employee_count = (String)acceptMap.get("company_employee_count");

						if(StrUtils.isNotNull(filcompany_employee_count)){
							filcompany_employee_count = (String)acceptMap.get("company_employee_count");
						}else{
							filcompany_employee_count ="";
						}
						tv_company_employee_count.setText(filcompany_employee_count);//公司人数
						String filcompany_registered_capital = (String)acceptMap.get("company_registered_capital");

						if(StrUtils.isNotNull(filcompany_registered_capital)){
							filcompany_registered_capital = (String)acceptMap.get("company_registered_capital");
						}else{
							filcompany_registered_capital ="";
						}
						tv_company_registered_capital.setText(filcompany_registered_capital);//公司注册资金
						String filcontacts_name = (String)acceptMap.get("contacts_name");

						if(StrUtils.isNotNull(filcontacts_name)){
							filcontacts_name = (String)acceptMap.get("contacts_name");
						}else{
							filcontacts_name ="";
						}
						tv_contacts_name.setText(filcontacts_name);//联系人姓名
						String filcontacts_phone = (String)acceptMap.get("contacts_phone");

						if(StrUtils.isNotNull(filcontacts_phone)){
							filcontacts_phone = (String)acceptMap.get("contacts_phone");
						}else{
							filcontacts_phone ="";
						}
						tv_contacts_phone.setText(filcontacts_phone);//联系人联系方式
						String filcontacts_email = (String)acceptMap.get("contacts_email");

						if(StrUtils.isNotNull(filcontacts_email)){
							filcontacts_email = (String)acceptMap.get("contacts_email");
						}else{
							filcontacts_email ="";
						}
						tv_contacts_email.setText(filcontacts_email);//联系人邮箱
						//营业执照
						String filbusiness_id = (String)acceptMap.get("business_id");

						if(StrUtils.isNotNull(filbusiness_id)){
							filbusiness_id = (String)acceptMap.get("business_id");
						}else{
							filbusiness_id ="";
						}
						tv_business_id.setText(filbusiness_id);//营业执照注册号/统一法人代码证书代码
						String filbusiness_license_location = (String)acceptMap.get("business_license_location");

						if(StrUtils.isNotNull(filbusiness_license_location)){
							filbusiness_license_location = (String)acceptMap.get("business_license_location");
						}else{
							filbusiness_license_location ="";
						}
						tv_business_license_location.setText(filbusiness_license_location);//营业执照经营场所
						// The licence validity text follows the same rule as the legal-person
						// range above: "start-end" when the start value passes StrUtils.isNotNull,
						// and an empty string otherwise.
						String filriqi = "";
						if(StrUtils.isNotNull(business_licence_start)){
							filriqi = business_licence_start + "-" + business_licence_end;
						}
						tv_business_license_youxiaoqi.setText(filriqi);//有效期
						// Business licence scans use the same image pipeline, filling
						// business_license_electronic and opening the viewer with that group's
						// list.
						String fbusiness_license_electronic = (String) acceptMap.get("business_license_electronic");
						String[] business_license_electroniclist ;
						ArrayList<String>  leangebusiness_license_electronic ;
						if(StrUtils.isNotNull(fbusiness_license_electronic)){
							business_license_electroniclist = fbusiness_license_electronic.split(",");
							leangebusiness_license_electronic = new ArrayList<>();
							for(int i=0; i<business_license_electroniclist.length; i++){
								if(business_license_electroniclist[i] != null && !"".equals(business_license_electroniclist[i]))
									leangebusiness_license_electronic.add(business_license_electroniclist[i]);
							}
							for (int i = 0; i < leangebusiness_license_electronic.size(); i++) {
								ImageView imageView= new ImageView(context);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(150, 140);
								imageView.setLayoutParams(layout);
								Glide.with(context).load(leangebusiness_license_electronic.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(imageView);
								imageView.setPadding(10, 0, 5, 0);
								business_license_electronic.addView(imageView);
							}
	                    	business_license_electronic.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View arg0) {
	                                Intent in_pic = new Intent(ShopShenHe_DateilActivity.this, ViewPagerActivity.class);
	                                Bundle bu = new Bundle();
	                                ArrayList arr = new ArrayList();
	                                arr.add(leangebusiness_license_electronic);
	                                bu.putParcelableArrayList("listBigImgUrl", arr);
	                                bu.putString("position", "0");
	                                in_pic.putExtras(bu);
									startActivity(in_pic);
	                            }
	                        });
						}
						//银行信息
						String filbank_account_name = (String)acceptMap.get("bank_account_name");

						// Bank fields use the same fallback to an empty string before display.
						if(StrUtils.isNotNull(filbank_account_name)){
							filbank_account_name = (String)acceptMap.get("bank_account_name");
						}else{
							filbank_account_name ="";
						}
						tv_bank_account_name.setText(filbank_account_name);//银行账户名
						String filbank_account_number = (String)acceptMap.get("bank_account_number");

						if(StrUtils.isNotNull(filbank_account_number)){
							filbank_account_number = (String)acceptMap.get("bank_account_number");
						}else{
							filbank_account_number ="";
						}
						tv_bank_account_number.setText(filbank_account_number);//银行账号
						String filbank_name = (String)acceptMap.get("bank_name");

						if(StrUtils.isNotNull(filbank_name)){
							filbank_name = (String)acceptMap.get("bank_name");
						}else{
							filbank_name ="";
						}
						tv_bank_name.setText(filbank_name);//银行支行
						String filbank_code = (String)acceptMap.get("bank_code");

						if(StrUtils.isNotNull(filbank_code)){
							filbank_code = (String)acceptMap.get("bank_code");
						}else{
							filbank_code ="";
						}
						tv_bank_code.setText(filbank_code);//银行代码
						String filbank_address = (String)acceptMap.get("bank_address");

						if(StrUtils.isNotNull(filbank_address)){
							filbank_address = (String)acceptMap.get("bank_address");
						}else{
							filbank_address ="";
						}
						tv_bank_address.setText(filbank_address);//银行地址
						// Bank licence images go through the same pipeline into
						// bank_licence_electronic.
						String fbank_licence_electronic = (String) acceptMap.get("bank_licence_electronic");
						String [] bank_licence_electroniclist ;
						ArrayList<String> leangebank_licence_electronic ;
						if(StrUtils.isNotNull(fbank_licence_electronic)){
							bank_licence_electroniclist = fbank_licence_electronic.split(",");
							leangebank_licence_electronic = new ArrayList<>();
							for(int i=0; i<bank_licence_electroniclist.length; i++){
								if(bank_licence_electroniclist[i] != null && !"".equals(bank_licence_electroniclist[i]))
									leangebank_licence_electronic.add(bank_licence_electroniclist[i]);
							}
							for (int i = 0; i < leangebank_licence_electronic.size(); i++) {
								ImageView imageView= new ImageView(context);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(150, 140);
								imageView.setLayoutParams(layout);
								Glide.with(context).load(leangebank_licence_electronic.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(imageView);
								imageView.setPadding(10, 0, 5, 0);
								bank_licence_electronic.addView(imageView);
							}
	                    	bank_licence_electronic.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View arg0) {
	                                Intent in_pic = new Intent(ShopShenHe_DateilActivity.this, ViewPagerActivity.class);
	                                Bundle bu = new Bundle();
	                                ArrayList arr = new ArrayList();
	                                arr.add(leangebank_licence_electronic);
	                                bu.putParcelableArrayList("listBigImgUrl", arr);
	                                bu.putString("position", "0");
	                                in_pic.putExtras(bu);
	                                startActivity(in_pic);
	                            }
	                        });

						}
						//纳税人信息
						String general_ta = (String) acceptMap.get("general_taxpayer");
						String[] general_taxpayer2;
						ArrayList<String> general_taxpayerr;
						// General taxpayer images go through the same pipeline into
						// general_taxpayer.
						if(StrUtils.isNotNull(general_ta)){
							general_taxpayer2 = general_ta.split(",");
							general_taxpayerr = new ArrayList<>();
							for(int i=0; i<general_taxpayer2.length; i++){
								if(general_taxpayer2[i] != null && !"".equals(general_taxpayer2[i]))
									general_taxpayerr.add(general_taxpayer2[i]);
							}
							for (int i = 0; i < general_taxpayerr.size(); i++) {
								ImageView imageView= new ImageView(context);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(150, 140);
								imageView.setLayoutParams(layout);
								Glide.with(context).load(general_taxpayerr.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(imageView);
								imageView.setPadding(10, 0, 5, 0);
								general_taxpayer.addView(imageView);
							}
	                    	general_taxpayer.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View arg0) {
	                                Intent in_pic = new Intent(ShopShenHe_DateilActivity.this, ViewPagerActivity.class);
	                                Bundle bu = new Bundle();
	                                ArrayList arr = new ArrayList();
	                                arr.add(general_taxpayerr);
	                                bu.putParcelableArrayList("listBigImgUrl", arr);
	                                bu.putString("position", "0");
	                                in_pic.putExtras(bu);
									startActivity(in_pic);
	                            }
	                        });
						}
//----------店铺信息

						String shop_tel = (String)acceptMap.get("shop_tel");

						// Shop section. The merchant account is the shop_tel value passed through
						// StrUtils.pNumber after the usual empty-string fallback.
						if(StrUtils.isNotNull(shop_tel)){
							shop_tel = (String)acceptMap.get("shop_tel");
						}else{
							shop_tel ="";
						}
						tv_shangjiazhanghao.setText(StrUtils.pNumber(shop_tel));//商家帐号
						String SHOP_NAME = (String)acceptMap.get("SHOP_NAME");

						if(StrUtils.isNotNull(SHOP_NAME)){
							SHOP_NAME = (String)acceptMap.get("SHOP_NAME");
						}else{
							SHOP_NAME ="";
						}
						tv_shop_name.setText(SHOP_NAME);//店铺名称
						String SHOP_GRADE_ID_NAME = (String)acceptMap.get("SHOP_GRADE_ID_NAME");

						if(StrUtils.isNotNull(SHOP_GRADE_ID_NAME)){
							SHOP_GRADE_ID_NAME = (String)acceptMap.get("SHOP_GRADE_ID_NAME");
						}else{
							SHOP_GRADE_ID_NAME ="";
						}
						tv_shop_grade_id.setText(SHOP_GRADE_ID_NAME);//申请店铺等级
						String SHOP_CREATE_TIME = (String)acceptMap.get("SHOP_CREATE_TIME");

						if(StrUtils.isNotNull(SHOP_CREATE_TIME)){
							SHOP_CREATE_TIME = (String)acceptMap.get("SHOP_CREATE_TIME");
						}else{
							SHOP_CREATE_TIME ="";
						}
						tv_shop_create_time.setText(SHOP_CREATE_TIME);//申请时间
						String SHOP_END_TIME = (String)acceptMap.get("SHOP_END_TIME");

						if(StrUtils.isNotNull(SHOP_END_TIME)){
							SHOP_END_TIME = (String)acceptMap.get("SHOP_END_TIME");
						}else{
							SHOP_END_TIME ="";
						}
						tv_shop_daoqi_time.setText(SHOP_END_TIME);//到期时间
						String SHOP_CLASS_ID_NAME = (String)acceptMap.get("SHOP_CLASS_ID_NAME");

						if(StrUtils.isNotNull(SHOP_CLASS_ID_NAME)){
							SHOP_CLASS_ID_NAME = (String)acceptMap.get("SHOP_CLASS_ID_NAME");
						}else{
							SHOP_CLASS_ID_NAME ="";
						}
						tv_shop_class.setText(SHOP_CLASS_ID_NAME);//店铺分类
						// SHOP_ALL_CLASS is cast to a list of maps whose rows carry the keys name1
						// to name4; initleimu turns them into the category table.
						xuanlist = (List<Map<String, String>>) acceptMap.get("SHOP_ALL_CLASS");
						// The table is rebuilt only when at least one category row exists; with an
						// empty list it keeps whatever rows it already had.
						if(!xuanlist.isEmpty()){
							initleimu(xuanlist);
						}
						String fpayment_voucher =(String) acceptMap.get("payment_voucher");
						if(StrUtils.isNotNull(fpayment_voucher)){
							fpayment_voucher = (String) acceptMap.get("payment_voucher");
						}
						String[] payment_voucherlist;
						ArrayList<String> leangepayment_voucher;
						// Payment vouchers use the same image pipeline into payment_voucher, and
						// the tap handler opens the viewer with the voucher list.
						if(StrUtils.isNotNull(fpayment_voucher)){
							payment_voucherlist = fpayment_voucher.split(",");
							leangepayment_voucher = new ArrayList<>();
							for(int i = 0; i < payment_voucherlist.length; i++){
								if(payment_voucherlist[i] != null && !"".equals(payment_voucherlist[i])){
									leangepayment_voucher.add(payment_voucherlist[i]);
								}
							}
							for (int i = 0; i < leangepayment_voucher.size(); i++) {
								ImageView imageView = new ImageView(context);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(150, 140);
								imageView.setLayoutParams(layout);
								Glide.with(context).load(leangepayment_voucher.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.morentu_k).error(R.drawable.morentu_k).into(imageView);
								imageView.setPadding(10, 0, 5, 0);
								payment_voucher.addView(imageView);
							}
							payment_voucher.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent in_pic = new Intent(ShopShenHe_DateilActivity.this, ViewPagerActivity.class);
									Bundle bu = new Bundle();
									ArrayList arr = new ArrayList();
									arr.add(leangepayment_voucher);
									bu.putParcelableArrayList("listBigImgUrl", arr);
									bu.putString("position", "0");
									in_pic.putExtras(bu);
									startActivity(in_pic);
								}
							});

							// The payment explanation sits inside the voucher branch, so it is
							// filled in only when the voucher string passes StrUtils.isNotNull;
							// otherwise tv_payment_voucher_explain keeps its layout text.
							String payment_voucher_explain = (String)acceptMap.get("payment_voucher_explain");

							if(StrUtils.isNotNull(payment_voucher_explain)){
								payment_voucher_explain = (String)acceptMap.get("payment_voucher_explain");
							}else{
								payment_voucher_explain ="";
							}
							tv_payment_voucher_explain.setText(payment_voucher_explain);//付款说明
						}
					}
				}if("updateShopStatus".equals(method)){
					List<Map<String, String>> lists = (List<Map<String, String>>) connMap.get("connList");
					System.out.println("=======lists=======updateShopStatus=>>>"+lists);
					// Success is judged by the first entry's printed form containing "true". On a
					// match the activity finishes; otherwise the screen stays open and no message
					// is shown here.
					if(lists.get(0).toString().contains("true"))
					{
						finish();
					}
				}
			}

			// These three callbacks print to standard output and show a short message on screen.
			@Override
			public void noInfos(Context context, String method) {
				System.out.println("======noInfos");
				Toast.makeText(ShopShenHe_DateilActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void netWorkError(Context context, String method) {
				System.out.println("=======networkerror");
				Toast.makeText(ShopShenHe_DateilActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getDataError(Context context, String method) {
				System.out.println("=======getdataerror");
				Toast.makeText(ShopShenHe_DateilActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			}
		};
	}
	private List<Map<String, String>> xuanlist = new ArrayList<Map<String, String>>();
	/**
	 * The order of steps matters: getUser_2 must run before initView because initView reads
	 * status, and initView must run before shopJoinInfo because the reply callback writes into the
	 * views found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopshenghe_dateil);
		getUser_2();
		initView();
		shopJoinInfo();
	}

	/**
	 * Reads the two Intent extras. getStringExtra returns null for a missing key and initView
	 * calls status.equals, so the launching Intent is expected to carry "status".
	 */
	private void getUser_2()
	{
		user_id = getIntent().getStringExtra("user_id");
		status = getIntent().getStringExtra("status");
	}
	/**
	 * Binds every view the reply callback and onClick use, registers this activity as the click
	 * listener for the back button, the eight choice buttons and submit, and then sets section
	 * visibility by status.
	 */
	private void initView(){
		findViewById(R.id.shopshenhe_back).setOnClickListener(this);
		tv_zanwuzhizhixinix=(TextView)findViewById(R.id.tv_zanwuzhizhixinix);//暂无消息
		linear_zhizixinixall=(LinearLayout)findViewById(R.id.linear_zhizixinixall);//店铺信息详情
		tv_title_shenhe=(TextView)findViewById(R.id.tv_title_shenhe);//标题

		linear_shengheall=(LinearLayout)findViewById(R.id.linear_shengheall);//审核界面的总界面
		linear_gerenxinxi=(LinearLayout)findViewById(R.id.linear_gerenxinxi);//个人信息
		linear_gongsixinxi=(LinearLayout)findViewById(R.id.linear_gongsixinxi);//公司信息

		tv_legal_person=(TextView)findViewById(R.id.tv_legal_person);//法人
		tv_contacts_phone2=(TextView)findViewById(R.id.tv_contacts_phone2);//法人
		tv_contacts_email2=(TextView)findViewById(R.id.tv_contacts_email2);//法人
		tv_address_detail2=(TextView)findViewById(R.id.tv_address_detail2);//法人
		tv_shop_company_address=(TextView)findViewById(R.id.tv_shop_company_address);//所在地区
		tv_legal_identity_type_name=(TextView)findViewById(R.id.tv_legal_identity_type_name);//证件类型
		tv_legal_person_number=(TextView)findViewById(R.id.tv_legal_person_number);//负责人证件号码
		tv_legal_zhengjianyouxiaoqi=(TextView)findViewById(R.id.tv_legal_zhengjianyouxiaoqi);//法人证件有效期

		legal_person_electronic=(LinearLayout)findViewById(R.id.legal_person_electronic);//法人证件图片展示
		legal_person_electronic2=(LinearLayout)findViewById(R.id.legal_person_electronic2);//法人

		tv_gongsijigeren=(TextView)findViewById(R.id.tv_gongsijigeren);//公司及个人


		tv_company_name =  (TextView)findViewById(R.id.tv_company_name);//公司名称
		tv_company_address =(TextView)findViewById(R.id.tv_company_address);//所在地址
		tv_address_detail =(TextView)findViewById(R.id.tv_address_detail);//详细地址
		tv_company_phone =(TextView)findViewById(R.id.tv_company_phone);//公司电话
		tv_company_employee_count =(TextView)findViewById(R.id.tv_company_employee_count);//公司人数
		tv_company_registered_capital =(TextView)findViewById(R.id.tv_company_registered_capital);//公司注册资金


		tv_contacts_name =(TextView)findViewById(R.id.tv_contacts_name);//联系人姓名
		tv_contacts_phone =(TextView)findViewById(R.id.tv_contacts_phone);//联系人联系方式
		tv_contacts_email =(TextView)findViewById(R.id.tv_contacts_email);//联系人邮箱


		tv_business_id=(TextView)findViewById(R.id.tv_business_id);//营业执照注册号/统一法人代码证书代码
		tv_business_license_location=(TextView)findViewById(R.id.tv_business_license_location);//营业执照经营场所
		tv_business_license_youxiaoqi=(TextView)findViewById(R.id.tv_business_license_youxiaoqi);//营业执照有效期
		business_license_electronic=(LinearLayout)findViewById(R.id.business_license_electronic);//营业执照扫描件

		tv_bank_account_name=(TextView)findViewById(R.id.tv_bank_account_name);//银行账户名
		tv_bank_account_number=(TextView)findViewById(R.id.tv_bank_account_number);//银行账号
		tv_bank_name =(TextView)findViewById(R.id.tv_bank_name);//银行支行
		tv_bank_code=(TextView)findViewById(R.id.tv_bank_code);//银行代码
		tv_bank_address=(TextView)findViewById(R.id.tv_bank_address);//银行地址

		bank_licence_electronic=(LinearLayout)findViewById(R.id.bank_licence_electronic);//银行开户许可证

		general_taxpayer=(LinearLayout)findViewById(R.id.general_taxpayer);//一般纳税人信息


		tv_shangjiazhanghao=(TextView)findViewById(R.id.tv_shangjiazhanghao);//商家账号
		tv_shop_name=(TextView)findViewById(R.id.tv_shop_name);//店铺名称
		tv_shop_grade_id=(TextView)findViewById(R.id.tv_shop_grade_id);//申请店铺等级
		tv_shop_create_time=(TextView)findViewById(R.id.tv_shop_create_time);//申请时间
		tv_shop_daoqi_time=(TextView)findViewById(R.id.tv_shop_daoqi_time);//到期时间
		tv_shop_class =(TextView)findViewById(R.id.tv_shop_class);//店铺分类
		tl_jingyingleimu =(TableLayout)findViewById(R.id.tl_jingyingleimu);//经营类目


		payment_voucher=(LinearLayout)findViewById(R.id.payment_voucher);//付款凭证
		tv_payment_voucher_explain =(TextView)findViewById(R.id.tv_payment_voucher_explain);//付款说明


		//公司
		company_shenhetongguo =(TextView)findViewById(R.id.company_shenhetongguo);
		company_shenhebutongguo=(TextView)findViewById(R.id.company_shenhebutongguo);
		company_shenhetongguo.setOnClickListener(this);
		company_shenhebutongguo.setOnClickListener(this);
		//银行
		bank_shenhetongguo=(TextView)findViewById(R.id.bank_shenhetongguo);
		bank_shenhebutongguo=(TextView)findViewById(R.id.bank_shenhebutongguo);
		bank_shenhetongguo.setOnClickListener(this);
		bank_shenhebutongguo.setOnClickListener(this);
		//店铺信息
		shop_shenhetongguo=(TextView)findViewById(R.id.shop_shenhetongguo);
		shop_shenhebutongguo=(TextView)findViewById(R.id.shop_shenhebutongguo);
		shop_shenhetongguo.setOnClickListener(this);
		shop_shenhebutongguo.setOnClickListener(this);
		//付款
		fukuan_shenhetongguo=(TextView)findViewById(R.id.fukuan_shenhetongguo);
		fukuan_shenhebutongguo=(TextView)findViewById(R.id.fukuan_shenhebutongguo);
		fukuan_shenhetongguo.setOnClickListener(this);
		fukuan_shenhebutongguo.setOnClickListener(this);
		//审核信息
		tv_shenhexinix= (EditText)findViewById(R.id.tv_shenhexinix);

		tv_payment_comit=(TextView)findViewById(R.id.tv_payment_comit);//提交
		tv_payment_comit.setOnClickListener(this);

		//明细
		linear_fukuanxinix=(LinearLayout)findViewById(R.id.linear_fukuanxinix);//付款信息
		linear_dianpuxinxishenhe=(LinearLayout)findViewById(R.id.linear_dianpuxinxishenhe);//店铺信息审核
		linear_fukuanpingzheng=(LinearLayout)findViewById(R.id.linear_fukuanpingzheng);//付款凭证
		// "1" shows the review area with the shop-information section and hides payment info and
		// the voucher section. "2" shows the review area with payment info and hides the shop
		// section, leaving the voucher section as the layout defines it. "3" retitles the screen
		// and hides the whole review area. Any other value keeps the layout defaults.
		if(status.equals("1")){
			linear_shengheall.setVisibility(View.VISIBLE);
			linear_dianpuxinxishenhe.setVisibility(View.VISIBLE);//店铺信息审核
			linear_fukuanxinix.setVisibility(View.GONE);//付款信息
			linear_fukuanpingzheng.setVisibility(View.GONE);//付款凭证
		}else if(status.equals("2")){
			linear_shengheall.setVisibility(View.VISIBLE);
			linear_dianpuxinxishenhe.setVisibility(View.GONE);//店铺信息审核
			linear_fukuanxinix.setVisibility(View.VISIBLE);//付款信息
		}else if(status.equals("3")){
			tv_title_shenhe.setText("资质信息");
			linear_shengheall.setVisibility(View.GONE);

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	/**
	 * 经营类目 table
	 * @param list1
	 */
	private void initleimu(List<Map<String, String>> list1){
		// Clears existing rows first, so a repeated call replaces the table instead of appending a
		// second copy.
		if (tl_jingyingleimu.getChildCount() > 0)
			tl_jingyingleimu.removeAllViews();
		// The loop starts at -1 to produce one header row before the data. For example, a list of
		// 2 maps gives 3 rows: the header with the four level titles, then one row per map.
		for(int c=-1;c<list1.size();c++){
			String name_level_1 = "";
			String name_level_2 = "";
			String name_level_3 = "";
			String name_level_4 = "";
			if(c!=-1){
				// A missing name key gives null, which TextView displays as empty text.
				Map<String,String> map = list1.get(c);
				name_level_1 = map.get("name1");
				name_level_2 = map.get("name2");
				name_level_3 = map.get("name3");
				name_level_4 = map.get("name4");
			}
			TableRow ti = new TableRow(this);
			TextView tv1 = new TextView(this);
			tv1.setBackgroundResource(R.drawable.table_border);//设置TextView的框架
			// All four cells share this styling: a table_border background, a width fixed at 5
			// ems, a single line ellipsized at the end, centered text and an 11sp size. Long
			// category names are cut off rather than widening the column.
			tv1.setEms(5);
			tv1.setMaxEms(5);
			tv1.setSingleLine();
			tv1.setEllipsize(TextUtils.TruncateAt.END);
			tv1.setGravity(Gravity.CENTER);
			tv1.setTextSize(11f);
			if(c==-1)
				tv1.setText("一级类目");
			else
				tv1.setText(name_level_1);
			TextView tv2 = new TextView(this);
			tv2.setBackgroundResource(R.drawable.table_border);//设置TextView的框架
			tv2.setEms(5);
			tv2.setMaxEms(5);
			tv2.setSingleLine();
			tv2.setEllipsize(TextUtils.TruncateAt.END);
			tv2.setGravity(Gravity.CENTER);
			tv2.setTextSize(11f);
			if(c==-1)
				tv2.setText("二级类目");
			else
				tv2.setText(name_level_2);
			TextView tv3 = new TextView(this);
			tv3.setBackgroundResource(R.drawable.table_border);//设置TextView的框架
			tv3.setEms(5);
			tv3.setMaxEms(5);
			tv3.setSingleLine();
			tv3.setEllipsize(TextUtils.TruncateAt.END);
			tv3.setGravity(Gravity.CENTER);
			tv3.setTextSize(11f);
			if(c==-1)
				tv3.setText("三级类目");
			else
				tv3.setText(name_level_3);
			TextView tv4 = new TextView(this);
			tv4.setBackgroundResource(R.drawable.table_border);//设置TextView的框架
			tv4.setEms(5);
			tv4.setMaxEms(5);
			tv4.setSingleLine();
			tv4.setEllipsize(TextUtils.TruncateAt.END);
			tv4.setGravity(Gravity.CENTER);
			tv4.setTextSize(11f);
			if(c==-1)
				tv4.setText("四级类目");
			else
				tv4.setText(name_level_4);
			// The cells are added in level order 1 to 4, so the columns line up with the header
			// titles.
			ti.addView(tv1);
			ti.addView(tv2);
			ti.addView(tv3);
			ti.addView(tv4);
			tl_jingyingleimu.addView(ti);
		}
	}
	/**
	 * Loads the application for the current user_id. Three values are put in this order: user_id,
	 * the constant "2" and an empty string. The method name passed on is the one successGetInfos
	 * matches.
	 */
	private void shopJoinInfo(){
		// The progress indicator is shown before the request is made; setData hides it itself only
		// on the no-network path.
		ProgressUtil.show(ShopShenHe_DateilActivity.this,"");
		WebServicesMap params = new WebServicesMap();
		params.put("String", user_id);
		params.put("String", "2");
		params.put("String", "");
		setData(params, "shopJoinInfo");
	}
	/**
	 * Sends the review decision. Five values are put in this order: user_id, shop_id, statustype,
	 * the remark text and an empty string.
	 */
	private void updateShopStatus(){
		ProgressUtil.show(ShopShenHe_DateilActivity.this,"");
		WebServicesMap params = new WebServicesMap();
		params.put("String", user_id);
		// If submit is tapped before the shopJoinInfo reply has arrived, shop_id is still the
		// constructor's empty string.
		params.put("String", shop_id );
		params.put("String", statustype );
		params.put("String", tv_shenhexinix.getText().toString());
		params.put("String","");
		setData(params, "updateShopStatus");
	}
	/**
	 * Single path for both requests. With a network connection it runs a CurrencyTask carrying the
	 * method name, the parameters and wsh, so the result comes back through wsh's callbacks.
	 * Without a connection it hides the progress indicator and opens NetworkPromptActivity
	 * instead.
	 */
	private void setData( WebServicesMap params,String MethodName){
		// The check happens before each request, so a later submit can still take the offline path
		// even if the first load succeeded.
		if(GetNetWork.getDecideNetwork(ShopShenHe_DateilActivity.this)){

			CurrencyTask task = new CurrencyTask( MethodName, params, this.wsh, ShopShenHe_DateilActivity.this){};
			task.execute();
		}else {
			ProgressUtil.hide();
			Intent in_net = new Intent(ShopShenHe_DateilActivity.this, NetworkPromptActivity.class);
			startActivity(in_net);
		}
	}
	/**
	 * The back button closes the screen, the submit button starts updateShopStatus, and the eight
	 * choice buttons, in pairs, set statustype and restyle their pair.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.shopshenhe_back:
				finish();
				break;
			// Each approve and reject pair behaves as a two-way toggle: the tapped button gets the
			// fkg_lvcolor background with white text and its partner gets the reverse. Only the
			// pair tapped is restyled, and statustype keeps only the most recent tap from any
			// pair.
			case R.id.company_shenhetongguo:
				// The code strings are sent to the server unchanged by updateShopStatus; this
				// screen gives them no further meaning.
				statustype = "5";
				 company_shenhetongguo.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				 company_shenhetongguo.setTextColor(getResources().getColor(R.color.white));
				 company_shenhebutongguo.setBackgroundColor(getResources().getColor(R.color.white));
				 company_shenhebutongguo.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
			break;
			case R.id.company_shenhebutongguo:
				statustype = "4";
				company_shenhetongguo.setBackgroundColor(getResources().getColor(R.color.white));
				company_shenhetongguo.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
				company_shenhebutongguo.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				company_shenhebutongguo.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.bank_shenhetongguo:
				statustype = "6";
				bank_shenhetongguo.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				bank_shenhetongguo.setTextColor(getResources().getColor(R.color.white));
				bank_shenhebutongguo.setBackgroundColor(getResources().getColor(R.color.white));
				bank_shenhebutongguo.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
				break;
			case R.id.bank_shenhebutongguo:
				statustype = "5";
				bank_shenhetongguo.setBackgroundColor(getResources().getColor(R.color.white));
				bank_shenhetongguo.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
				bank_shenhebutongguo.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				bank_shenhebutongguo.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.shop_shenhetongguo:
				statustype = "2";
				shop_shenhetongguo.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				shop_shenhetongguo.setTextColor(getResources().getColor(R.color.white));
				shop_shenhebutongguo.setBackgroundColor(getResources().getColor(R.color.white));
				shop_shenhebutongguo.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
				break;
			case R.id.shop_shenhebutongguo:
				statustype = "6";
				shop_shenhetongguo.setBackgroundColor(getResources().getColor(R.color.white));
				shop_shenhetongguo.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
				shop_shenhebutongguo.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				shop_shenhebutongguo.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.fukuan_shenhetongguo:
				statustype = "3";
				fukuan_shenhetongguo.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				fukuan_shenhetongguo.setTextColor(getResources().getColor(R.color.white));
				fukuan_shenhebutongguo.setBackgroundColor(getResources().getColor(R.color.white));
				fukuan_shenhebutongguo.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
				break;
			case R.id.fukuan_shenhebutongguo:
				statustype = "7";
				fukuan_shenhetongguo.setBackgroundColor(getResources().getColor(R.color.white));
				fukuan_shenhetongguo.setTextColor(getResources().getColor(R.color.fkg_lvcolor));
				fukuan_shenhebutongguo.setBackgroundColor(getResources().getColor(R.color.fkg_lvcolor));
				fukuan_shenhebutongguo.setTextColor(getResources().getColor(R.color.white));
				break;
			// Submit reads statustype and the remark at this moment, so the last choice tapped
			// before this point is the one sent.
			case R.id.tv_payment_comit:
				updateShopStatus();
				break;
			default:
				break;
		}
	}
}
