/*
 * Holds one comment or clue record parsed from a JSON object. CommentClueListBean fills both of
 * its lists with this same type, so any field a given record lacks is simply empty.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

public class CommentClueBean {
//	评论	id
	private String id;
//	家长ID
	private String familyId;
//	家长姓名
	private String familyName;
//	反馈状态
	private String commentStatus;
//	反馈内容
	private String commentResult;
	private String comment;
	private String createTime;

	private String clue;
	private String img;

	/**
	 * Each field is copied from the key of the same name. optString returns an empty string for a
	 * missing key, so the getters never return null.
	 */
	public CommentClueBean(JSONObject json){
		id=json.optString("id");
		familyId=json.optString("familyId");
		familyName=json.optString("familyName");
		commentStatus=json.optString("commentStatus");
		commentResult=json.optString("commentResult");
		comment=json.optString("comment");
		createTime=json.optString("createTime");
		clue=json.optString("clue");
		img=json.optString("img");
	}

	public String getImg() {
		return img;
	}

	public String getId() {
		return id;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getCommentStatus() {
		return commentStatus;
	}

	public String getCommentResult() {
		return commentResult;
	}

	public String getComment() {
		return comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getClue() {
		return clue;
	}
}
