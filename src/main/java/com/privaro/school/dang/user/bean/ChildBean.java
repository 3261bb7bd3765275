/*
 * Describes one student linked to a user: school and class ids and names, student number, sex,
 * reading and like counts, and region ids. It can be built empty, from thirteen positional
 * strings, or from a JSON object, and every field has a setter, so instances stay mutable after
 * construction.
 */
package com.privaro.school.dang.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ChildBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes,
     * as long as this value itself is not changed.
     */
    private static final long serialVersionUID = 1L;

    private	String schoolname;	//学校名字
    private	String classname;	//班级名字
    private	String childid;//学生id
    private	String childnum;//学号
    private	String name;	//姓名
    private	String childsex;	//性别
    private	String schoolid;	//学校id
    private	String classid;	//班级id
    private	String reannum;	//阅读数
    private	String watchnum;	//点赞数
    private	String proid;//学生默认地址
    private	String cityid;
    private	String areaid;


    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public ChildBean(){

    }

    /**
     * All arguments are positional Strings, so the compiler cannot catch a swapped pair. childnum
     * comes second in the parameter list though it is assigned last, and each id comes before its
     * matching name (schoolid before schoolname, classid before classname).
     */
    public ChildBean(String childid, String childnum, String name, String childsex, String schoolid, String schoolname, String classid, String classname, String reannum, String watchnum, String proid, String cityid, String areaid) {
        this.childid = childid;
        this.name = name;
        this.childsex = childsex;
        this.schoolid = schoolid;
        this.schoolname = schoolname;
        this.classid = classid;
        this.classname = classname;
        this.reannum = reannum;
        this.watchnum = watchnum;
        this.proid = proid;
        this.cityid = cityid;
        this.areaid = areaid;
        this.childnum=childnum;
    }
    /**
     * JSON keys differ from the field names, for example childid comes from studentId and reannum
     * from readNumber, and their casing is mixed (schoolid but schoolName), so each key here must
     * match the JSON exactly, case included. optString turns a missing key into an empty string,
     * unlike the no-argument constructor, which leaves nulls.
     */
    public ChildBean(JSONObject jsonObject) {
        childid=jsonObject.optString("studentId");
        childnum= jsonObject.optString("studentNumber");
        name= jsonObject.optString("studentName");
        childsex= jsonObject.optString("studentsex");
        schoolid= jsonObject.optString("schoolid");
        schoolname= jsonObject.optString("schoolName");
        classid= jsonObject.optString("classId");
        classname= jsonObject.optString("className");
        reannum= jsonObject.optString("readNumber");
        watchnum= jsonObject.optString("watchNumber");
        proid= jsonObject.optString("proid");
        cityid= jsonObject.optString("cityid");
        areaid= jsonObject.optString("areaid");
    }

    public String getChildnum() {
        return childnum;
    }

    public void setChildnum(String childnum) {
        this.childnum = childnum;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClassname() {
        return classname;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChildsex() {
        return childsex;
    }

    public void setChildsex(String childsex) {
        this.childsex = childsex;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getReannum() {
        return reannum;
    }

    public void setReannum(String reannum) {
        this.reannum = reannum;
    }

    public String getWatchnum() {
        return watchnum;
    }

    public void setWatchnum(String watchnum) {
        this.watchnum = watchnum;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }
}
