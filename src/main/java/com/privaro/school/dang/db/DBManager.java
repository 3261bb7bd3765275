/*
 * Puts the prebuilt School.db from the app's assets into the app's database directory when no
 * usable copy is there yet. CreateDataBase first asks CheckDataBase whether the file can be
 * opened. Only when it cannot does it let DatebaseHelper create an empty database and then
 * overwrite that file with the asset copy. CheckDataBase also sets DB_PATH, which CopyData reads,
 * so CopyData has to run after CheckDataBase.
 */
package com.privaro.school.dang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBManager {
	private static final String TAG = "DBManager"; //輸出Log信息使用
	private static String DB_PATH = null; //數據庫所在路徑
	private static String fileName = "School.db"; //保存的數據庫文件名
	DatebaseHelper datebaseHelper = null;
	SQLiteDatabase db = null;
	private Context mContext = null;

	public DBManager(Context context){
		this.mContext = context;
	}
	
	public void CreateDataBase()
	{
		datebaseHelper=new DatebaseHelper(mContext);//創建SQLiteOpenHelper子類對象
		boolean dbExist = CheckDataBase(mContext);
		if(!dbExist){
			// Opening through the helper creates the databases directory and an empty file, so
			// CopyData has a place to write; the handle is closed before the file is replaced.
			db = datebaseHelper.getWritableDatabase();
			db.close();
			db = null;
			CopyData(mContext); //調用複製數據庫的操作
		}
	}
	
	/**
	 * 判斷所要連接的數據庫是否已存在，數據庫已存在返回true,否則false
	 */
	public boolean CheckDataBase(Context mContext) {
		
		// 數據庫路徑，應該是 /data/data/包名/databases
		DB_PATH = mContext.getApplicationInfo().dataDir + "/databases/";
		
		SQLiteDatabase checkDB = null;
		
		try{
			String myPath = DB_PATH + fileName;
			// No create flag is given, so a missing file throws SQLiteException, checkDB stays
			// null and the method returns false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			Log.d(TAG, "db.getPath()===========" + checkDB.getPath());
		}catch(SQLiteException e){
			Log.e(TAG, e.getMessage());
		}
		if(checkDB != null){
			checkDB.close();
			return true;
		}
		return false;
	}
	
	/**
	 * 複製assets目錄中的School.db文件到本地數據庫目錄
	 */
	public void CopyData(Context mContext) {
	
		try{
			InputStream is = mContext.getAssets().open(fileName); //從assets目錄中獲取School.db文件
			File file = new File(DB_PATH + fileName);
			// 若文件已存在則先刪除
			if(file.exists()){
				file.delete();
			}
			//創建數據庫文件
			OutputStream fos = new FileOutputStream(file);
			
			byte[] buffer = new byte[1024];
			int len;
			
			while( (len = is.read(buffer)) != -1){
				fos.write(buffer, 0, len);
			}
			
			fos.flush();
			fos.close();
			is.close();
		}catch (Exception e){
			Log.d(TAG, e.getMessage());
		}
	}
}
