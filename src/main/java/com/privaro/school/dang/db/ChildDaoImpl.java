/*
 * Maps ChildBean objects to rows of the Childs table and back, using the School.db file opened
 * through DatebaseHelper. Every method follows the same pattern: build a fresh helper from the
 * given Context, open the database, run one statement or a loop of them, and close the database in
 * a finally block, so no connection is kept between calls. The helper field is overwritten by each
 * call and only serves that call. Updates and single deletes find their row by the childid column.
 */
package com.privaro.school.dang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privaro.school.dang.user.bean.ChildBean;

import java.util.ArrayList;
import java.util.List;

public class ChildDaoImpl implements ChildDao {
	private DatebaseHelper helper=null;

	@Override
	public void saveChilds(Context context, List<ChildBean> list) {
		helper=new DatebaseHelper(context);
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
            // Each child becomes its own insert of all twelve columns. An empty list opens and
            // closes the database without writing. A null list throws before any insert, while the
            // finally block still closes the database.
            for(ChildBean child:list){
            	ContentValues values=new ContentValues();
                values.put(DBCon.CHILDID, child.getChildid());
                values.put(DBCon.CHILDNUM, child.getChildnum());
                values.put(DBCon.CHILDNAME, child.getName());
                values.put(DBCon.CHILDSEX, child.getChildsex());
                values.put(DBCon.CLASSID, child.getClassid());
                values.put(DBCon.CLASSNAME, child.getClassname());
                values.put(DBCon.SCHOOLID, child.getSchoolid());
                values.put(DBCon.REANNUM, child.getReannum());
                values.put(DBCon.WATCHNUM, child.getWatchnum());
                values.put(DBCon.PROID, child.getProid());
                values.put(DBCon.CITYID, child.getCityid());
                values.put(DBCon.AREAID, child.getAreaid());
            	db.insert(DBCon.CHILD_TABLE, null, values);
            }
		} finally{
		   db.close();
		}
	}
	@Override
	public void saveChild(Context context, ChildBean child) {
		helper=new DatebaseHelper(context);
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
			ContentValues values=new ContentValues();
	        values.put(DBCon.CHILDID, child.getChildid());
	        values.put(DBCon.CHILDNUM, child.getChildnum());
	        values.put(DBCon.CHILDNAME, child.getName());
	        values.put(DBCon.CHILDSEX, child.getChildsex());
	        values.put(DBCon.CLASSID, child.getClassid());
	        values.put(DBCon.CLASSNAME, child.getClassname());
	        values.put(DBCon.SCHOOLID, child.getSchoolid());
	        values.put(DBCon.REANNUM, child.getReannum());
	        values.put(DBCon.WATCHNUM, child.getWatchnum());
	        values.put(DBCon.PROID, child.getProid());
	        values.put(DBCon.CITYID, child.getCityid());
	        values.put(DBCon.AREAID, child.getAreaid());
			db.insert(DBCon.CHILD_TABLE, null, values);
		} finally{
			db.close();
		}
	}
	@Override
	public List<ChildBean> getAllChild(Context context) {
		List<ChildBean> list=new ArrayList<ChildBean>();
		helper=new DatebaseHelper(context);
        SQLiteDatabase db=helper.getReadableDatabase();
        try {
			// Column positions are looked up by name for every row, so the order of columns in the
			// table does not matter. All twelve values are read as strings, and an empty table
			// gives an empty list.
			Cursor cursor=db.rawQuery("select * from " + DBCon.CHILD_TABLE, null);
			while(cursor.moveToNext()){
				String childname = cursor.getString(cursor.getColumnIndex(DBCon.CHILDNAME));
				String childid = cursor.getString(cursor.getColumnIndex(DBCon.CHILDID));
				String childnum = cursor.getString(cursor.getColumnIndex(DBCon.CHILDNUM));
				String childsex = cursor.getString(cursor.getColumnIndex(DBCon.CHILDSEX));
				String schoolid = cursor.getString(cursor.getColumnIndex(DBCon.SCHOOLID));
				String classid = cursor.getString(cursor.getColumnIndex(DBCon.CLASSID));
				String classname = cursor.getString(cursor.getColumnIndex(DBCon.CLASSNAME));
				String reannum = cursor.getString(cursor.getColumnIndex(DBCon.REANNUM));
				String watchnum = cursor.getString(cursor.getColumnIndex(DBCon.WATCHNUM));
				String proid = cursor.getString(cursor.getColumnIndex(DBCon.PROID));
				String cityid = cursor.getString(cursor.getColumnIndex(DBCon.CITYID));
				String areaid = cursor.getString(cursor.getColumnIndex(DBCon.AREAID));
				ChildBean child = new ChildBean();
				child.setAreaid(areaid);
				child.setChildid(childid);
				child.setChildnum(childnum);
				child.setChildsex(childsex);
				child.setCityid(cityid);
				child.setClassid(classid);
				child.setClassname(classname);
				child.setName(childname);
				child.setProid(proid);
				child.setReannum(reannum);
				child.setSchoolid(schoolid);
				child.setWatchnum(watchnum);
				list.add(child);
			}
			cursor.close();
		}finally{
			db.close();
		}
		return list;
	}
	@Override
	public void deleteAllChild(Context context) {
        helper=new DatebaseHelper(context);
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
			// Removes every row but keeps the table itself, so saveChild and saveChilds can refill
			// it afterwards.
			db.execSQL("delete from "+DBCon.CHILD_TABLE);
		} finally{
			db.close();
		}
	}
	@Override
	public void updateChild(Context context, ChildBean child) {
		 helper=new DatebaseHelper(context);
	     SQLiteDatabase db=helper.getWritableDatabase();
	        try {
	        	// Only the watch number and the name change, in the row whose childid matches; the
	        	// other ten columns keep their stored values, and an unknown childid changes
	        	// nothing. The values are bound in the order of the three placeholders.
	        	String sql = "update "+DBCon.CHILD_TABLE+" set "+DBCon.WATCHNUM+"=?,"+DBCon.CHILDNAME+"=? where "+DBCon.CHILDID+"=?";
	        	Log.d("", sql);
				db.execSQL(sql, new Object[]{child.getWatchnum(), child.getName(), child.getChildid()});
			} finally{
				db.close();
			}
	}
	@Override
	public void deleteChild(Context context, String childId) {
		helper=new DatebaseHelper(context);
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
			// Removes only rows whose childid equals the given id, passed as a bound argument; if
			// none match, the table is left as it was.
			db.execSQL("delete from "+DBCon.CHILD_TABLE+" where "+DBCon.CHILDID+"=?", new Object[]{childId});
		} finally{
			db.close();
		}
	}
}
