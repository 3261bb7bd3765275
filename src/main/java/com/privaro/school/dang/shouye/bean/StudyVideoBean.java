/*
 * Holds one study video read from JSON with optString, so any missing field becomes an empty
 * string. Prices, pay status and end time stay strings and must be parsed before any arithmetic.
 * Fields are set only in the constructor.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

/**
 * desc    :学习 视频 bean 类
 */
public class StudyVideoBean {
	private String id;
	private String name;
	private String title;
	private String img;
	private String halfyear;//半年价格
	private String aYear;//一年价格
	private String payStatus;//0 未付费
	private String endTime;//付费截止时间

	public StudyVideoBean(JSONObject json){
		id=json.optString("id");
		name=json.optString("name");
		title=json.optString("title");
		img=json.optString("img");
		halfyear=json.optString("halfyear");
		aYear=json.optString("aYear");
		// Compare payStatus as a string, for example "0".equals(getPayStatus()), because optString
		// also turns a JSON number 0 into "0".
		payStatus=json.optString("payStatus");
		endTime=json.optString("endTime");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getHalfyear() {
		return halfyear;
	}

	public String getaYear() {
		return aYear;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getEndTime() {
		return endTime;
	}
}
