/*
 * Wraps a school's class list: each object in the sysClass array becomes a ClassesBean and
 * non-object elements are skipped. getSysClass returns the internal list itself.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :学校班级列表 bean 类
 */
public class ClassesListBean {
	private List<ClassesBean> sysClass;

	/**
	 * The array key is "sysClass". A missing array leaves the list empty, not null.
	 */
	public ClassesListBean(JSONObject json){
		sysClass=new ArrayList<>();
		JSONArray array = json.optJSONArray("sysClass");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					sysClass.add(new ClassesBean(JObj));
				}
			}
		}
	}

	public List<ClassesBean> getSysClass() {
		return sysClass;
	}
}
