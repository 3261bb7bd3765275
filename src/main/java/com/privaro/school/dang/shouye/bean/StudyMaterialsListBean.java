/*
 * Turns the sysResourceType array into StudyMaterialsBean categories. The list is always created,
 * so a missing or non-array key gives an empty list, never null. Elements that are not objects are
 * dropped.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :学习资料  分类 list bean 类
 */
public class StudyMaterialsListBean {

	private List<StudyMaterialsBean> sysResourceType;

	public StudyMaterialsListBean(JSONObject json){
		sysResourceType=new ArrayList<>();
		JSONArray array = json.optJSONArray("sysResourceType");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					sysResourceType.add(new StudyMaterialsBean(JObj));
				}
			}
		}
	}

	public List<StudyMaterialsBean> getSysResourceType() {
		return sysResourceType;
	}
}
