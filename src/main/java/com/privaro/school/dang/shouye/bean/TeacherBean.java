/*
 * Builds a read-only teacher record from one JSON object in the constructor, and the getters then
 * only return the stored values. Every scalar field is read with optString, so a missing key
 * leaves an empty string instead of throwing. Numeric-looking values such as coordinates,
 * distance, price, quota counts and visit count are kept as strings and are not parsed. The nested
 * "course" array is turned into TeacherCourseBean entries in array order.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherBean {
	private String teacherid;
	private String userName;
	private String teacherName;
	private String teacherImg;
	private String schoolAge;
	private String newsContent;
	/**
	 * Coordinates and distance stay as strings, so callers must parse them before any arithmetic
	 * or map use.
	 */
	private String lat;
	private String lng;
	private String km;
	private String comments;
	private String createTime;
	private String minprice;
	private String visit;//浏览次数
	
	private String newsContentTitle;//工作经验
	private String characterContentTitle;//教学风格
	private String honourContentTitle;//荣誉证书
	private String characterContent;
	private String honourContent;
	
	public String getVisit() {
		return visit;
	}

	public String getNewsContentTitle() {
		return newsContentTitle;
	}

	public String getCharacterContentTitle() {
		return characterContentTitle;
	}

	public String getHonourContentTitle() {
		return honourContentTitle;
	}

	public String getCharacterContent() {
		return characterContent;
	}

	public String getHonourContent() {
		return honourContent;
	}
	
	public String getArrangingTime() {
		return arrangingTime;
	}
	//安排时间
	private String arrangingTime;
	//名额总数
	private String quotaTotal;
	//是否已在学习
	private String isLearning;
	//剩余名额 
	private String quota;
	
	public String getQuotaTotal() {
		return quotaTotal;
	}
	public String getIsLearning() {
		return isLearning;
	}
	public String getQuota() {
		return quota;
	}
	public String getMinprice() {
		return minprice;
	}

	/**
	 * Never null after construction: the constructor always assigns a fresh list, which may be
	 * empty.
	 */
	private List<TeacherCourseBean> course;

	public String getTeacherid() {
		return teacherid;
	}


	public String getUserName() {
		return userName;
	}


	public String getTeacherName() {
		return teacherName;
	}


	public String getTeacherImg() {
		return teacherImg;
	}


	public String getSchoolAge() {
		return schoolAge;
	}


	public String getNewsContent() {
		return newsContent;
	}


	public String getLat() {
		return lat;
	}


	public String getLng() {
		return lng;
	}


	public String getKm() {
		return km;
	}


	public String getComments() {
		return comments;
	}


	public String getCreateTime() {
		return createTime;
	}


	public List<TeacherCourseBean> getCourse() {
		return course;
	}

	/**
	 * Reads every key independently, so a partial JSON object still produces a bean. Absent keys
	 * give empty strings rather than nulls, which callers can compare without null checks.
	 */
	public TeacherBean(JSONObject json) {
		this.teacherid = json.optString("teacherid");
		this.userName = json.optString("userName");
		this.teacherName = json.optString("teacherName");
		this.teacherImg = json.optString("teacherImg");
		this.schoolAge = json.optString("schoolAge");
		this.newsContent = json.optString("newsContent");
		this.lat = json.optString("lat");
		this.lng = json.optString("lng");
		this.km = json.optString("km");
		this.comments = json.optString("comments");
		this.createTime = json.optString("createTime");
		this.minprice = json.optString("minprice");
		this.visit = json.optString("visit");
		
		this.newsContentTitle = json.optString("newsContentTitle");
		this.characterContentTitle = json.optString("characterContentTitle");
		this.honourContentTitle = json.optString("honourContentTitle");
		this.characterContent = json.optString("characterContent");
		this.honourContent = json.optString("honourContent");
		this.arrangingTime = json.optString("arrangingTime");
		this.quotaTotal = json.optString("quotaTotal");
		this.isLearning = json.optString("isLearning");
		
		this.quota = json.optString("quota");
		
		// The list is created before the array is checked, so a missing or non-array "course"
		// value yields an empty list rather than null.
		course = new ArrayList<TeacherCourseBean>();
		JSONArray array = json.optJSONArray("course");
		if (array != null) {
			for(int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				// Elements that are not JSON objects, such as numbers or nulls, are skipped
				// silently. For example, an array of three entries with one plain string gives two
				// courses.
				if (obj != null) {
					TeacherCourseBean bean = new TeacherCourseBean(obj);
					course.add(bean);
				}
			}
		}
	}
}
