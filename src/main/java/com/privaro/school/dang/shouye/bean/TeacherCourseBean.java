/*
 * Holds one course row from a teacher's "course" array, copying five string fields from JSON with
 * optString so that missing keys become empty strings.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

public class TeacherCourseBean {
	private String id;
	private String courseId;
	private String courseName;
	/**
	 * The JSON keys differ in case ("minPrice" but "maxprice"), and each key must match the server
	 * exactly.
	 */
	private String minPrice;
	private String maxprice;
	
	public String getId() {
		return id;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getMaxprice() {
		return maxprice;
	}

	public TeacherCourseBean(JSONObject json) {
		this.id = json.optString("id");
		this.courseId = json.optString("courseId");
		this.courseName = json.optString("courseName");
		this.minPrice = json.optString("minPrice");
		this.maxprice = json.optString("maxprice");
	}
}
