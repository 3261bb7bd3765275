/*
 * Parses the home page response into four lists: carousel slides from index, news from news, and
 * two separate TeacherBean lists from teacher and Learning. Each list is created before parsing,
 * so every getter returns a list, which is empty when its key is missing. Elements that are not
 * objects are skipped.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :首页  最外层  bean
 */
public class ShouyeListBean {
	private String PageIndex;
	private String Page;
	private List<PagerBean> pagerBeans;
	private List<NewsBean> newsBeans;
	private List<TeacherBean> teacherBeans;
	//  学习老师
	private List<TeacherBean> learningTeacher;
	public ShouyeListBean(JSONObject json) {
		PageIndex = json.optString("PageIndex");
		Page = json.optString("Page");
		pagerBeans = new ArrayList<>();
		newsBeans = new ArrayList<>();
		teacherBeans = new ArrayList<>();
		learningTeacher=new ArrayList<>();
		JSONArray array = json.optJSONArray("index");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if (JObj != null) {
					pagerBeans.add(new PagerBean(JObj));
				}
			}
		}
		JSONArray array2 = json.optJSONArray("news");
		if (array2 != null) {
			for (int i = 0; i < array2.length(); i++) {
				JSONObject JObj = array2.optJSONObject(i);
				if (JObj != null) {
					newsBeans.add(new NewsBean(JObj));
				}
			}
		}
		// Both teacher and Learning produce TeacherBean items, the element type TeacherAdaper
		// takes, but they are kept in separate lists.
		JSONArray array3 = json.optJSONArray("teacher");
		if (array3 != null) {
			for (int i = 0; i < array3.length(); i++) {
				JSONObject JObj = array3.optJSONObject(i);
				if (JObj != null) {
					teacherBeans.add(new TeacherBean(JObj));
				}
			}
		}

		// Keys are case-sensitive: this one starts with a capital L, unlike index, news and
		// teacher.
		JSONArray array4 = json.optJSONArray("Learning");
		if (array4 != null) {
			for (int i = 0; i < array4.length(); i++) {
				JSONObject JObj = array4.optJSONObject(i);
				if (JObj != null) {
					learningTeacher.add(new TeacherBean(JObj));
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

	public List<TeacherBean> getLearningTeacher() {
		return learningTeacher;
	}

	public List<PagerBean> getPagerBeans() {
		return pagerBeans;
	}

	public List<NewsBean> getNewsBeans() {
		return newsBeans;
	}

	public List<TeacherBean> getTeacherBeans() {
		return teacherBeans;
	}
}
