/*
 * Holds one homework entry read from a JSON object, with no setters.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

/**
 * desc    :家庭作业  列表List<HomeWorkBean>
 */
public class HomeWorkBean {
	//	id
	private String id;
//	标题
	private String title;
//	作业内容
	private String workContent;
//  作业时间
	private String workTime;

	/**
	 * Keys match the field names exactly, and any missing key leaves its field as an empty string.
	 */
	public HomeWorkBean(JSONObject json){
		id=json.optString("id");
		title=json.optString("title");
		workContent=json.optString("workContent");
		workTime=json.optString("workTime");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getWorkContent() {
		return workContent;
	}

	public String getWorkTime() {
		return workTime;
	}
}
