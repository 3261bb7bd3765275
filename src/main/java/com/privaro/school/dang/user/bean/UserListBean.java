/*
 * Holds a user's profile from JSON (status, username, family name, phone, id, image, school id and
 * name) together with the ChildBean list of the user's students.
 */
package com.privaro.school.dang.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:用户信息包含学生
 */
public class UserListBean {
    private String          status;
    private String          username;
    private String          familyName;
    private String          phone;
    private String      id;
    private String      schoolid;
    private String      img;
    private String        schoolName;
    private List<ChildBean> Child;

    /**
     * Scalar fields come from keys of the same name through optString, empty when absent. Child is
     * created before parsing, so it is never null; each object in the Child array becomes a
     * ChildBean through that class's JSON constructor, which reads its own keys such as studentId,
     * and non-object entries are skipped.
     */
    public UserListBean(JSONObject json) {
        status=json.optString("status");
        username=json.optString("username");
        familyName=json.optString("familyName");
        phone=json.optString("phone");
        id=json.optString("id");
        img=json.optString("img");
        schoolid=json.optString("schoolid");
        schoolName=json.optString("schoolName");
        Child=new ArrayList<>();

        JSONArray array = json.optJSONArray("Child");
       if (array!=null){
           for (int i = 0; i <array.length(); i++) {
              JSONObject optJSONObject = array.optJSONObject(i);
              if (optJSONObject!=null){
                  ChildBean childBean=new ChildBean(optJSONObject);
                  Child.add(childBean);
              }
           }
       }
    }

    public String getImg() {
        return img;
    }

    public String getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public List<ChildBean> getChild() {
        return Child;
    }
}
