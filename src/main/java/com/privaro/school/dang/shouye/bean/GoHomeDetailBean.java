/*
 * Holds the detail record of one child, read once from a JSON object. Every field is a String
 * fetched by the key with the same name, and there are no setters, so the object is read-only
 * after construction.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

/**
 * desc    :回家   详情  bean  类
 */
public class GoHomeDetailBean {
	private String childid;
	private String childImg;
	private String childName;
	private String childSex;
	private String childResult;
	private String childAge;
	private String childTime;
	/**
	 * Province, city and area are kept as separate strings, apart from address and childAddress;
	 * nothing here combines them.
	 */
	private String childProvince;
	private String childCity;
	private String childArea;
	private String address;
	private String childAddress;
	private String childAbstract;
	private String createTime;

	/**
	 * Unlike the list item BabyHomeBean, the id key here is childid. A missing key gives an empty
	 * string, never null.
	 */
	public GoHomeDetailBean(JSONObject json){
		childid=json.optString("childid");
		childImg=json.optString("childImg");
		childName=json.optString("childName");
		childSex=json.optString("childSex");
		childResult=json.optString("childResult");
		childAge=json.optString("childAge");
		childTime=json.optString("childTime");
		childProvince=json.optString("childProvince");
		childCity=json.optString("childCity");
		childArea=json.optString("childArea");
		address=json.optString("address");
		childAddress=json.optString("childAddress");
		childAbstract=json.optString("childAbstract");
		createTime=json.optString("createTime");
	}

	public String getChildid() {
		return childid;
	}

	public String getChildImg() {
		return childImg;
	}

	public String getChildName() {
		return childName;
	}

	public String getChildSex() {
		return childSex;
	}

	public String getChildResult() {
		return childResult;
	}

	public String getChildAge() {
		return childAge;
	}

	public String getChildTime() {
		return childTime;
	}

	public String getChildProvince() {
		return childProvince;
	}

	public String getChildCity() {
		return childCity;
	}

	public String getChildArea() {
		return childArea;
	}

	public String getAddress() {
		return address;
	}

	public String getChildAddress() {
		return childAddress;
	}

	public String getChildAbstract() {
		return childAbstract;
	}

	public String getCreateTime() {
		return createTime;
	}
}
