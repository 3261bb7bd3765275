/*
 * Copies a video's name and address strings out of a JSON object; a missing key becomes an empty
 * string.
 */
package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

public class VideoBean {

	private String mvName;
	private String mvAddress;
	
	public VideoBean(JSONObject json) {
		this.mvName = json.optString("mvName");
		this.mvAddress = json.optString("mvAddress");
	}

	public String getMvName() {
		return mvName;
	}

	public String getMvAddress() {
		return mvAddress;
	}
}
