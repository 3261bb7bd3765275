/*
 * Parses one page of homework: the PageIndex and Page strings, plus the objects of the HomeWord
 * array as HomeWorkBean items.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :家庭作业  分页数据 bean 类
 */
public class HomeWorkListBean {
	private String PageIndex;
	private String Page;
	private List<HomeWorkBean> HomeWord;

	public HomeWorkListBean(JSONObject json){
		PageIndex=json.optString("PageIndex");
		Page=json.optString("Page");
		// The key is HomeWord, exactly as spelled. The list is never null, stays empty when the
		// key is missing, and skips elements that are not objects.
		HomeWord=new ArrayList<>();
		JSONArray array = json.optJSONArray("HomeWord");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					HomeWord.add(new HomeWorkBean(JObj));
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

	public List<HomeWorkBean> getHomeWord() {
		return HomeWord;
	}
}
