/*
 * Holds one carousel slide, built from an element of the index array in ShouyeListBean.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

/**
 * desc    :幻灯片  轮播图  bean 类
 */
public class PagerBean {
	private String id;
	private String img;
	private String type;//	类型
	private String indexcontent;//	详细信息ID

	/**
	 * A missing key leaves its field as an empty string rather than null.
	 */
	public PagerBean(JSONObject json) {
		id = json.optString("id");
		img = json.optString("img");
		type = json.optString("type");
		indexcontent = json.optString("indexcontent");
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public String getIndexcontent() {
		return indexcontent;
	}
}
