/*
 * Contract for keeping ChildBean rows in the local database; each call takes a Context so the
 * implementation can open the database on its own.
 */
package com.privaro.school.dang.db;

import android.content.Context;

import com.privaro.school.dang.user.bean.ChildBean;

import java.util.List;

public interface ChildDao {
	void saveChilds(Context context, List<ChildBean> list);
	void saveChild(Context context, ChildBean child);
	List<ChildBean> getAllChild(Context context);
	void deleteAllChild(Context context);
	void updateChild(Context context, ChildBean child);
	void deleteChild(Context context, String childId);
}
