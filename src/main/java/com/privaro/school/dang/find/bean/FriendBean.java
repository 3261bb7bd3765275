/*
 * Holds one like, comment or reply on a circle post, told apart by frendstatus. The JSON
 * constructor reads every field with optString, so a missing key becomes an empty string instead
 * of failing. The no-argument constructor leaves every field null until its setter runs. Being
 * Serializable, the object can be put into an Intent or Bundle.
 */
package com.privaro.school.dang.find.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 校信圈 一条点赞(frendstatus 0)、评论(1)或回复(2)
 */
public class FriendBean implements Serializable {
	private String statusid;
	private String familyId;
	private String familyName;
	/**
	 * Kept as a string, so compare it with "0", "1" or "2" rather than as an int.
	 */
	private String frendstatus;
	private String frendComment;
	//被回复人的名字, "" unless a reply
	private String parentName;
	private String createTime;

	public FriendBean(){
	}

	public FriendBean(JSONObject json){
		statusid=json.optString("statusid");
		familyId=json.optString("familyId");
		familyName=json.optString("familyName");
		frendstatus=json.optString("frendstatus");
		frendComment=json.optString("frendComment");
		parentName=json.optString("parentName");
		createTime=json.optString("createTime");
	}

	public void setStatusid(String statusid) {
		this.statusid = statusid;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getFrendstatus() {
		return frendstatus;
	}

	public void setFrendstatus(String frendstatus) {
		this.frendstatus = frendstatus;
	}

	public String getFrendComment() {
		return frendComment;
	}

	public void setFrendComment(String frendComment) {
		this.frendComment = frendComment;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
