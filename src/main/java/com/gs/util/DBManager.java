package com.gs.util;

import android.content.Context;

/**
 * 地区编码: finds the ids of a located province, city and district in the bundled area database.
 */
public class DBManager {

	/**
	 * names holds province, city and district. Their ids are stored as "province_id",
	 * "shiId_location" and "district_id" ("" when the database does not know the name); the city's
	 * id also as "shiId", the current city the local pages read.
	 */
	public static void getCodeByName(String[] names, Context context) {
		String province = names[0];
		String city = names[1];
		String district = names[2];
		UtilTool.storeString(context, "province_id",
				SouBaoDBManager.getSSXcode(context, province, city, district, 8));
		String shiId = SouBaoDBManager.getSSXcode(context, province, city, district, 9);
		UtilTool.storeString(context, "shiId_location", shiId);
		UtilTool.storeString(context, "shiId", shiId);
		UtilTool.storeString(context, "district_id",
				SouBaoDBManager.getSSXcode(context, province, city, district, 10));
	}
}
