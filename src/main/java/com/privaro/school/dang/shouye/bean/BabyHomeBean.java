/*
 * Holds one entry of a child list parsed from a JSON object. Every field is a String read by key
 * in the constructor, and there are no setters, so values are fixed after construction.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

/**
 * desc    :宝宝回家 list  bean  类
 */
public class BabyHomeBean {
	
	private String Id;
	private String childImg;
	private String	childName;
	private String	childSex;
	private String	childResult;
	private String	childAge;
	private String	createTime;
	private String address;
	private String childAddress;
	private String childImgMore;

	public String getChildImgMore() {
		return childImgMore;
	}

	public String getAddress() {
		return address;
	}

	public String getChildAddress() {
		return childAddress;
	}


	/**
	 * Each optString call yields an empty string when its key is absent, so no field is null. Keys
	 * are case-sensitive, so the id must arrive as Id with a capital I.
	 */
	public BabyHomeBean(JSONObject json){
		Id=json.optString("Id");
		childImg=json.optString("childImg");
		childName=json.optString("childName");
		childSex=json.optString("childSex");
		childResult=json.optString("childResult");
		childAge=json.optString("childAge");
		createTime=json.optString("createTime");
		address=json.optString("address");
		childAddress=json.optString("childAddress");
		childImgMore=json.optString("childImgMore");
	}

	public String getId() {
		return Id;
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

	public String getCreateTime() {
		return createTime;
	}
}
