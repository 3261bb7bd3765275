/*
 * Digs the rows array out of the nested d object and builds one WatchRailingBean per object
 * element. If either level is missing, rows stays empty rather than null, so callers can iterate
 * it without checks.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :手表电子围栏列表 bean 类（SearchDevice_Geography 的返回：{"d":{"rows":[...]}}）
 */
public class WatchRailingListBean {
	private List<WatchRailingBean> rows;

	public WatchRailingListBean(JSONObject json) {
		rows = new ArrayList<WatchRailingBean>();
		JSONObject d = json.optJSONObject("d");
		if (d != null) {
			JSONArray array = d.optJSONArray("rows");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj = array.optJSONObject(i);
					if (jObj != null) {
						rows.add(new WatchRailingBean(jObj));
					}
				}
			}
		}
	}

	public List<WatchRailingBean> getRows() {
		return rows;
	}
}
