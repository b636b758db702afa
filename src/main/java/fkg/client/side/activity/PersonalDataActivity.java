/*
 * Loads the signed-in user's profile from a web service, shows it for editing and saves it back,
 * including a new avatar taken with the camera or picked from the gallery. onResume triggers
 * loadPersonal, whose CurrencyTask reports to the shared handler wsh, and wsh fills the views
 * according to the method name it receives. The save button first uploads any cropped avatar held
 * in the static photoBm, then sends the name, sex code and phone through chargeMyInfo, and wsh
 * combines both results into one toast. Avatar capture chains activity results: request 100 or 101
 * starts the crop request 102, which loads the cropped file into photoBm.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.FileCache;
import com.gs.util.FileCache2;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用户个人数据修改
 */
public class PersonalDataActivity extends Activity implements OnClickListener {
	// 左侧返回按钮
	private LinearLayout top_back_btn;
	private Button save_user_infomation;
	private RelativeLayout head_lay, name_lay, sex_lay, phone_num_lay,
			live_city_lay, bind_emal, more_lin_xgmm, more_erweima;
	private List<Map<String, Object>> list, newList;
	private EditText name_edit, phone_edit;
	private PopupWindow popupWindow;
	private View view;
	/**
	 * Static, so a picked but unsaved avatar outlives this activity instance; it is cleared only
	 * after a successful upload.
	 */
	public static Bitmap photoBm;
	private String user_id = "", n_roleid = "", dept_id = "", sql = "",
			intent_head_url, shiName, shiId;
	private TextView sex_text, live_city_text, email_text, yaoqingma_text;
	private boolean is_flag = false;
	/**
	 * The name is taken from the clock once, when the activity is constructed, so every camera
	 * shot in this instance reuses the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	public byte[] photodata;
	private SharedPreferences sp;
	private SharedPreferences.Editor spEd;
	private LinearLayout partent_lay;
	private int type = 1;
	private int crop = 400;
	private Button men_button, women_button, btn_baomi, cannel_button, item;
	private ImageView head_img;
	private String tel_value = "";
	private RequestQueue requestQueue;

	/**
	 * The crop tool writes its result here, and sentPicToNext reads it back; it is deleted after
	 * each crop and in onDestroy.
	 */
	private File sdcardTempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personaldata_activity);
		MapApps.addActivity(this);
		// Must be set before any crop request, because startPhotoZoom and the 102 result both
		// build a Uri from it.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory(),
				"tmp_pic_head.jpg");
		// findView also attaches all listeners through setClick, so the views must be inflated by
		// setContentView first.
		findView();
	}

	private void findView() {
		top_back_btn = (LinearLayout) findViewById(R.id.top_back_left_email);
		save_user_infomation = (Button) findViewById(R.id.right_btn_save);
		save_user_infomation.setVisibility(View.VISIBLE);
		save_user_infomation
				.setBackgroundDrawable(null);
		save_user_infomation.setText(R.string.bc);

		head_lay = (RelativeLayout) findViewById(R.id.head_lay);
		head_img = (ImageView) findViewById(R.id.head_imgs);
		name_lay = (RelativeLayout) findViewById(R.id.name_lay);
		name_lay.setOnClickListener(this);
		sex_lay = (RelativeLayout) findViewById(R.id.sex_lay);
		sex_text = (TextView) findViewById(R.id.sex_text);
		live_city_lay = (RelativeLayout) findViewById(R.id.live_city_lay);
		live_city_text = (TextView) findViewById(R.id.live_city_text);
		phone_num_lay = (RelativeLayout) findViewById(R.id.phone_num_lay);
		more_lin_xgmm = (RelativeLayout) findViewById(R.id.more_lin_xgmm);
		more_lin_xgmm.setOnClickListener(this);
		name_edit = (EditText) findViewById(R.id.name_text);
		phone_edit = (EditText) findViewById(R.id.phone_num_text);
		email_text = (TextView) findViewById(R.id.email_text);
		yaoqingma_text = (TextView) findViewById(R.id.yaoqingma_text);
		bind_emal = (RelativeLayout) findViewById(R.id.email_lay);
		phone_num_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalDataActivity.this,
						ChangePhoneNumber.class);
				// The number passed on is the one last loaded from the server, not the current
				// text of phone_edit.
				intent.putExtra("OldNumber", tel_value);
				intent.putExtra("user_id", user_id);
				startActivity(intent);
			}
		});

		phone_edit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				phone_edit.setFocusable(true);
				phone_edit.setFocusableInTouchMode(true);
				// Returning false lets the EditText still handle the touch itself after it has
				// been made focusable.
				return false;
			}
		});
		// 获取PopupWindow的视图容器
		view = this.getLayoutInflater().inflate(R.layout.sex_popup_window,
				null);
		// 设置宽高度
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// On older platform versions a PopupWindow only closes on outside touches when it has a
		// background, hence the empty BitmapDrawable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		men_button = (Button) view.findViewById(R.id.men);
		women_button = (Button) view.findViewById(R.id.women);
		btn_baomi = (Button) view.findViewById(R.id.btn_baomi);
		cannel_button = (Button) view.findViewById(R.id.popup_cannel);
		// One popup view serves both the sex and the avatar menus; initPopupWindow relabels these
		// buttons and replaces their listeners each time it opens.
		item = (Button) view.findViewById(R.id.item);
		more_erweima = (RelativeLayout) findViewById(R.id.more_erweima);
		partent_lay = (LinearLayout) findViewById(R.id.partent_lay);// 弹出框的父view
		setClick();
	}

	private void setClick() {
		top_back_btn.setOnClickListener(this);
		// The avatar and sex rows go through PopupListener instead of the activity's own onClick
		// so their ids choose a popup mode.
		head_img.setOnClickListener(new PopupListener());
		sex_lay.setOnClickListener(new PopupListener());
		live_city_lay.setOnClickListener(this);
		save_user_infomation.setOnClickListener(this);
		bind_emal.setOnClickListener(this);
		more_erweima.setOnClickListener(this);
	}

	// 弹出对应的对话框
	public class PopupListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sex_lay:
				// Mode 0 is the sex menu and mode 2 the avatar menu; any other id leaves the popup
				// closed.
				initPopupWindow(0);
				break;

			case R.id.head_imgs:
				initPopupWindow(2);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_lin_xgmm:
			// Setting falg makes onResume reload the profile when the user comes back from the
			// password screen.
			falg = true;
			Intent h = new Intent(PersonalDataActivity.this,
					UpdateUserPwdActivity.class);
			startActivity(h);
			break;
		case R.id.name_lay:
			Toast.makeText(this, "用户名不支持修改哟~", Toast.LENGTH_SHORT).show();
			break;
		case R.id.live_city_lay:
			Intent intent = new Intent(PersonalDataActivity.this,
					MainActivity.class);
			intent.setAction("personal");
			intent.putExtra("shiId", shiId);
			startActivity(intent);
			break;
		case R.id.email_lay:
			falg = true;
			Intent i = new Intent(PersonalDataActivity.this,
					BindEmailActivity.class);
			startActivity(i);
			break;
		case R.id.more_erweima:// 二维码
			Intent s = new Intent(PersonalDataActivity.this,
					ErWeiMaActivity.class);
			// The stored avatar path is passed under the key "bitmap"; no image data is sent.
			s.putExtra("bitmap", UtilTool.getUserStr(this, "head_url"));
			s.putExtra("user_id", user_id);
			startActivity(s);
			break;
		case R.id.top_back_left_email:
			finish();
			break;
		case R.id.right_btn_save:
			// Sets the stored flag "passFlag" to "yasuo" before each save.
			UtilTool.storeString(this, "passFlag", "yasuo");
			if (photoBm != null) {
				String head_url = UtilTool.getUserStr(this, "head_url");
				String type_head = "";
				// A stored path other than "default" or empty means the server already has a
				// picture, so the upload is sent as "update"; otherwise it is an "insert".
				if (!head_url.equals("default") && !"".equals(head_url)
						&& head_url != null) {
					type_head = "update";
				} else {
					type_head = "insert";
				}
				// The stored path is cleared before the upload, so it stays empty until
				// loadPersonal reloads it from the server.
				UtilTool.storeUser(this, "head_url", "");
				avatarUploadOk = ImgUtil.uploadFile_ApacheClient(this, 55,
						"USER_PICTURE", user_id, type_head, imgUrl,
						MapApps.PC_IMGURL2, photoBm);
				if (avatarUploadOk) {
					photoBm = null;
				}
			} else {
				// With no new avatar the upload counts as done, so only the text save decides the
				// result toast.
				avatarUploadOk = true;
			}
			String na = name_edit.getText().toString();
			if (na == null) {
				na = "";
			}
			String tel = phone_edit.getText().toString();
			if (phone_edit.getText().toString() == null) {
				tel = "";
			}
			// Maps the shown label to the server code: 女 to "0", 男 to "1", 保密 to "2"; any other
			// text, such as the placeholder 性别, sends an empty string.
			String sex = "";
			if (sex_text.getText().equals("女")) {
				sex = "0";
			} else if (sex_text.getText().equals("男")) {
				sex = "1";
			} else if (sex_text.getText().equals("保密")) {
				sex = "2";
			}
			// The last argument "1" is passed as the type parameter of chargeMyInfo.
			chargeMyInfo(na, sex, tel, "1");
			break;
		default:
			break;
		}
	}

	/**
	 * 根据网络选择是否网络上传数据chargeMyInfo
	 */
	private synchronized void chargeMyInfo(String user_name, String N_SEX,
			String n_tel, String type) {
		ProgressUtil.show(this, R.string.loading);
		// Parameters are put in the same order as the arguments, followed by an empty string; the
		// reply reaches wsh under the method name "chargeMyInfo".
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", user_name);
		servicesParameters.put("String", N_SEX);
		servicesParameters.put("String", n_tel);
		servicesParameters.put("String", type);
		servicesParameters.put("String", "");
		setData(servicesParameters, "chargeMyInfo");
	}

	/**
	 * 根据网络选择是否网络上传数据updateSql
	 */
	private synchronized void saveUserInformation(String sql) {
		ProgressUtil.show(this, R.string.loading);
		// Sends a raw SQL string together with the fixed value "55", the role id and the
		// department id to the "updateSql" method; wsh reports its result the same way as
		// chargeMyInfo.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", sql);
		servicesParameters.put("String", "55");
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("String", dept_id);
		setData(servicesParameters, "updateSql");
	}

	/**
	 * 根据网络选择是否网络传递数据
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// Without a network the progress dialog is hidden and a prompt screen opens, but this
		// activity stays open so the edits are kept.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(MethodNames, servicesParameters, wsh, this) { // 后台数据处理线程
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(PersonalDataActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private WebServicesMap servicesParameters;

	/**
	 * 从服务器端加载个人信息
	 */
	private synchronized void loadPersonal() {
		ProgressUtil.show(this, R.string.loading);
		// Parameters are user id, the integer 55, role id and the integer 300, in that order; the
		// reply is handled by the getDetailInformation_souBao branch of wsh.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", 55);
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("Integer", 300);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(
					"getDetailInformation_souBao",
					servicesParameters, wsh, this) { // 后台数据处理线程
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(PersonalDataActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
			// Unlike setData, a failed load closes this screen, because it would have no data to
			// show.
			finish();
		}
	}

	/**
	 * One handler serves all three service calls; successGetInfos tells them apart by method name,
	 * and every branch reads only the first row of connList.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void netWorkError(Context context, String MethodName) {
			Toast.makeText(PersonalDataActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void noInfos(Context context, String MethodName) {
			Toast.makeText(PersonalDataActivity.this, "数据返回为空", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// A null list skips every branch, so no toast appears when the reply has no connList.
			list = (List<Map<String, Object>>) connMap.get("connList");
			if ("getDetailInformation_souBao".equals(methodName)) {
				if (list != null) {
					String name_value = "", sex_value = "", head_url = "", yaoqinghao = "";
					String yaoqingma = UtilTool
							.getUserStr(context, "V_EXTENSIONID");
					// Each field is used only when it is not null, empty or the literal text
					// "null", and only its text before the first '#' is kept; for example "Lee#x"
					// becomes "Lee".
					if (list.get(0).get("V_YX") != null
							&& !"".equals(list.get(0).get("V_YX"))
							&& !"null".equals(list.get(0).get("V_YX"))) {
						yaoqinghao = list.get(0).get("V_YX").toString()
								.split("#")[0];
					}
					if (list.get(0).get("USER_NAME") != null
							&& !"".equals(list.get(0).get("USER_NAME"))
							&& !"null".equals(list.get(0).get("USER_NAME"))) {
						name_value = list.get(0).get("USER_NAME").toString()
								.split("#")[0];

					}
					if (list.get(0).get("N_SEX") != null
							&& !"".equals(list.get(0).get("N_SEX"))
							&& !"null".equals(list.get(0).get("N_SEX"))) {
						sex_value = list.get(0).get("N_SEX").toString()
								.split("#")[0];
					}
					if (list.get(0).get("N_TEL") != null
							&& !"".equals(list.get(0).get("N_TEL"))
							&& !"null".equals(list.get(0).get("N_TEL"))) {

						tel_value = list.get(0).get("N_TEL").toString()
								.split("#")[0];
					}
					if (list.get(0).get("PICNAME") != null
							&& !"".equals(list.get(0).get("PICNAME"))
							&& !"null".equals(list.get(0).get("PICNAME"))) {
						head_url = list.get(0).get("PICNAME").toString()
								.split("#")[0];
						intent_head_url = head_url;
					}
					// An empty avatar path is stored as "default", which the save step treats as
					// having no server picture; a real path first has its cached image cleared so
					// the new picture is downloaded.
					if (head_url == null || "null".equals(head_url)
							|| "".equals(head_url)) {
						UtilTool.storeUser(PersonalDataActivity.this,
								"head_url", "default");
					} else {
						FileCache2.getInstance().clearImgByImgUrl(head_url);
						UtilTool.storeUser(PersonalDataActivity.this,
								"head_url", head_url); // 头像路径
					}
					// Shows the picture from head_url in head_img, with myself_head_img1 as the
					// fallback drawable.
					ImgUtil.imgHead(head_url, head_img,
							R.drawable.myself_head_img1);
					if (name_value == null || name_value.equals("null")) {
						name_edit.setText("昵称");
					} else {
						name_edit.setText(name_value);
						UtilTool.storeUser(PersonalDataActivity.this,
								"USER_NAME", name_value);
					}
					if (sex_value == null || sex_value.equals("null")) {
						sex_text.setText("性别");
					} else {
						// Server code "1" shows 男, "0" shows 女 and "2" shows 保密; any other code
						// leaves the current text unchanged.
						if (sex_value.equals("1")) {
							sex_text.setText("男");
						} else if (sex_value.equals("0")) {
							sex_text.setText("女");
						} else if (sex_value.equals("2")) {
							sex_text.setText("保密");
						}
					}
					if (tel_value == null || tel_value.equals("null")) {
						phone_edit.setText("暂无电话号");
					} else {
						phone_edit.setText(tel_value);
					}
					// The invitation code comes from stored user data under "V_EXTENSIONID", not
					// from this reply; empty shows 暂无.
					if (!yaoqingma.equals("")) {
						yaoqingma_text.setText(yaoqingma);
					} else {
						yaoqingma_text.setText("暂无");
					}
				}
			} else if ("updateSql".equals(methodName)) {
				if (list != null) {
					// A "true" reply only counts as full success when the avatar upload also
					// succeeded; a "true" with a failed upload reports the avatar error instead.
					if (list.get(0).get("updateSql").equals("true") && avatarUploadOk) {
						Toast.makeText(PersonalDataActivity.this, "修改成功！", Toast.LENGTH_SHORT)
								.show();
					} else if (list.get(0).get("updateSql").equals("true")
							&& !avatarUploadOk) {
						Toast.makeText(PersonalDataActivity.this, "头像上传失败，请重试！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonalDataActivity.this, "修改失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if ("chargeMyInfo".equals(methodName)) {
				System.out.println("==========chargeMyInfo===>>>"+list);
				if (list != null) {
					// Same three-way outcome as the updateSql branch, read from the "chargeMyInfo"
					// column of the first row.
					if (list.get(0).get("chargeMyInfo").equals("true") && avatarUploadOk) {
						Toast.makeText(PersonalDataActivity.this, "修改成功！", Toast.LENGTH_SHORT)
								.show();
					} else if (list.get(0).get("chargeMyInfo").equals("true")
							&& !avatarUploadOk) {
						Toast.makeText(PersonalDataActivity.this, "头像上传失败，请重试！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonalDataActivity.this, "修改失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		public void getDataError(Context context, String MethodName) {
			Toast.makeText(PersonalDataActivity.this, "数据异常，请重试", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Set by the save button before the service call, and read by wsh when the reply arrives, to
	 * merge both results into one toast.
	 */
	boolean avatarUploadOk;

	/********** 创建对话框 **************/

	public void initPopupWindow(int type) {
		switch (type) {
		case 0:
			// The women button is shown again in case another use of the shared popup hid it.
			if (women_button.getVisibility() != View.VISIBLE) {
				women_button.setVisibility(View.VISIBLE);
			}
			item.setText("修改性别");
			men_button.setText("男");
			women_button.setText("女");
			// The 保密 button only exists in the sex menu; mode 2 hides it again.
			btn_baomi.setVisibility(View.VISIBLE);
			popupWindow.showAtLocation(partent_lay, Gravity.BOTTOM, 0, 0);
			men_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					sex_text.setText("男");
				}
			});

			women_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					sex_text.setText("女");
				}
			});

			btn_baomi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					sex_text.setText("保密");
				}
			});

			cannel_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;

		case 2:
			if (women_button.getVisibility() != View.VISIBLE) {
				women_button.setVisibility(View.VISIBLE);
			}
			item.setText("修改头像");
			men_button.setText("拍照");
			women_button.setText("从手机相册里选择");
			btn_baomi.setVisibility(View.GONE);
			popupWindow.showAtLocation(partent_lay, Gravity.BOTTOM, 0, 0);
			men_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With no storage card the camera intent has no output file, and the 101
					// result then shows a toast instead of cropping.
					if (SDCardUtil.checkSDCardPresent()) {// 检测SD卡是否存在
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempFile));
					}
					startActivityForResult(cameraintent, 101);
					popupWindow.dismiss();
				}
			});

			women_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					try {
						// Request 100 is answered in onActivityResult with the picked image Uri,
						// which goes to the crop step.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 100);
					} catch (Exception e) {
						Toast.makeText(PersonalDataActivity.this,
								"手机系统中未找到相册", Toast.LENGTH_SHORT).show();
					}
				}
			});
			cannel_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored, so a dismissed camera or crop leaves the current
		// avatar and temp files alone.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 100:
				// 从相册选取后裁剪
				if (data != null) {
					startPhotoZoom(data.getData());
				}
				break;

			// 调用相机拍照时
			case 101:
				if (SDCardUtil.checkSDCardPresent()) {
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;

			// 取得裁剪后的图片
			case 102:
				if (Uri.fromFile(sdcardTempFile) != null) {
					sentPicToNext(Uri.fromFile(sdcardTempFile));
				}
				// Both temp files are deleted once the crop result has been read, so the next
				// capture starts fresh.
				if (tempFile.exists()) {
					tempFile.delete();
				}
				if (sdcardTempFile.exists()) {
					sdcardTempFile.delete();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	private String getPhotoFileName() {
		// The pattern gives IMG, an underscore, the date as year month day, another underscore and
		// the time as hour minute second, followed by .jpg.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Local path passed to the avatar upload together with the bitmap.
	 */
	String imgUrl = FileCache.strImgPath + "personal_head_img"
			+ ".JPG";
	/**
	 * Starts true so the first onResume loads the profile; it is set true again before screens
	 * whose changes this page must reload.
	 */
	boolean falg = true;

	/**
	 * 拍照后裁剪
	 * 
	 * @param uri
	 *            原始图片
	 */
	private void startPhotoZoom(Uri uri) {
		try {
			// Uses the crop action that is not part of the public platform; if no app handles it,
			// the catch shows a toast and the avatar is left unchanged.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX，outputY是裁剪图片宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", false);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("output", Uri.fromFile(sdcardTempFile));
			startActivityForResult(intent, 102);
		} catch (Exception e) {
			Toast.makeText(this, "未找到图片裁剪工具", Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 读取裁剪后的照片并显示为头像
	 * 
	 * @param uri
	 */
	private void sentPicToNext(Uri uri) {
		try {
			// Any failure here, including running out of memory, shows a toast. photoBm and the
			// shown image then stay as they were.
			photoBm = MediaStore.Images.Media.getBitmap(getContentResolver(),
					uri);
			if (photoBm == null) {
				Toast.makeText(this, "选取头像失败", Toast.LENGTH_SHORT).show();
			} else {
				head_img.setImageBitmap(photoBm);
			}
		} catch (Exception | OutOfMemoryError e) {
			Toast.makeText(this, "选取头像失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag first means a plain return from the phone or city screens does not
		// reload and overwrite unsaved edits.
		if (falg) {

			falg = false;
			// The ids must be read before loadPersonal, which sends user_id and n_roleid as
			// parameters.
			user_id = UtilTool.getUserStr(this, "USER_ID");
			dept_id = UtilTool.getUserStr(this, "DEPT_ID");
			n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
			loadPersonal();
		}
	}

	/****** 删除文件清除缓存 **********/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tempFile.exists()) {
			tempFile.delete();
		}
		if (sdcardTempFile.exists()) {
			sdcardTempFile.delete();
		}
		// Dismissing the popup avoids leaking its window; an IllegalArgumentException, thrown when
		// the window is already detached, is ignored.
		if (popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (IllegalArgumentException e) {

			}
		}
		MapApps.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		// finish is called first, and the key is then still passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
