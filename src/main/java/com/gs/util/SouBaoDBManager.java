/*
 * Provides a bundled SQLite database of place and category tables. Opening copies the raw resource
 * database into the directory held by MapApps.SOUBAO_DB_PATH, falling back to a saved preference
 * when that value is blank or the text "null". The copy is repeated whenever the version read from
 * a second raw resource is higher than the one recorded in SharedPreferences. The static query
 * helpers each create a manager, open, query and close it, so no connection is kept between calls.
 */
package com.gs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fkg.client.side.activity.MapApps;
import fkg.client.side.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SouBaoDBManager {
     public static final String DB_NAME = "sobaoditu.s3db";
     public static final String SHI = "ini_shi";
     public static final String XIAN = "ini_xian";
     public static final String XIAOLEI = "ini_type_sub";
     public static final String DALEI = "ini_type_main";
     public static final String REDIAN = "ini_redian";
     public static final String GUANXI = "ini_guanxi";

     /**
      * Size in bytes of each chunk copied from the raw resource to the database file.
      */
     private final int BUFFER_SIZE = 5000;
     private SQLiteDatabase database;
     private Context context;
     private File file = null;
     
     public SouBaoDBManager(Context context) {
          this.context = context;
     }
     
     /**
      * Stores the handle for getDataBase; it is null when opening failed, which the static helpers
      * check before querying.
      */
     public void openDataBase(){
    	 if(MapApps.SOUBAO_DB_PATH == null || "".equals(MapApps.SOUBAO_DB_PATH.trim()) || "null".equals(MapApps.SOUBAO_DB_PATH.trim())){
    		 MapApps.SOUBAO_DB_PATH = UtilTool.getString(context, "SOUBAO_DB_PATH");
    	 }
    	 database = this.openDataBase(MapApps.SOUBAO_DB_PATH + "/" + DB_NAME);
     }
     
     public SQLiteDatabase getDataBase(){
    	 return database;
     }

     private SQLiteDatabase openDataBase(String dbfile) {
    	 if(MapApps.SOUBAO_DB_PATH == null || "".equals(MapApps.SOUBAO_DB_PATH.trim()) || "null".equals(MapApps.SOUBAO_DB_PATH.trim())){
    		 MapApps.SOUBAO_DB_PATH = UtilTool.getString(context, "SOUBAO_DB_PATH");
    	 }
    	 SQLiteDatabase database = null;
          try {
         	 file = new File(MapApps.SOUBAO_DB_PATH);
         	 if (!file.exists()) {
         		 file.mkdirs();
         	 }
         	 file = new File(dbfile);
         	 SharedPreferences sp = context.getSharedPreferences("localSBDT", Context.MODE_PRIVATE);
     		 // Defaults to 0 when nothing is stored, so the first open copies the resource even if
     		 // a file already exists at dbfile.
     		 float last_versiong = sp.getFloat("version", 0);
     		 float current_version = getSouBaoDiTuVersion();
     		 
     		 // 首次使用或内置数据库版本更新时，从资源中复制数据库文件
     		 if (!file.exists() || last_versiong < current_version) {
     			 // The version is saved after copying, so a failed copy is retried on the next open.
     			 InputStream is = context.getResources().openRawResource(R.raw.soubaoditu);
     			 if(is == null) return database;
     			 FileOutputStream fos = new FileOutputStream(dbfile);
     			 byte[] buffer = new byte[BUFFER_SIZE];
     			 int count = 0;

     			 // Copies until read reports end of stream; an existing file is overwritten, not
     			 // merged.
     			 while ((count = is.read(buffer)) > 0) {
     				 fos.write(buffer, 0, count);
     				 fos.flush();
     			 }
     			 fos.close();
     			 is.close();
     			 sp.edit().putFloat("version", current_version).commit();
     		 }
             // Any exception above is swallowed and null is returned, because the local is
             // assigned only after this open succeeds.
             this.database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
             database = this.database;
          } catch (FileNotFoundException e) {
          } catch (IOException e) {
          } catch (Exception e) {
          }
          return database;
     }

     public void closeDataBase() {
          if (database != null)
               database.close();
     }
     
     /**
      * Runs raw sql and returns one map per row keyed by column name; an unopened database or an
      * empty result gives an empty list.
      */
     public static List<Map<String, Object>> getAreaInfos(Context context,String sql){
    	 List<Map<String, Object>> listMap = new ArrayList<Map<String,Object>>();
    	 SouBaoDBManager dbm  = new SouBaoDBManager(context);
         dbm.openDataBase();
         SQLiteDatabase db = dbm.getDataBase();
         if(db == null){
        	 return listMap;
         }
         Cursor cursor = db.rawQuery(sql, null);
         cursor.moveToFirst();
         while(!cursor.isAfterLast()){
        	 Map<String, Object> map = new HashMap<String, Object>();
        	 for(int i=0;i<cursor.getColumnCount();i++){
        		 // getString is tried first; for a column it cannot convert, such as a blob, the
        		 // raw bytes are stored, so values are String or byte[].
        		 try{
        			 map.put(cursor.getColumnName(i), cursor.getString(i));
        		 }catch(Exception e){
        			 map.put(cursor.getColumnName(i), cursor.getBlob(i));
        		 }
        	 }
        	 listMap.add(map);
        	 cursor.moveToNext();
         }
         if(cursor != null && db != null) {
				db.close();
				cursor.close();
		 }
         if(dbm != null){
        	 dbm.closeDataBase();
         }
		 return listMap;
     }
     
     /**
      * Reads the resource in 32-byte chunks; strTxt keeps only the last chunk plus any leftover
      * bytes, so the text must fit in 32 bytes. trim strips whitespace and zero bytes, then the
      * field after '=' is parsed, e.g. "version=1.5" gives 1.5; text without '=' or with a
      * non-number there throws.
      */
     public float getSouBaoDiTuVersion(){
    	 InputStream is = context.getResources().openRawResource(R.raw.sqlite_version);
    	 byte[] buffer = new byte[32];
    	 String strTxt = "";
    	 try {
			while(is.read(buffer) != -1){
				 strTxt = new String(buffer);
			 }
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
    	 String[] strArr = strTxt.trim().split("=");
    	 String strTemp = strArr[1];
    	 
    	 return Float.parseFloat(strTemp);
     }
     
     /**
      * seqid picks the level: 8 finds a province id by name, 9 a city id by name within the
      * province named sheng, 10 a county id by name within the city named shi. Names are bound as
      * arguments. Returns the first row's id, or an empty string when nothing matches or the
      * database did not open.
      */
     public static String getSSXcode(Context context,String sheng,String shi,String xian,int seqid){
    	 String code = "";
    	 String sql = "";
    	 String[] args = null;
    	 SouBaoDBManager dbm  = new SouBaoDBManager(context);
         dbm.openDataBase();
         SQLiteDatabase db = dbm.getDataBase();
         if(db == null){
        	 return code;
         }
         switch(seqid){
         case 8:sql = " Select N_SHENGID id From INI_SHENG where V_SHENGNAME =?";
                args = new String[]{String.valueOf(sheng)};
                break;
         case 9:sql = "Select x.N_SHIID id "+
                       "From INI_SHI x"+ 
                       " where x.V_SHINAME =?"+
                       " and x.N_SHENGID="+
                       "(Select s.N_SHENGID From INI_SHENG s where s.V_shengname = ?) ";
                args = new String[]{String.valueOf(shi), String.valueOf(sheng)};
        	    break;
         case 10:sql = "Select x.N_XIANID id "+
                        "FROM INI_XIAN x "+
                         "where x.V_XIANNAME =?"+ 
                        " and x.n_shiid=(Select s.N_SHIID From INI_SHI s where s.V_shiname = ?)";
                args = new String[]{String.valueOf(xian), String.valueOf(shi)};
        	    break;
        }
        Cursor cursor = db.rawQuery(sql, args);
        if(cursor.getCount() == 0) {
        	cursor.close();
        	dbm.closeDataBase();
        	return code;
        }
        cursor.moveToFirst();
        code = cursor.getString(cursor.getColumnIndex("id"));
        if(cursor != null) cursor.close();
        if(dbm != null) dbm.closeDataBase();
     	return code;
     }
}
