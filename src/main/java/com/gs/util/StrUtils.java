/*
 * Holds shared key strings, flag values and small numeric constants, plus static helpers that turn
 * loosely formatted text into numbers or display strings. isNotNull is the common guard: getFloat,
 * getInt, localizeCategory and pNumber all rely on it to treat absent input alike. The number
 * helpers either format floats with String.format or drop a zero fraction. localizeCategory maps
 * fixed category names to Android string resources through getstringtext. No instance state is
 * kept, since all fields and methods are static.
 */
package com.gs.util;

import android.content.Context;
import android.widget.TextView;

import fkg.client.side.activity.R;

public class StrUtils {

	public static final String DEPT_ID = "DEPT_ID";// 部门ID
	public static final String USER_ID = "USER_ID";// ID
	public static final String USER_NAME = "USER_NAME";// 登录名
	public static final String USER_LSSJ = "USER_LSSJ";
	public static final String USER_REALNAME = "USER_REALNAME";// 真实姓名

	public static final String N_ROLEID = "N_ROLEID";// 角色ID

	public static final String USER_DEPTNAME = "USER_DEPTNAME";// 部门
	public static final String USER_SJOPID = "USER_SJOPID";// sjopid
	public static final String USER_SJQYID = "USER_SJQYID";// zone
	public static final String USER_SJSHZT = "USER_SJSHZT";

	// 传参接口的信息
	public static final String SQLENTENCE = "sqlsentence";
	public static final String CONN_PARAM = "connParam";
	public static final String SERVICE_TIME = "sysdate";

	public static final int Alpha = 100;
	public static final String BIAO_ZHI = "====";
	public static final int CMD_STOP_SERVICE = 0;
	public static final int COUNT = 15;
	public static final String DATE = "DATE";
	public static final String DELETE = "delete";
	public static final int EIGHT = 8;
	public static final int FIRST = 1;
	public static final int FIVE = 5;
	public static final String FLAG_BROADCAST = "FLAG_BROADCAST";
	public static final String FLAG_FINISH = "ACTIVITY_FINISH";
	public static final String FLAG_IMAGE_INSERT = "FLAG_IMAGE_INSERT";
	public static final String FLAG_IMAGE_UPDATE = "FLAG_IMAGE_UPDATE";
	public static final int FORTH = 4;
	public static final String FUBIAO = "FUBIAO";
	public static final String FU_FLAG = "FUBIAO_FLAG";
	public static final int ID_IMG_UPDATE = 199;
	public static final String INSERT = "insert";
	public static final String JC_ENAME = "ename";
	public static final String JC_VALUE = "value";
	public static final String LOCAL_Name = "LOCAL_Name";
	public static final String LOCAL_Name_File = "LOCAL_Name_file";
	public static final String Local_List_Img = "Local_List_Img";
	public static final String Local_Xml_Img = "Local_Xml_Img";
	public static final int MAP_CHECKED = 110000;
	public static final String MEDIA = "MEDIA";
	public static final String MORE_IMG = "\u56fe\u7247\uff1a\u67e5\u770b\u66f4\u591a\u56fe\u7247";
	public static final String NO_FU_FLAG = "NO_FUBIAO_FLAG";
	public static final String NUMERIC = "NUMBER";
	public static final String PICNAME = "PICNAME";
	public static final String PICTURE = "PICTURE";
	public static final int PIC_COUNT = 8;
	/**
	 * Power levels are the strings "1" and "0", so they must be compared with equals, not as
	 * numbers.
	 */
	public static final String POWER_HIGH = "1";
	public static final String POWER_lOWER = "0";
	public static final String RECORD_endPoint = "\u70b9\u51fb\u8bb0\u5f55\u7ec8\u6b62\u70b9";
	public static final String RECORD_startPoint = "\u70b9\u51fb\u8bb0\u5f55\u8d77\u59cb\u70b9";
	public static final int RESULT_LOCAL_IMAGE_RECEIVE = 150001;
	public static final int RESULT_LOCAL_IMAGE_SEND = 150001;
	public static final String SD_ERROR = "/sdcard/gskj/Log/";
	public static final String SD_VOICE = "/gskj/voice/";
	public static final int SECOND = 2;
	public static final int SEVEN = 7;
	public static final String SHARE_X = "longitude";
	public static final String SHARE_Y = "latitude";
	public static final String SHARE_ip_info = "IP_Info";
	public static final int SIX = 6;
	public static final String TBL_NAME_BSTYPE = "BSTYPE_NAME";
	public static final int THIRD = 3;
	public static final String TOP_TITLE = "TOP_TITLE";
	public static final String UPDATE = "update";
	public static final String UPLOADING_MEDIA = "\u4e0a\u4f20\u89c6\u9891";
	public static final String UPLOADING_PICTURE = "\u4e0a\u4f20\u56fe\u7247";
	public static final int ZERO = 0;
	public static final String data_FNAME = "FNAME";
	public static final String data_FNAME0 = "FNAME0";
	public static final String data_FNAME_FID = "FNAME_FID";
	public static final String data_FNAME_PICNAME = "FNAME_PICNAME";
	public static final String data_LOCAL = "TL_LOCAL";
	public static final String data_Name = "name";
	public static final String data_State = "state";
	public static final String data_TL = "TL_XML";
	public static final String gprs = "\u7f51\u7edc\u5df2\u7ecf\u8fde\u63a5-gprs";
	public static final int image_size_2 = 150;
	public static final int image_size_2_h = 70;
	public static final int image_size_3 = 150;
	public static final int image_size_3_h = 90;
	public static final String isNetConnect = "isNetConnect";
	public static final String wifi = "\u7f51\u7edc\u5df2\u7ecf\u8fde\u63a5-wifi";

