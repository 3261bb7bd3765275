/*
 * Parses one page of circle posts: Page as a raw string and the Friend array into FriendCircleBean
 * items. Non-object elements are skipped, and a missing array leaves an empty, non-null list.
 */
package com.privaro.school.dang.find.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校信圈列表 分页数据返回 类
 */
public class FriendCircleListBean {
	//总页数
	private String Page;
	private List<FriendCircleBean> Friend;

	public FriendCircleListBean(JSONObject json){
		// Page is "" when the key is absent, which Integer.parseInt rejects.
		Page=json.optString("Page");
		Friend=new ArrayList<>();
		JSONArray array = json.optJSONArray("Friend");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					Friend.add(new FriendCircleBean(JObj));
				}
			}
		}
	}

	public String getPage() {
		return Page;
	}

	public List<FriendCircleBean> getFriend() {
		return Friend;
	}
}
