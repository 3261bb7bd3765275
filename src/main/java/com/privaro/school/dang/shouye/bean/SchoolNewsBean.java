package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

/**
 * desc    :校园新闻  list  的 项目 bean 类
 * 校园活动 list  的 项目 bean 类
 */
public class SchoolNewsBean {
	private String newsid;
	private String title;
	private String createTime;

	/**
	 * status selects the id key: 1 reads "id" and 2 reads "infoid". Any other value leaves newsid
	 * null.
	 */
	public SchoolNewsBean(JSONObject json,int status){
		if(status==1){
			newsid=json.optString("id");
		}
		else if(status==2){
			newsid=json.optString("infoid");
		}
		title=json.optString("title");
		createTime=json.optString("createTime");

	}

	public String getNewsid() {
		return newsid;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}
}
