/*
 * Parses one page of either list named above, choosing the JSON array by status. It passes status
 * on to each SchoolNewsBean, which then takes its id from id (status 1) or infoid (status 2).
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :校园新闻  bean 类
 * 校园活动 bean 类
 */
public class SchoolNewsListBean {
	private String PageIndex;
	private String Page;
	private List<SchoolNewsBean> News;

	public SchoolNewsListBean(JSONObject json,int status){
		PageIndex=json.optString("PageIndex");
		Page=json.optString("Page");
		News=new ArrayList<>();
		// Any status other than 1 or 2 leaves array null, so the list stays empty; it is never
		// null.
		JSONArray array = null;
		if(status==1){
			array = json.optJSONArray("News");
		}else if(status==2){//校园活动  的 数组 字段名称
			array = json.optJSONArray("Information");
		}
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					News.add(new SchoolNewsBean(JObj,status));
				}
			}
		}
	}

	public String getPageIndex() {
		return PageIndex;
	}

	public String getPage() {
		return Page;
	}

	public List<SchoolNewsBean> getNews() {
		return News;
	}
}
