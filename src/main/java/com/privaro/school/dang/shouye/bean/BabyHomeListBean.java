/*
 * Parses one page of the child list: the page fields stay as strings, and each object in the
 * ChildDynamic array becomes a BabyHomeBean.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :宝宝回家   list  是 项目  bean 类
 */
public class BabyHomeListBean {
	private String PageIndex;
	private String Page;
	private List<BabyHomeBean> ChildDynamic;

	public BabyHomeListBean(JSONObject json){
		PageIndex=json.optString("PageIndex");
		Page=json.optString("Page");
		// The list is created before parsing, so getChildDynamic never returns null. A missing or
		// non-array key leaves it empty, and elements that are not objects are skipped.
		ChildDynamic=new ArrayList<>();
		JSONArray array = json.optJSONArray("ChildDynamic");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					ChildDynamic.add(new BabyHomeBean(JObj));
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

	public List<BabyHomeBean> getChildDynamic() {
		return ChildDynamic;
	}
}
