/*
 * Holds one answer record from JSON: id, answer text and image, publish status and creation time.
 */
package com.privaro.school.dang.user.bean;

import org.json.JSONObject;

/**
 * @Description:问题信息
 */
public class QuestionBean {
    private String         id  ;
    private String         answerImg  ;     //答案图片
    private String         answer  ;        //答案
    private String         answerStatus  ;  //是否发布  0不发布  1发布
    private String         createTime  ;    //创建时间

    /**
     * Copies each key of the same name with optString, so a missing key leaves an empty string.
     * answerStatus stays a string, so callers compare it against "0" or "1" as text.
     */
    public QuestionBean(JSONObject json) {
        id=json.optString("id");
        answerImg=json.optString("answerImg");
        answer=json.optString("answer");
        answerStatus=json.optString("answerStatus");
        createTime=json.optString("createTime");
    }

    public String getId() {
        return id;
    }

    public String getAnswerImg() {
        return answerImg;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public String getCreateTime() {
        return createTime;
    }
}
