/*
 * Parses one page holding two arrays, CommentList and ClueList, and turns each element of either
 * into a CommentClueBean. The page counters are kept as raw strings.
 */
package com.privaro.school.dang.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc    :线索评论  分页数据返回 类
 */
public class CommentClueListBean {
	private String PageIndex;
	private String Page;
	private List<CommentClueBean> CommentList;
	//线索评论
	private List<CommentClueBean> ClueList;

	public CommentClueListBean(JSONObject json){
		PageIndex=json.optString("PageIndex");
		Page=json.optString("Page");
		// Both lists exist before parsing, so their getters never return null. Each array is read
		// independently, so a missing key empties only its own list, and elements that are not
		// objects are dropped.
		CommentList=new ArrayList<>();
		ClueList=new ArrayList<>();
		JSONArray array1 = json.optJSONArray("CommentList");
		if(array1!=null){
			for (int i = 0; i < array1.length(); i++) {
				JSONObject JObj = array1.optJSONObject(i);
				if(JObj!=null){
					CommentList.add(new CommentClueBean(JObj));
				}
			}
		}
		JSONArray array2 = json.optJSONArray("ClueList");
		if(array2!=null){
			for (int i = 0; i < array2.length(); i++) {
				JSONObject JObj = array2.optJSONObject(i);
				if(JObj!=null){
					ClueList.add(new CommentClueBean(JObj));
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

	public List<CommentClueBean> getCommentList() {
		return CommentList;
	}

	public List<CommentClueBean> getClueList() {
		return ClueList;
	}
}
