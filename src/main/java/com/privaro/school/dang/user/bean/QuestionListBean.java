/*
 * Wraps one page of answers: the PageIndex and Page strings and a list of QuestionBean parsed from
 * the AnswerList array.
 */
package com.privaro.school.dang.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:问题信息
 */
public class QuestionListBean {
    public String PageIndex;
    public String Page;
    public List<QuestionBean> AnswerList;

    /**
     * AnswerList is always created, so it is empty rather than null when the array is missing, and
     * entries that are not JSON objects are skipped. The fields are public as well as exposed
     * through getters, so callers can replace them directly.
     */
    public QuestionListBean(JSONObject json) {
        PageIndex=json.optString("PageIndex");
        Page=json.optString("Page");
        AnswerList=new ArrayList<>();
        JSONArray array = json.optJSONArray("AnswerList");
        if (array!=null){
            for (int i = 0; i < array.length(); i++) {
                JSONObject optJSONObject = array.optJSONObject(i);
                if (optJSONObject!=null){
                    QuestionBean questionBean=new QuestionBean(optJSONObject);
                    AnswerList.add(questionBean);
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

    public List<QuestionBean> getAnswerList() {
        return AnswerList;
    }
}
