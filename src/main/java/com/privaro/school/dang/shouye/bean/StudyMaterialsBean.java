/*
 * Holds a top-level resource category together with its second-level children, parsed in one pass
 * from a single JSON object.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :学习资料  分类 大类 bean
 */
public class StudyMaterialsBean {
	private String id;
	private String name;
	private List<StudyMaterials2Bean> childResourceType;

	public StudyMaterialsBean(JSONObject json){
		id=json.optString("id");
		name=json.optString("name");
		// The child list always exists. It stays empty if childResourceType is missing or not an
		// array, and entries that are not objects are skipped.
		childResourceType=new ArrayList<>();
		JSONArray array = json.optJSONArray("childResourceType");
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				JSONObject JObj = array.optJSONObject(i);
				if(JObj!=null){
					childResourceType.add(new StudyMaterials2Bean(JObj));
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<StudyMaterials2Bean> getChildResourceType() {
		return childResourceType;
	}
}
