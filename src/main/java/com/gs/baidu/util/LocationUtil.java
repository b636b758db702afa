package com.gs.baidu.util;

import android.content.Context;

import com.gs.util.UtilTool;

/**
 * 保存定位到的位置名.
 */
public class LocationUtil {

	/**
	 * Stores "LOCATION", the name shown as 我的位置: city and district, e.g. "北京市海淀区"
	 * (province is left out; a missing part is skipped).
	 */
	public static void setPosition(Context context, String province, String city,
			String district) {
		StringBuilder name = new StringBuilder();
		if (city != null && !"null".equals(city)) {
			name.append(city);
		}
		if (district != null && !"null".equals(district)) {
			name.append(district);
		}
		UtilTool.storeString(context, "LOCATION", name.toString());
	}
}
