/*
 * Supplies province, city and area lists from a bundled SQLite address database. The constructor
 * copies the raw resource addr to storage on first use, either into a folder on external storage
 * or under the app data directory, then opens it into a static handle shared by every instance.
 * The three query methods read that handle, map column 0 to name and column 1 to value, and return
 * null on any failure.
 */
package com.telnotor.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.telnotor.activity.R;
import com.telnotor.entity.NameValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//地址数据提取类
/**
 * 获取数据库中得省、市、区数据
 */
public class Help
{
private final  String DATABASE_PATH =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/telnotor2";
/**
 * Environment.getDataDirectory() is normally /data, giving /data/data/com.telnotor.activity as the
 * location used when there is no SD card.
 */
private final  String DB_PATH="/data"+Environment.getDataDirectory().getAbsolutePath() + "/com.telnotor.activity";
private final  String DATABASE_FILENAME = "addr.sqlite";

/**
 * Static, so one open database serves every Help instance; it is reopened only when null or
 * closed.
 */
private static SQLiteDatabase database;																					
private Context context;
 
	 public Help(Context context)
	 {
		 this.context = context;
		 openDatabase();
	 }
	 
	 private void openDatabase()
	 {
		 
		 String databaseFilename = "";
		 if(!Utils.hasSDCard()){
			 databaseFilename = DB_PATH + "/"
                  + DATABASE_FILENAME; 
		 }else{
			 databaseFilename = DATABASE_PATH + "/"
	                  + DATABASE_FILENAME; 
			 File dir = new File(DATABASE_PATH);
	         if (!dir.exists()){  
	        	 // mkdir creates only the last folder, which is enough because the external
	        	 // storage root exists whenever this branch runs.
	        	 dir.mkdir(); 
	         }
		 }
		 
		 
		 // 拷贝资源文件中的数据库文件addr
		 try {
			// The copy runs only when the file is missing, so an existing file is kept as it is
			// even if the bundled resource changes.
			if (!(new File(databaseFilename)).exists()) { 
                 InputStream is = this.context.getResources().openRawResource(R.raw.addr);    
                 FileOutputStream fos = new FileOutputStream(databaseFilename);
                 byte[] buffer = new byte[1024];  
                 int count = 0;
                 while ((count = is.read(buffer)) > 0) { 
                	 fos.write(buffer, 0, count); 
                 } 
                 fos.close(); 
                 is.close(); 
	         } 		  
              
             if (database == null || !database.isOpen()) {
				database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
             }
		 } catch (Exception e) {			 
		 }     
	 }
	 
	  
	 
	 /**
	   * 查询省份
	   * @return 返回一个省份集合数据
	   */
	  public List<NameValue> getProvince(){
		  Cursor cursor;
		 try{
			 cursor=database.query("Province",null,null,null,null,null,null);
			 List<NameValue> list=new ArrayList<NameValue>();
			 // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
			 // skipped and an empty list is returned, which is distinct from the null returned on
			 // error.
			 cursor.moveToFirst();
			 NameValue p;
			 while (!cursor.isAfterLast()) {
				p=new NameValue();				
				p.setName(cursor.getString(0));
				p.setValue(cursor.getString(1));
				  list.add(p);
				cursor.moveToNext();  
				}
			 cursor.close();
			 return list;
		 }catch(Exception ex){			 
			 return null;

		 }
	

	}
	 /**
	   * 根据省份查询城市
	   * @return 返回一个城市集合数据
	   */
	  public List<NameValue> getCity( String provinceID){
		  Cursor cursor;
		 try{
			 // provinceID is bound as a query argument rather than joined into the SQL text.
			 cursor= database.query("City", null, "provinceId=?", new String[]{provinceID}, null, null, null);	
			 List<NameValue> list=new ArrayList<NameValue>();
			 cursor.moveToFirst();
			 NameValue p;
			 while (!cursor.isAfterLast()) {
				p=new NameValue();
				p.setName(cursor.getString(0));
				p.setValue(cursor.getString(1));
				list.add(p);
				cursor.moveToNext();  
				}
			 cursor.close();			
			 return list;
		 }catch(Exception ex){
			 return null;			 
		 }
	

	}
	  
	  /**
	   * 查询地区
	   * @return 返回一个地区集合数据
	   */
	  public List<NameValue> getArea(String cityID){
		  Cursor cursor;
		 try{
		   cursor=database.query("Area",null,"cityId=?", new String[]{cityID}, null,null,null);	
           
		   List<NameValue> list=new ArrayList<NameValue>();
			 cursor.moveToFirst();
			 NameValue p;
			 while (!cursor.isAfterLast()) {
				p=new NameValue();
				p.setName(cursor.getString(0));
				p.setValue(cursor.getString(1));
				list.add(p);
				cursor.moveToNext();  
				}
			 
		     cursor.close();
			 return list;
		 }catch(Exception ex){
			 return null;			 
		 }
	

	}

}