	/** 判断字符串是否不为空（null、空串和"null"都算空） **/

	public static boolean isNotNull(String result) {
		// Nothing is trimmed and equals is case-sensitive, so a blank string such as " " and the
		// text "NULL" both count as present.
		if (result != null && !result.equals("") && !result.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保留两位小数
	 * 
	 * @param data
	 * @return
	 */
	public static String saveTwo(float data) {
		// Formats under the default locale, rounding to two fraction digits: 1.5f gives "1.50" and
		// 3.14159f gives "3.14". Some locales use a comma as the decimal separator.
		return String.format("%.2f", data);
	}

	public static String savefirst(float data) {
		// Same as saveTwo but with one fraction digit, so 2.46f gives "2.5".
		return String.format("%.1f", data);
	}

	public static String saveTwo(String data) {
		// Unlike getFloat this overload has no guard: null throws NullPointerException and text
		// such as "abc" or "null" throws NumberFormatException. " 7.5 " is trimmed, parsed and
		// returned as "7.50".
		float num = Float.parseFloat(data.trim());
		return saveTwo(num);
	}

	/** 返回float类型 */

	public static float getFloat(String data) {
		float num = 0;
		// Absent input yields 0 without parsing. Any other unparsable text throws
		// NumberFormatException; surrounding blanks are removed first.
		if (isNotNull(data)) {
			num = Float.parseFloat(data.trim());
		}
		return num;
	}

	/** 返回int类型 */

	public static int getInt(String data) {
		int num = 0;
		if (isNotNull(data)) {
			// Decimal text such as "3.5" throws NumberFormatException rather than being truncated.
			// The Integer from valueOf is unboxed into the int result.
			num = Integer.valueOf(data.trim());
		}
		return num;
	}

	/**
	 * 如果是整数，不需要保留两位小数了
	 * 
	 * @param num
	 * @return
	 */
	public static String doublegetString(Float num) {
		String value = "";
		// num must not be null, since Math.round unboxes it. The float is rounded to the nearest
		// int and compared back: 2.0f rounds to 2 with zero difference and prints "2", while 2.5f
		// rounds to 3, leaving -0.5, so the float's own text "2.5" is returned. Values beyond int
		// range, such as 3.0E9f, saturate in Math.round, differ from the result, and come back as
		// "3.0E9".
		int numInt = Math.round(num);
		if (num - numInt == 0) {
			value = String.valueOf(numInt);
		} else {
			value = String.valueOf(num);
		}

		return value;

	}

	/**
	 * 根据资源id取出对应的文字
	 * 
	 * @param context
	 * @param sourceID
	 * @return
	 */
	public static String getstringtext(Context context, int sourceID) {
		// A throwaway TextView loads the resource id and hands its text back as a plain String,
		// with any styling dropped by toString. An id with no string resource makes setText throw
		// Resources.NotFoundException.
		TextView probe = new TextView(context);
		probe.setText(sourceID);
		return probe.getText().toString();

	}

	/** 把分类名换成资源里的文字，找不到时原样返回 */
	public static String localizeCategory(Context context, String category) {
		// Starts empty so that an unmatched name reaches the fallback below. Branches are tested
		// top to bottom and the first exact match wins, so extra spaces or different case find
		// nothing.
		String categoryName = "";
		if (category.equals("新闻头条")) {
			categoryName = getstringtext(context, R.string.xinwentoutiao);
		} else if (category.equals("手机点餐")) {
			categoryName = getstringtext(context, R.string.shoujidiancan);
		} else if (category.equals("外卖订餐")) {
			categoryName = getstringtext(context, R.string.waimaidingcan);
		} else if (category.equals("本地招聘")) {
			categoryName = getstringtext(context, R.string.bendezhaopin);
		} else if (category.equals("二商超市")) {
			categoryName = getstringtext(context, R.string.ershangchaoshi);
		} else if (category.equals("生鲜电商")) {
			categoryName = getstringtext(context, R.string.shengxiandianshang);
		} else if (category.equals("财神修车商城")) {
			categoryName = getstringtext(context,
					R.string.caishenxiucheshangcheng);
		} else if (category.equals("汽车维修")) {
			categoryName = getstringtext(context, R.string.qicheweixiu);
		} else if (category.equals("月饼电商")) {
			categoryName = getstringtext(context, R.string.yuebingdianshang);
		} else if (category.equals("烘焙电商")) {
			categoryName = getstringtext(context, R.string.hongbeidianshang);
		} else if (category.equals("茶叶电商")) {
			categoryName = getstringtext(context, R.string.chayedianshang);
		} else if (category.equals("名酒电商")) {
			categoryName = getstringtext(context, R.string.mingjiudianshang);
		} else if (category.equals("农产品电商")) {
			categoryName = getstringtext(context, R.string.nongchanpindianshang);
		} else if (category.equals("西藏特产")) {
			categoryName = getstringtext(context, R.string.xicangtechan);
		} else if (category.equals("山西特产电商")) {
			categoryName = getstringtext(context, R.string.shanxitechandianshang);
		} else if (category.equals("家纺电商")) {
			categoryName = getstringtext(context, R.string.jiafangdianshang);
		} else if (category.equals("珠宝电商")) {
			categoryName = getstringtext(context, R.string.zhubaodianshang);
		} else if (category.equals("运动娱乐")) {
			categoryName = getstringtext(context, R.string.yundongyule);
		} else if (category.equals("跨境电商")) {
			categoryName = getstringtext(context, R.string.kuajingdianshang);
		} else if (category.equals("留学生租房")) {
			categoryName = getstringtext(context, R.string.liuxueshengzufang);
		} else if (category.equals("无人机电商")) {
			categoryName = getstringtext(context, R.string.wurenjidianshang);
		} else if (category.equals("航天电商")) {
			categoryName = getstringtext(context, R.string.hangtiandianshang);
		} else if (category.equals("创业招商")) {
			categoryName = getstringtext(context, R.string.chuangyezhaoshang);
		} else if (category.equals("创业圈")) {
			categoryName = getstringtext(context, R.string.chuangyequan);
		} else if (category.equals("投资圈")) {
			categoryName = getstringtext(context, R.string.touziquan);
		} else if (category.equals("孵化圈")) {
			categoryName = getstringtext(context, R.string.fuhuaquan);
		} else if (category.equals("APP推广")) {
			categoryName = getstringtext(context, R.string.apptuiguang);
		} else if (category.equals("招募合伙人")) {
			categoryName = getstringtext(context, R.string.zhaomuhehuoren);
		} else if (category.equals("二商食品")) {
			categoryName = getstringtext(context, R.string.ershangshipin);
		} else if (category.equals("果蔬e站")) {
			categoryName = getstringtext(context, R.string.guoshuezhan);
		} else if (category.equals("财神商城")) {
			categoryName = getstringtext(context, R.string.caishenshangcheng);
		} else if (category.equals("月饼团购")) {
			categoryName = getstringtext(context, R.string.yuebingtuangou);
		} else if (category.equals("酒类电商")) {
			categoryName = getstringtext(context, R.string.jiuleidianshang);
		} else if (category.equals("农产品批发")) {
			categoryName = getstringtext(context, R.string.nongchanpinpifa);
		} else if (category.equals("西藏特产")) {
			categoryName = getstringtext(context, R.string.xicangtechan);
		} else if (category.equals("山西特产")) {
			categoryName = getstringtext(context, R.string.shanxitechan);
		} else if (category.equals("招商引资")) {
			categoryName = getstringtext(context, R.string.zhaoshangyinzi);
		} else if (category.equals("地方特产")) {
			categoryName = getstringtext(context, R.string.difangtechan);
		} else if (category.equals("智慧餐厅")) {
			categoryName = getstringtext(context, R.string.zhihuicanting);
		} else if (category.equals("商超新零售")) {
			categoryName = getstringtext(context, R.string.shangchaoxinlingshou);
		} else if (category.equals("生鲜新零售")) {
			categoryName = getstringtext(context, R.string.shengxianxinlingshou);
		} else if (category.equals("产地直供")) {
			categoryName = getstringtext(context, R.string.chandizhigong);
		} else if (category.equals("爱车保养")) {
			categoryName = getstringtext(context, R.string.aichebaoyang);
		} else if (category.equals("CES线上展厅")) {
			categoryName = getstringtext(context, R.string.cesxianshangzhanting);
		} else if (category.equals("蜂狂购商城")) {
			categoryName = getstringtext(context, R.string.fengkuanggoushangcheng);
		} else if (category.equals("特产店铺")) {
			categoryName = getstringtext(context, R.string.techandianpu);
		} else if (category.equals("万事利丝绸")) {
			categoryName = getstringtext(context, R.string.wanshilisichou);
		} else if (category.equals("特产精选")) {
			categoryName = getstringtext(context, R.string.techanjingxuan);
		} else if (category.equals("丝绸精选")) {
			categoryName = getstringtext(context, R.string.sichoujingxuan);
		}

		// When no name matches, or the matched resource text is empty or "null", the input is
		// returned unchanged. category must not be null, because the first equals call would
		// throw.
		if (!isNotNull(categoryName)) {
			categoryName = category;
		}
		return categoryName;

	}

	// 电话中间变为星

	public static String pNumber(String number) {
		// Masks the middle of a phone-like string; absent input gives an empty string.
		StringBuilder peNum = new StringBuilder();
		if (isNotNull(number)) {
			// Shorter than 11 characters: only the first and last characters are kept and the rest
			// starred, so "12345" becomes "1***5". One- or two-character input comes back
			// unchanged.
			if (number.length() < 11) {
				for (int i = 0; i < number.length(); i++) {
					char at = number.charAt(i);
					if (i != 0 && i != number.length() - 1) {
						peNum.append('*');
					} else {
						peNum.append(at);
					}
				}
			} else {
				// 11 characters or more: indices 0 to 2 and everything from index 7 on are kept,
				// and indices 3 to 6 are starred. So "13812345678" becomes "138****5678", and
				// longer strings keep their full tail.
				for (int i = 0; i < number.length(); i++) {
					char at = number.charAt(i);
					if (i < 3 || i > 6) {
						peNum.append(at);
					} else {
						peNum.append('*');
					}
				}
			}

		}
		return peNum.toString();
	}

}
