/*
 * Shared string constants: three file names, plus the keys for login state and user details kept
 * under them. Only the names are defined here. Which file holds which key is left to the code that
 * uses them.
 */
package com.privaro.school.dang.contants;

public class ShareCon {
    public  static final String USERFILE="userFile"; //用户信息文件
    public  static final String CITYFILE="cityFile";//城市信息文件
    public  static final String SHX520FILE="shx520File";//520信息文件

    public static final String ISLOGIN="isLogin";   //是否登录

    //用户的信息常量
    public static final String USERID="userId";//用户id
    public static final String FAMILYID="familyId";//家校信id
    public static final String USERPHONE="phone";//用户手机号

    public static final String SCHOOLID="schoolId"; //学校id
    public static final String CITYID="cityId";    //城市Id
    public static final String CITYNAME="cityName";     //城市名字
    public static final String USERNAME="userName";     //用户名字
    public static final String USERTEL="userTel";       //用户紧急电话
    public static final String USERIMG="userImg";      //用户头像
    /**
     * The stored string is spelled jiangting, unlike the constant's name, so always go through
     * JIANTING instead of retyping the key.
     */
    public static final String JIANTING="jiangting";//监听号码
    public static final String MOM="mom";
    public static final String DAD="dad";  //爸爸妈妈
    public static final String SOS="sos";  //sos拉黑
}
