/*
 * Holds one second-level resource category with its id, name and image path. Each is read by
 * optString, so a missing key becomes an empty string.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

/**
 * desc    :资源 分类  2级 bean 类
 */
public class StudyMaterials2Bean {
	private String childid;
	private String childname;
	private String img;

	public StudyMaterials2Bean(JSONObject json){
		childid=json.optString("childid");
		childname=json.optString("childname");
		img=json.optString("img");
	}

	public String getChildid() {
		return childid;
	}

	public String getChildname() {
		return childname;
	}

	public String getImg() {
		return img;
	}
}
