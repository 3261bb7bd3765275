/*
 * Holds a class id and name, either read from JSON or set through the setters.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

public class ClassesBean {
	private String classid;
	private String className;

	/**
	 * Fields stay null here, unlike with the JSON constructor, where a missing key gives an empty
	 * string.
	 */
	public ClassesBean(){}

	public ClassesBean(JSONObject json){
		classid=json.optString("classid");
		className=json.optString("className");
	}

	public String getClassid() {
		return classid;
	}

	public String getClassName() {
		return className;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
