/*
 * Holds one attendance record read from a JSON object. The field comments give each value's
 * meaning, and all values stay strings as sent.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

public class StudentAttBean {


//	打卡日期
	private String deviceDate;
//	打卡时间
	private String noon;
//	打卡描述
	private String noonResult;
//	打卡状态
	private String noonStatus;
//	打卡描述
	private String noonStatusResult;

	/**
	 * Each key matches its field name, and a missing key gives an empty string rather than null.
	 */
	public StudentAttBean(JSONObject json){
		deviceDate=json.optString("deviceDate");
		noon=json.optString("noon");
		noonResult=json.optString("noonResult");
		noonStatus=json.optString("noonStatus");
		noonStatusResult=json.optString("noonStatusResult");
	}

	public String getDeviceDate() {
		return deviceDate;
	}

	public String getNoon() {
		return noon;
	}

	public String getNoonResult() {
		return noonResult;
	}

	public String getNoonStatus() {
		return noonStatus;
	}

	public String getNoonStatusResult() {
		return noonStatusResult;
	}
}
