/*
 * Opens School.db at version 1 for ChildDaoImpl and DBManager. onCreate makes no tables, because
 * the tables come from the file DBManager copies from assets. onUpgrade only logs the two version
 * numbers and leaves the schema as it is.
 */
package com.privaro.school.dang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 作用:讀取數據庫
 *
 */

public class DatebaseHelper extends SQLiteOpenHelper {
    private Context context;
    private static final String DB_NAME="School.db";
    private static final String TAG = "DatebaseHelper";
    public DatebaseHelper(Context context){
    	//根據參數構造SQLiteOpenHelper子類對象
        super(context, DB_NAME, null, 1);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //當數據庫版本號增加時調用
    	Log.d(TAG, "旧数据库版本"+oldVersion);
    	Log.d(TAG, "新数据库版本"+newVersion);
    }

}
