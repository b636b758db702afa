package com.gs.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商区和商户类别菜单 from the bundled area database (SouBaoDBManager):
 * categories from ini_type_main (N_MAINID, V_MAINNAME, OP_ID) and ini_type_sub (N_SUBID,
 * V_SUBNAME, N_MAINID, OP_ID); business areas of a city from ini_xian (N_XIANID, V_XIANNAME,
 * N_SHIID) and their hot spots from ini_redian (N_REDIANID, V_REDIANNAME, N_XIANID). Each menu's
 * detail list starts with "全部" + the menu's name, under the menu's own id.
 */
public class VisitSQL implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 商区 name -> (hot spot name -> id) */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> siteData = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
	/** 大类 name -> (小类 name -> id) */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> categoryData = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
	private HashMap<String, Integer> siteMenuMap = new LinkedHashMap<String, Integer>();
	private HashMap<String, Integer> categoryMenuMap = new LinkedHashMap<String, Integer>();
	/** detail name (hot spot or 小类) -> its menu's name */
	private HashMap<String, String> detailMenuMap = new HashMap<String, String>();
	private ArrayList<String> hotCategoryList = new ArrayList<String>();
	private HashMap<String, String> categoryMenuOP_IDMap = new LinkedHashMap<String, String>();
	private HashMap<String, String> categoryOP_IDMap = new LinkedHashMap<String, String>();

	/** 读取商户类别 */
	public void initCategoryData(Context context) {
		SouBaoDBManager dbm = new SouBaoDBManager(context);
		dbm.openDataBase();
		SQLiteDatabase db = dbm.getDataBase();
		if (db == null) {
			return;
		}
		try {
			Cursor main = db.rawQuery("select N_MAINID, V_MAINNAME, OP_ID from "
					+ SouBaoDBManager.DALEI + " order by N_MAINID", null);
			while (main.moveToNext()) {
				int mainId = main.getInt(0);
				String mainName = main.getString(1);
				categoryMenuMap.put(mainName, mainId);
				categoryMenuOP_IDMap.put(mainName, main.getString(2));
				hotCategoryList.add(mainName);
				LinkedHashMap<String, Integer> subs = new LinkedHashMap<String, Integer>();
				subs.put("全部" + mainName, mainId);
				detailMenuMap.put("全部" + mainName, mainName);
				Cursor sub = db.rawQuery("select N_SUBID, V_SUBNAME, OP_ID from "
						+ SouBaoDBManager.XIAOLEI + " where N_MAINID = ? order by N_SUBID",
						new String[] { String.valueOf(mainId) });
				while (sub.moveToNext()) {
					String subName = sub.getString(1);
					subs.put(subName, sub.getInt(0));
					detailMenuMap.put(subName, mainName);
					categoryOP_IDMap.put(subName, sub.getString(2));
				}
				sub.close();
				categoryData.put(mainName, subs);
			}
			main.close();
		} finally {
			dbm.closeDataBase();
		}
	}

	/** 读取城市shiId的商区 */
	public void initStoreData(String shiId, Context context) {
		SouBaoDBManager dbm = new SouBaoDBManager(context);
		dbm.openDataBase();
		SQLiteDatabase db = dbm.getDataBase();
		if (db == null) {
			return;
		}
		try {
			Cursor area = db.rawQuery("select N_XIANID, V_XIANNAME from "
					+ SouBaoDBManager.XIAN + " where N_SHIID = ? order by N_XIANID",
					new String[] { String.valueOf(shiId) });
			while (area.moveToNext()) {
				int areaId = area.getInt(0);
				String areaName = area.getString(1);
				siteMenuMap.put(areaName, areaId);
				LinkedHashMap<String, Integer> sites = new LinkedHashMap<String, Integer>();
				sites.put("全部" + areaName, areaId);
				detailMenuMap.put("全部" + areaName, areaName);
				Cursor site = db.rawQuery("select N_REDIANID, V_REDIANNAME from "
						+ SouBaoDBManager.REDIAN + " where N_XIANID = ? order by N_REDIANID",
						new String[] { String.valueOf(areaId) });
				while (site.moveToNext()) {
					String siteName = site.getString(1);
					sites.put(siteName, site.getInt(0));
					detailMenuMap.put(siteName, areaName);
				}
				site.close();
				siteData.put(areaName, sites);
			}
			area.close();
		} finally {
			dbm.closeDataBase();
		}
	}

	public LinkedHashMap<String, LinkedHashMap<String, Integer>> getSiteData() {
		return siteData;
	}

	public LinkedHashMap<String, LinkedHashMap<String, Integer>> getCategoryData() {
		return categoryData;
	}

	public HashMap<String, Integer> getSiteMenuMap() {
		return siteMenuMap;
	}

	public HashMap<String, Integer> getCategoryMenuMap() {
		return categoryMenuMap;
	}

	public HashMap<String, String> getDetailMenuMap() {
		return detailMenuMap;
	}

	/** The category menus' names, in order. */
	public ArrayList<String> getHotCategoryList() {
		return hotCategoryList;
	}

	public HashMap<String, String> getCategoryMenuOP_IDMap() {
		return categoryMenuOP_IDMap;
	}

	public HashMap<String, String> getCategoryOP_IDMap() {
		return categoryOP_IDMap;
	}

	public static ArrayList<String> changeSetToList(Set<String> set) {
		return new ArrayList<String>(set);
	}

	/** 按名称查小类: rows with N_SUBID for the 小类 called name. */
	public static List<Map<String, Object>> getSmallId(Context context, String name) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SouBaoDBManager dbm = new SouBaoDBManager(context);
		dbm.openDataBase();
		SQLiteDatabase db = dbm.getDataBase();
		if (db == null) {
			return list;
		}
		try {
			Cursor cursor = db.rawQuery("select N_SUBID from " + SouBaoDBManager.XIAOLEI
					+ " where V_SUBNAME = ?", new String[] { String.valueOf(name) });
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("N_SUBID", cursor.getString(0));
				list.add(map);
			}
			cursor.close();
		} finally {
			dbm.closeDataBase();
		}
		return list;
	}
}
