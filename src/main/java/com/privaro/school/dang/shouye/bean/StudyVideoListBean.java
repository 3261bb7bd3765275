/*
 * Parses one page of study videos: PageIndex and Page as strings, and each object of the Resource
 * array as a StudyVideoBean.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :学习 视频  list  分页数据 bean 类
 */
public class StudyVideoListBean {

	private String PageIndex;
	private String Page;
	private List<StudyVideoBean> Resource;

	public StudyVideoListBean(JSONObject json){
		PageIndex=json.optString("PageIndex");
		Page=json.optString("Page");
		// Resource is created before parsing, so getResource never returns null. A missing array
		// leaves it empty, and elements that are not objects are dropped.
		Resource=new ArrayList<>();
		JSONArray array = json.optJSONArray("Resource");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					Resource.add(new StudyVideoBean(JObj));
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

	public List<StudyVideoBean> getResource() {
		return Resource;
	}
}
