/*
 * Shows the user's résumé summary screen. It reads the department and résumé ids from stored user
 * data, then asks a web service for per-section completeness flags and for the basic résumé
 * record, and fills in labels, work experience and the avatar from the replies. Both requests go
 * through setData, which runs a CurrencyTask bound to the anonymous WebServicesHandler kept in
 * wsh; that handler branches on the method name. Taps on section rows open editor or detail
 * screens when a résumé id exists, and the add-résumé form otherwise. The handler writes shared
 * fields such as the name, self-assessment, img and pictures, and the click handler reads them.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCVActivity extends Activity implements Serializable,
		View.OnClickListener {
	/**
	 * These four section flags are set only from the getAllDetailInfoCount reply and are used only
	 * to choose the label text.
	 */
	private boolean isEXPERIENCE = false;
	private boolean isSUFFER = false;
	private boolean isEDUCATION = false;
	private boolean isPURPOSE = false;
	private TextView tvstate_edcation;
	private TextView tvstate_suffer;
	private TextView tvstate_intent;
	private TextView tvstate_projectexperence;
	private TextView tvstate_myself;
	private TextView tvstate_name;
	private TextView tv_xingmin;
	private ImageView mycv_touxiang;
	private ImageView jianli_back;

	private TextView mycv_work;
	private TextView mycv_sex;
	private TextView mycv_shi;

	// 得到部门ID
	private String DEPT_ID;
	/**
	 * Résumé id read from user data; getCVState treats a non-null value as meaning a résumé
	 * exists.
	 */
	private String N_RESUMEID;

	/**
	 * These three are filled from the detail reply and passed as default text to the editors for
	 * the résumé name and the self-assessment.
	 */
	private String resumeName = "";
	private String V_RESUME = "";
	private String myself = "";
	/**
	 * Avatar file name, taken from the picture entry tagged "用户头像"; it stays null until such an
	 * entry arrives.
	 */
	private String img;

	public Map<String, Object> getPictures() {
		return pictures;
	}

	public void setPictures(Map<String, Object> pictures) {
		this.pictures = pictures;
	}

	/**
	 * Maps each picture tag to an ArrayList of file names; it is rebuilt on each detail reply and
	 * handed to the preview screen as a Serializable extra.
	 */
	private Map<String, Object> pictures = new HashMap<String, Object>();

	/**
	 * Built during field initialization, before onCreate runs, with this Activity passed as its
	 * context.
	 */
	private WebServicesHandler wsh = getWebServicesHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycv);

		// findView must run before getUser_2, because setState writes into tvstate_name and
		// tvstate_myself.
		findView();
		getUser_2();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Ids are read again on every resume so that a résumé id saved while another screen was
		// open is seen; the requests are sent here, so they run again each time the screen
		// returns.
		getUser_2();

		getAllDetailInfoCount();
		// Each reply is handled by its method name, so neither request depends on the other's
		// result.
		getDetailInformation_new();
	}

	private void findView() {
		findViewById(R.id.cv_projectexperence).setOnClickListener(this);
		findViewById(R.id.cv_cvintent).setOnClickListener(this);
		findViewById(R.id.cv_cvname).setOnClickListener(this);
		findViewById(R.id.cv_edcation).setOnClickListener(this);
		findViewById(R.id.cv_suffer).setOnClickListener(this);
		findViewById(R.id.tv_mycvpre).setOnClickListener(this);
		findViewById(R.id.cv_myselfevaluate).setOnClickListener(this);
		tvstate_intent = (TextView) findViewById(R.id.tvstate_intent);
		tvstate_edcation = (TextView) findViewById(R.id.tvstate_edcation);
		tvstate_suffer = (TextView) findViewById(R.id.tvstate_suffer);
		tvstate_projectexperence = (TextView) findViewById(R.id.tvstate_projectexperence);
		tvstate_name = (TextView) findViewById(R.id.tvstate_name);
		tvstate_myself = (TextView) findViewById(R.id.tvstate_myself);

		mycv_touxiang = (ImageView) findViewById(R.id.mycv_touxiang);
		mycv_touxiang.setOnClickListener(this);
		mycv_work = (TextView) findViewById(R.id.mycv_work);

		mycv_sex = (TextView) findViewById(R.id.mycv_sex);
		mycv_shi = (TextView) findViewById(R.id.mycv_shi);
		tv_xingmin = (TextView) findViewById(R.id.tv_xingmin);
		jianli_back = (ImageView) findViewById(R.id.jianli_back);
		jianli_back.setOnClickListener(this);
	}

	// 得到部门ID和简历ID
	private void getUser_2() {

		DEPT_ID = UtilTool.getUserStr(this, "DEPT_ID");
		N_RESUMEID = UtilTool.getUserStr(this, "N_RESUME");

		// The name and self-assessment labels only reflect whether a résumé id exists, not what
		// those fields contain.
		if (StrUtils.isNotNull(N_RESUMEID)) {
			setState(tvstate_name, true);
			setState(tvstate_myself, true);
		} else {
			setState(tvstate_name, false);
			setState(tvstate_myself, false);
		}
	}

	// 初始化完整状态
	private boolean setBoolean(String is) {
		boolean isOK = false;
		// Only the exact string "true" yields true; null, "True", "1" or any other value yields
		// false.
		if (StrUtils.isNotNull(is) && "true".equals(is)) {
			isOK = true;
		}
		return isOK;
	}

	// 设置完整待完善
	private void setState(TextView tv, boolean is) {
		if (is)
			tv.setText("完整");
		else
			tv.setText("待完善");
	}

	/**
	 * 检测我的简历全部信息
	 */
	private void getAllDetailInfoCount() {
		WebServicesMap servicesParameters = new WebServicesMap();// 封装一个map
		// The department id is the only parameter of the completeness check.
		servicesParameters.put("String", DEPT_ID);
		setData(servicesParameters, "getAllDetailInfoCount");
	}

	/**
	 * 获取我的简历基本信息
	 */
	private void getDetailInformation_new() {
		WebServicesMap servicesParameters = new WebServicesMap();// 封装一个map
		// Entries are keyed by their Java type name rather than by a parameter name.
		servicesParameters.put("String", N_RESUMEID);
		servicesParameters.put("Integer", 172);
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		setData(servicesParameters, "getDetailInformation_new");
	}

	/**
	 * 数据获取
	 * 
	 * @param servicesParameters
	 * @param MethodNames
	 */
	private void setData(WebServicesMap servicesParameters, String MethodNames) {
		// When offline, the progress indicator is hidden, the network prompt screen opens and this
		// activity finishes, so no request is sent.
		if (GetNetWork.getDecideNetwork(MyCVActivity.this)) { // 判断当前网络是否可用
			// wsh is passed so that its callbacks, which branch on this method name, handle the
			// reply.
			new CurrencyTask(MethodNames, servicesParameters,
					wsh, MyCVActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MyCVActivity.this,
					NetworkPromptActivity.class);

			startActivity(intent);// 跳转到网络提示页面
			finish();// 结束掉当前页面
		}
	}

	/**
	 * With a résumé, opens the detail list for one section table and carries the title as the
	 * intent action rather than as an extra; without one, opens the add form.
	 */
	private void skip(String tittle, String op_id, String tableName) {
		if (getCVState()) {

			Intent intent = new Intent(MyCVActivity.this,
					MyCVDetailsActivity.class);
			intent.putExtra("OP_ID", op_id);
			intent.putExtra("tableName", tableName);
			intent.setAction(tittle);
			startActivity(intent);

		} else {
			skipTableAdd();
		}
	}

	/**
	 * Opens a single-column editor for one column of the row whose key column conditionName equals
	 * conditionid; editLine sets the input height in lines, and text is the prefilled value.
	 */
	private void skipSql(String OP_ID, String columnName, String tableName,
			String conditionName, String conditionid, String tittle,
			int editLine, String text) {
		if (getCVState()) {
			Intent sql = new Intent(MyCVActivity.this, UpdateSqlgActivity.class);
			sql.putExtra("OP_ID", OP_ID);
			sql.putExtra("columnName", columnName);// 字段名
			sql.putExtra("tableName", tableName);// 表名
			sql.putExtra("conditionName", conditionName);// 主键名
			sql.putExtra("conditionid", conditionid);// 主键ID
			sql.putExtra("tittle", tittle);
			sql.putExtra("editLine", editLine);// 输入框行数
			sql.putExtra("editcontent", text);// 输入框默认内容
			startActivity(sql);
		} else {
			skipTableAdd();
		}
	}

	// 取返回数据中"#"之前的内容
	private String getContent(Map<String, String> map, String text) {
		// Keeps only the part before the first "#", so "abc#12" gives "abc"; null, "" and the
		// literal "null" are returned unchanged.
		String text1 = map.get(text);
		if (text1 != null && !text1.equals("") && !text1.equals("null")) {
			text1 = text1.substring(0, text1.indexOf("#"));
		}
		return text1;
	}

	private boolean getCVState() {
		return StrUtils.isNotNull(N_RESUMEID);
	}

	/**
	 * Opens the add form for the résumé table with the same operation id "172" that the résumé
	 * editors use.
	 */
	private void skipTableAdd() {
		Intent cvname = new Intent(MyCVActivity.this, TableAdd.class);
		cvname.putExtra("OP_ID", "172");
		cvname.putExtra("tableName", "TBL_ZP_RESUME");
		cvname.putExtra("layerCode", "false");
		cvname.putExtra("tittle", "添加简历");
		startActivity(cvname);
	}

	private WebServicesHandler getWebServicesHandler() {
		return new WebServicesHandler(this) {

			@Override
			public void successGetInfos(Context ctx,
					Map<String, Object> connMap, String MethodName) {
				// One handler serves both requests, so it picks the branch from the method name
				// given to setData.
				if ("getAllDetailInfoCount".equals(MethodName)) {

					@SuppressWarnings("unchecked")
					List<Map<String, String>> list = (List<Map<String, String>>) connMap
							.get("connList");
					System.out.println("ccc======list=====>>>>" + list);
					// Only the first row is read; each section label shows "完整" when its flag is
					// true and "待完善" otherwise.
					Map<String, String> map = list.get(0);

					isPURPOSE = setBoolean(map.get("PURPOSE"));
					isEXPERIENCE = setBoolean(map.get("EXPERIENCE"));
					isSUFFER = setBoolean(map.get("SUFFER"));
					isEDUCATION = setBoolean(map.get("EDUCATION"));
					setState(tvstate_intent, isPURPOSE);
					setState(tvstate_edcation, isEDUCATION);
					setState(tvstate_suffer, isSUFFER);
					setState(tvstate_projectexperence, isEXPERIENCE);
				} else if ("getDetailInformation_new".equals(MethodName)) {

					@SuppressWarnings("unchecked")
					List<Map<String, String>> list = (List<Map<String, String>>) connMap
							.get("connList");
					System.out.println("ccc=======list====>>>>" + list);

					Map<String, String> map = list.get(0);

					String sex = getContent(map, "N_SEX");
					String shi = getContent(map, "N_SHIID");
					myself = getContent(map, "V_ASSESSMENT");
					resumeName = getContent(map, "V_NAME");
					V_RESUME = getContent(map, "V_RESUME");
					String time = getContent(map, "V_WORK");

					if (StrUtils.isNotNull(time)) {

						// V_WORK is split on "-" into a start year and month. For a start in month
						// 9 of year Y and a current month 3 of year Y+5, nowm becomes 15 and the
						// current year becomes Y+4, giving workm 6 and worky 4, shown as
						// "4年6月工作经验".
						int year = Integer.valueOf(time.split("-")[0]);
						int month = Integer.valueOf(time.split("-")[1]);
						// The current time is taken in the GMT+8 zone; Time.month is zero-based,
						// hence the +1 below.
						Time t = new Time("GMT+8");
						t.setToNow();
						int nowy = t.year;
						int nowm = t.month + 1;

						int workm = 0;
						int worky = 0;
						if (nowm < month) {
							nowm = nowm + 12;
							nowy--;
						}
						workm = nowm - month;
						worky = nowy - year;

						String exp = "";
						// A start in the current month and year gives zero years and zero months,
						// shown as 无工作经验.
						if ((worky == 0) & (workm == 0)) {
							exp = "无工作经验";
						} else if (workm != 0 && worky == 0) {
							exp = String.valueOf(workm) + "月工作经验";
						} else if (workm == 0 && worky != 0) {
							exp = String.valueOf(worky) + "年工作经验";
						} else {
							exp = String.valueOf(worky) + "年"
									+ String.valueOf(workm) + "月工作经验";
						}
						mycv_work.setText(exp);
					}

					// 简历图片
					String FORMERPICNAME = map.get("FORMERPICNAME");
					// FORMERPICNAME is a "###"-separated list of "file@tag" entries. The map is
					// rebuilt only when the string contains "@"; otherwise the previous pictures
					// and img stay as they were.
					if (StrUtils.isNotNull(FORMERPICNAME)
							&& FORMERPICNAME.contains("@")) {
						if (pictures != null) {
							pictures.clear();
						}
						String[] str = FORMERPICNAME.split("###");
						for (int i = 0; i < str.length; i++) {
							String[] str1 = str[i].split("@");
							// Entries without an "@" part are skipped.
							if (str1.length > 1) {
								ArrayList<Object> files = new ArrayList<Object>();
								// Files that share a tag are appended to that tag's list.
								if (pictures.containsKey(str1[1])) {
									files = (ArrayList<Object>) pictures
											.get(str1[1]);
								}
								files.add(str1[0]);
								pictures.put(str1[1], files);

								if (str1[1].equals("用户头像")) {
									img = str1[0];
								}
							}
						}

						// If no avatar tag is present, img keeps its earlier value, which is null
						// on the first load; the drawable is passed as the fallback image.
						ImgUtil.imgHead(img, mycv_touxiang,
								R.drawable.myself_head_img1);
					}

					// A blank name is shown as empty text.
					if (!StrUtils.isNotNull(resumeName)) {
						resumeName = "";
					}
					tv_xingmin.setText(resumeName);
					mycv_sex.setText(sex);
					mycv_shi.setText(shi);

				}
			}

			// 无网络连接
			@Override
			public void netWorkError(Context ctx, String MethodName) {
				// The error callbacks only print to standard output, so the labels keep their
				// previous text.
				System.out.println("cccnetWorkError");
			}

			// 获得数据失败
			@Override
			public void getDataError(Context ctx, String MethodName) {
				System.out.println("cccgetDataError");
			}

			// 无相应数据
			@Override
			public void noInfos(Context ctx, String MethodName) {
				System.out.println("cccnoInfos");
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jianli_back:
			finish();
			break;
		case R.id.mycv_touxiang:
			// Tapping the avatar opens the detail page for résumé record N_RESUMEID, or the add
			// form when there is no résumé.
			if (getCVState()) {

				Intent intent = new Intent(MyCVActivity.this,
						DataDetailPage.class);

				Bundle bundle = new Bundle();
				bundle.putString("FID", N_RESUMEID);
				bundle.putString("OP_ID", "172");
				bundle.putString("layerCode", "false");
				bundle.putString("showdetailFlag", "yes");
				bundle.putString("tableName", "TBL_ZP_RESUME");

				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				skipTableAdd();
			}
			break;
		case R.id.tv_mycvpre:
			// The preview gets img and the picture map as they were after the last detail reply,
			// and it opens without checking for a résumé.
			Intent cvp = new Intent(this, MyCVPreviewActivity.class);
			cvp.putExtra("img", img);
			cvp.putExtra("imgpp", (Serializable) pictures);
			startActivity(cvp);
			break;
		case R.id.cv_cvname:
			// Opens the résumé-name editor with a one-line input, prefilled with V_RESUME.
			skipSql("172", "V_RESUME", "TBL_ZP_RESUME", "N_RESUME",
					N_RESUMEID, "简历名称", 1, V_RESUME);
			break;
		case R.id.cv_cvintent:
			skip("求职意向", "173", "TBL_ZP_PURPOSE");
			break;
		case R.id.cv_edcation:
			skip("教育管理", "175", "TBL_ZP_EDUCATION_BACKGROUND");
			break;
		case R.id.cv_suffer:
			skip("工作/实习经历", "177",
					"TBL_ZP_SUFFER");
			break;
		case R.id.cv_projectexperence:
			skip("项目经验", "178", "TBL_ZP_PROJECT_EXPERIENCE");
			break;
		case R.id.cv_myselfevaluate:
			// Opens the self-assessment editor with a five-line input, prefilled with the last
			// received text.
			skipSql("172", "V_ASSESSMENT", "TBL_ZP_RESUME", "N_RESUME",
					N_RESUMEID, "自我评价", 5, myself);
			break;

		default:
			break;

		}
	}
}
