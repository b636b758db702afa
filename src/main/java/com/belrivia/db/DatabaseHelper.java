/*
 * Sets up the app's local SQLite database through SQLiteOpenHelper and publishes the column names
 * other code uses to read and write it. When the database file is first created, onCreate builds
 * four tables: a merchant table named by MapApps.COLLECT_TABLE_NAME, a cart table named by
 * MapApps.BUY_TABLE_NAME, a user table, and a description table. Every merchant and cart column is
 * declared varchar, so prices, coordinates, counts and flags are all stored and read back as text.
 * The version is fixed at 1 and onUpgrade is empty, so a schema change has no path onto a database
 * that already exists.
 */
package com.belrivia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fkg.client.side.activity.MapApps;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Read from MapApps when this class is initialised, so both constructors open the same file
	 * whatever name a caller passes.
	 */
	private static String DB_NAME = MapApps.DB_NAME;
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it calls
	 * onUpgrade, which does nothing, so existing tables would keep their old columns.
	 */
	private static int db_version = 1;
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, db_version);
	}
	/**
	 * The name and version arguments are ignored and DB_NAME and db_version are used instead; only
	 * the cursor factory is passed through.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, DB_NAME, factory, db_version);

	}
	/**
	 * Cart-table column names; the cart CREATE statement reads these through
	 * DatabaseHelper-qualified references.
	 */
	public static final String CONSUME = "consume";
	public static final String MJYF_VALUE = "mjyf_value";
	public static final String ZFZT_VALUE = "zfzt_value";
	public static final String QSJG_VALUE = "qsjg_value";
	public static final String DEFINITION = "definition";
	public static final String VARIETY = "variety";
	public static final String PACKAGE = "package";
	public static final String SPFID = "spfid";
	
	//用户信息表
	public static final String NAME_USER = "name";
	/**
	 * Column of the user table; NAME_USER and NAME are both "name" but belong to different tables,
	 * so they do not clash.
	 */
	public static final String PWD_USER = "pwd";
	public static final String TABLE_USER = "userinfo";
	/**
	 * Not final, so the table name is taken from MapApps once, at class initialisation, and the
	 * CREATE statements built from it keep that value.
	 */
	public static String Shangjia_TABLE = MapApps.COLLECT_TABLE_NAME;
	/**
	 * Same string as USER_ID; one serves the merchant table and the other the cart table.
	 */
	public  static String User_ID = "user_id";
	public static String yysj_value = "yysj_value";
	public static String FNAME = "FNAME";
	public static String sjdh_value = "sjdh_value";
	public static String ifchildData = "ifchildData";
	public static String n_plusminutes = "n_plusminutes";
	public static String N_WAITTIME = "N_WAITTIME";
	public static String PICNAME = "PICNAME";
	public static String FID = "FID";
	public static String FNAME0 = "FNAME0";
	public static String distance = "distance";
	public static String scfw_value = "scfw_value";
	public static String ifMyselfData = "ifMyselfData";
	public static String distance_d = "distance_d";
	public static String YENAME = "YENAME";
	public static String OP_ID = "OP_ID";
	public static String FNAME2 = "FNAME2";
	public static String FNAME1 = "FNAME1";
	public static String scsj_value = "scsj_value";
	public static String XENAME = "XENAME";
	public static String isYHQ = "isYHQ";
	public static String testDistance = "testDistance";
	public static String scf_value = "scf_value";  //送餐费
	public static String Y_POINT = "Y_POINT";
	public static String X_POINT = "X_POINT";
	public static String data_deptId = "data_deptId";
	/**
	 * Holds the same text as QSJG_VALUE, and the mjyf/zfzt pairs below match MJYF_VALUE and
	 * ZFZT_VALUE, so either constant names the same column.
	 */
	public static String qsjg_value = "qsjg_value";// 起送价格
	public static String mjyf_value = "mjyf_value";// 起送
	public static String zfzt_value = "zfzt_value";//支付状态
	public static String iffp_value = "iffp_value";	
	public static String data_mbNAME = "data_mbNAME";//芒果页面商家名称
	public static String data_mbid= "data_mbid";//芒果页面商家id
	/**
	 * Column name only; nothing in this class links it to another table.
	 */
	public static String PKENAME = "PKENAME";//父类id
	public static String N_XINGJIPF_VALUE = "N_XINGJIPF_value";//星级评分
	public static String proname_value = "proname_value";//产品名称
	public static final String PATH = "path";
	public static final String NAME = "name";
	public static final String OP_ID_PK = "op_id_pk";
	public static final String SJOP_ID = "sjop_id";
	public static final String DEPT_ID = "dept_id";
	public static final String TELEPHONE = "telephone";
	public static final String SCF_VALUE = "scf_value";		//送餐费
	public static final String ISINSIDER = "isinsider"; 		//是否加入购物车
	public static final String PRICE = "price";
	public static final String NUMBER = "number";
	public static final String CHAJIA = "chajia";
	//购物车表
	public static final String TABLE_NAME = MapApps.BUY_TABLE_NAME;
	public static final String USER_ID = "user_id";
	
	/**
	 * Equal to n_plusminutes; WAITTIME "n_waittime" differs from N_WAITTIME "N_WAITTIME" only in
	 * case, and SQLite column names ignore case, so both spellings reach the same column.
	 */
	public static final String PLUSMINUTES = "n_plusminutes";
	public static final String WAITTIME = "n_waittime";
	
	/**
	 * Description table with an autoincrement _id plus one text column from MSWZ and one from
	 * MSTP.
	 */
	public static final String TABLE_MIAOSHU = "miaoshu";
	public static final String MSWZ = "mswz";
	public static final String MSTP = "mstp";		
	
	/**
	 * Runs only when the database file does not yet exist; every statement uses "if not exists",
	 * so running it again on an existing file changes nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the merchant table inline with exactly the same text as CREATE_TABLE_SQL, so a
		// column added to one statement must also be added to the other to keep the two
		// consistent.
		db.execSQL("create table if not exists " + Shangjia_TABLE + " ("
				+ User_ID + " varchar(30),"
				+ yysj_value +" varchar(30),"
				+ FNAME + " varchar(50)," 	
				+ sjdh_value + " varchar(20)," 
				+ ifchildData + " varchar(50)," 
				+ n_plusminutes + " varchar(5)," 
				+ N_WAITTIME + " varchar(5)," 
				+ PICNAME + " varchar(50)," 
				+ FID + " varchar(30)," 
				+ FNAME0 + " varchar(20)," 
				+ distance + " varchar(20)," 
				+ scfw_value + " varchar(50)," 
				+ ifMyselfData + " varchar(50)," 
				+ distance_d + " varchar(20)," 
				+ YENAME + " varchar(20)," 
				+ OP_ID + " varchar(10)," 
				+ FNAME2 + " varchar(20)," 
				+ FNAME1 + " varchar(50)," 
				+ scsj_value + " varchar(20)," 
				+ XENAME + " varchar(20)," 
				+ isYHQ + " varchar(10)," 
				+ testDistance + " varchar(15)," 
				+ scf_value + " varchar(10)," 
				+ Y_POINT + " varchar(15)," 
				+ X_POINT + " varchar(15)," 
				+ data_deptId + " varchar(10)," 
				+ qsjg_value + " varchar(10)," 
				+ mjyf_value + " varchar(10)," 
				+ zfzt_value + " varchar(10)," 
				+ iffp_value + " varchar(10)," 
				+ data_mbNAME + " varchar(10)," 
				+ data_mbid+ " varchar(10)," 
				+ N_XINGJIPF_VALUE+ " varchar(30)," 
				+ proname_value +" varchar(30),"
				+ PKENAME +" varchar(10))");
		
		
		// The static SQL strings are initialised with the class, before any instance can call
		// onCreate, so it does not matter that they are declared further down; the tables do not
		// reference each other, so order here is free.
		db.execSQL(CREATE_SHOPDATA_SQL);
		//创建用户信息表
		db.execSQL(CREATE_SHOPDATA_USER);
		//创建描述表
		db.execSQL(CREATE_MIAOSHU);
	}

	//创建商家信息表
	public static final String CREATE_TABLE_SQL = "create table if not exists "
			+ Shangjia_TABLE + " ("
			+ User_ID + " varchar(30),"
			+ yysj_value +" varchar(30),"
			+ FNAME + " varchar(50)," 	
			+ sjdh_value + " varchar(20)," 
			+ ifchildData + " varchar(50)," 
			+ n_plusminutes + " varchar(5)," 
			+ N_WAITTIME + " varchar(5)," 
			+ PICNAME + " varchar(50)," 
			+ FID + " varchar(30)," 
			+ FNAME0 + " varchar(20)," 
			+ distance + " varchar(20)," 
			+ scfw_value + " varchar(50)," 
			+ ifMyselfData + " varchar(50)," 
			+ distance_d + " varchar(20)," 
			+ YENAME + " varchar(20)," 
			+ OP_ID + " varchar(10)," 
			+ FNAME2 + " varchar(20)," 
			+ FNAME1 + " varchar(50)," 
			+ scsj_value + " varchar(20)," 
			+ XENAME + " varchar(20)," 
			+ isYHQ + " varchar(10)," 
			+ testDistance + " varchar(15)," 
			+ scf_value + " varchar(10)," 
			+ Y_POINT + " varchar(15)," 
			+ X_POINT + " varchar(15)," 
			+ data_deptId + " varchar(10)," 
			+ qsjg_value + " varchar(10)," 
			+ mjyf_value + " varchar(10)," 
			+ zfzt_value + " varchar(10)," 
			+ iffp_value + " varchar(10)," 
			+ data_mbNAME + " varchar(10)," 
			+ data_mbid+ " varchar(10)," 
			+ N_XINGJIPF_VALUE+ " varchar(30)," 
			+ proname_value +" varchar(30),"
			+ PKENAME +" varchar(10))";
	
	//存储数据到购物车数据库
	public static final String CREATE_SHOPDATA_SQL = "create table if not exists " + DatabaseHelper.TABLE_NAME +
			 " (" + DatabaseHelper.USER_ID + " varchar(30),"
			 	+ DatabaseHelper.FID + " varchar(30)," 
				+ DatabaseHelper.NAME + " varchar(100)," 
				+ DatabaseHelper.OP_ID_PK + " varchar(30)," 
				+ DatabaseHelper.SJOP_ID + " varchar(30)," 
				+ DatabaseHelper.DEPT_ID + " varchar(30)," 
				+ DatabaseHelper.TELEPHONE + " varchar(50),"
				+ DatabaseHelper.SCF_VALUE + " varchar(30)," 
				+ DatabaseHelper.ZFZT_VALUE + " varchar(30)," 
				+ DatabaseHelper.MJYF_VALUE + " varchar(30)," 
				+ DatabaseHelper.QSJG_VALUE + " varchar(30)," 
				
				+ DatabaseHelper.DEFINITION + " varchar(30)," 
				+ DatabaseHelper.VARIETY + " varchar(30)," 
				
				+ DatabaseHelper.PRICE + " varchar(30)," 
				+ DatabaseHelper.CHAJIA + " varchar(30)," 
				+ DatabaseHelper.NUMBER + " varchar(30)," 
				+ DatabaseHelper.CONSUME + " varchar(30)," 
				+ DatabaseHelper.PACKAGE + " varchar(30),"
				+ DatabaseHelper.SPFID + " varchar(30)," 
				+ DatabaseHelper.ISINSIDER + " varchar(30)," 
				+ DatabaseHelper.PLUSMINUTES +" varchar(30),"
				+ DatabaseHelper.WAITTIME +" varchar(30),"
				+ DatabaseHelper.PATH + " varchar(100))";
	
	
	//建立用户数据库
	public static final String CREATE_SHOPDATA_USER = "create table if not exists " + TABLE_USER + " (" 
			+ "_id integer primary key autoincrement," 
			+ NAME_USER + " varchar(100)," 
			+ PWD_USER + " varchar(100))";
	
	/**
	 * SQLite does not enforce the length in varchar(n): a 300-character value fits in a
	 * varchar(100) column, so these sizes are not limits the code can rely on.
	 */
	public static final String CREATE_MIAOSHU = "create table if not exists " + TABLE_MIAOSHU + " (" 
			+ "_id integer primary key autoincrement," 
			+ MSWZ + " varchar(100)," 
			+ MSTP + " varchar(100))";
	/**
	 * Left empty, so a database created at an older version is opened as is, with whatever tables
	 * it already holds.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	}
