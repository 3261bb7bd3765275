/*
 * Holds one news item from the news array that ShouyeListBean reads. Each of the four keys is read
 * with optString, so a missing key yields an empty string.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

/**
 * desc    :首页新闻  bean类
 */
public class NewsBean {
	private String newsid;
	private String title;
	private String newsContent;
	private String createTime;

	public NewsBean(JSONObject json){
		newsid=json.optString("newsid");
		title=json.optString("title");
		newsContent=json.optString("newsContent");
		createTime=json.optString("createTime");
	}

	public String getNewsid() {
		return newsid;
	}

	public String getTitle() {
		return title;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public String getCreateTime() {
		return createTime;
	}
}
