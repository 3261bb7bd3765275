/*
 * Parses one circle post from JSON: the scalar fields through optString, where a missing key gives
 * "", and the FrendStatus array into FriendBean items. The post has no setters, but getFrendStatus
 * returns the internal list itself, so changes to it show up here.
 */
package com.privaro.school.dang.find.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校信圈 一条说说, with its likes, comments and replies
 */
public class FriendCircleBean {
	private String friendId;
	//发表人
	private String familyId;
	private String familyName;
	private String familyImg;
	private String createTime;
	//内容 (Base64)
	private String friendcontent;
	//图片, comma-separated
	private String thumbImg;
	//"0" when the current user liked it
	private String somepraise;
	//点赞、评论、回复
	private List<FriendBean> FrendStatus;

	public FriendCircleBean(JSONObject json){
		friendId=json.optString("friendId");
		familyId=json.optString("familyId");
		familyName=json.optString("familyName");
		familyImg=json.optString("familyImg");
		createTime=json.optString("createTime");
		friendcontent=json.optString("friendcontent");
		thumbImg=json.optString("thumbImg");
		somepraise=json.optString("somepraise");
		// The list is always created, so getFrendStatus never returns null. A missing key or a
		// non-array value leaves it empty.
		FrendStatus=new ArrayList<>();
		JSONArray array = json.optJSONArray("FrendStatus");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				// Elements that are not objects are skipped, so the list can be shorter than the
				// array; for example, [{...}, 5] yields one entry.
				if(JObj!=null){
					FrendStatus.add(new FriendBean(JObj));
				}
			}
		}
	}

	public String getFriendId() {
		return friendId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getFamilyImg() {
		return familyImg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFriendcontent() {
		return friendcontent;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public String getSomepraise() {
		return somepraise;
	}

	public List<FriendBean> getFrendStatus() {
		return FrendStatus;
	}
}
