/*
 * Keeps local SQLite data through DatabaseHelper: saved login names with their passwords, goods
 * description rows of text and image path, and the cart's user_id column. Every static method
 * builds its own DatabaseHelper, opens a handle, runs one query or change, then closes the cursor
 * and the handle before it returns, so no connection is held between calls. Callers pass the table
 * name, which is spliced into the SQL text, while names and values go in as bound arguments or
 * ContentValues.
 */
package com.belrivia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库操作 on the tables of DatabaseHelper: the remembered users (name, pwd), the goods
 * description rows (mswz, mstp) and the cart's user_id.
 */
public class DBUtils {

	/** Opens the database once, so DatabaseHelper creates its tables. */
	public DBUtils(Context context) {
		new DatabaseHelper(context).getWritableDatabase().close();
	}

	/** 该用户名的记录数 */
	public static int choose(String table, Context context, String name) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + table + " where "
				+ DatabaseHelper.NAME_USER + " = ?", new String[] { name });
		// getCount is the number of rows with exactly this name, so 0 when none and 2 if
		// insertUser stored the same name twice.
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	public static void deleteById(String table, Context context, String name) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// Removes every row with this name, not only the latest one.
		db.delete(table, DatabaseHelper.NAME_USER + " = ?", new String[] { name });
		db.close();
	}

	public static void insertUser(String table, String name, String pwd, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.NAME_USER, name);
		values.put(DatabaseHelper.PWD_USER, pwd);
		// There is no check for an existing row, so saving the same name twice adds a second row
		// with a new _id.
		db.insert(table, null, values);
		db.close();
	}

	/** 保存的用户名, the latest saved first. */
	public static List<String> selectAll(String table, Context context) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// Descending _id puts the latest insert first, and a name saved twice appears twice in the
		// list.
		Cursor cursor = db.rawQuery("select " + DatabaseHelper.NAME_USER + " from "
				+ table + " order by _id desc", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}

	/** 该用户保存的密码 (null where none was kept). */
	public static List<String> selectPwd(String table, String name, Context context) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select " + DatabaseHelper.PWD_USER + " from "
				+ table + " where " + DatabaseHelper.NAME_USER + " = ? order by _id desc",
				new String[] { name });
		// For a name saved more than once, index 0 is the latest row's password; an unknown name
		// gives an empty list.
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}

	/** 购物车中还没有用户的记录归到userId名下 */
	public static void Update(String table, Context context, String userId) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.USER_ID, userId);
		// Matches rows whose user_id was never set or holds empty text, so rows that already name
		// a user keep it.
		db.update(table, values, DatabaseHelper.USER_ID + " is null or "
				+ DatabaseHelper.USER_ID + " = ''", null);
		db.close();
	}

	/** 描述行 in order, each with "list_item_inputvalue" (text) and "tupian" (image path). */
	public static List<Map<String, Object>> selectAllms(String table, Context context) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select " + DatabaseHelper.MSWZ + ", "
				+ DatabaseHelper.MSTP + " from " + table + " order by _id", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("list_item_inputvalue", cursor.getString(0));
			map.put("tupian", cursor.getString(1));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	public static void delete(String table, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// A null where clause removes every row of the table.
		db.delete(table, null, null);
		db.close();
	}

	public static void insertms(String table, String text, String image, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.MSWZ, text);
		values.put(DatabaseHelper.MSTP, image);
		db.insert(table, null, values);
		db.close();
	}
}
