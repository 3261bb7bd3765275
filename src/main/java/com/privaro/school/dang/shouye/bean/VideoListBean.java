/*
 * Parses the ResourceMv array into VideoBean items; the JSON key differs from the field name. The
 * list is never null, and non-object elements are skipped.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :名师视频  list bean 类
 */
public class VideoListBean {

	private List<VideoBean> videoBeans;

	public VideoListBean(JSONObject json){
		videoBeans=new ArrayList<>();
		JSONArray array = json.optJSONArray("ResourceMv");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					videoBeans.add(new VideoBean(JObj));
				}
			}
		}
	}

	public List<VideoBean> getVideoBeans() {
		return videoBeans;
	}
}
