/*
 * Holds one delivery address read from a JSON object: region ids with their display names, the
 * street address, the contact person and phone, and a default flag. The constructor copies every
 * value once and only getters follow, so an instance does not change after it is built.
 */
package com.privaro.school.dang.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description:默认地址
 */
public class AddressBean implements Serializable{
    private String proname;
    private String cityname;
    private String areaname;
    private String id;
    private String proid;
    private String cityid;
    private String areaid;
    private String address;
    private String addmre;
    private String contactphone;
    private String contactpeople;
    private String isdefault;

    /**
     * Reads each field from the JSON key spelled exactly like the field, using optString, so a
     * missing key yields an empty string rather than null. Every value, including the ids and
     * isdefault, stays a string for callers to compare or parse.
     */
    public AddressBean(JSONObject json) {
        id=json.optString("id");
        proid=json.optString("proid");
        cityid=json.optString("cityid");
        areaid=json.optString("areaid");
        address=json.optString("address");
        addmre=json.optString("addmre");
        contactphone=json.optString("contactphone");
        contactpeople=json.optString("contactpeople");
        isdefault=json.optString("isdefault");
        proname=json.optString("proname");
        cityname=json.optString("cityname");
        areaname=json.optString("areaname");
    }

    public String getProname() {
        return proname;
    }

    public String getCityname() {
        return cityname;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getId() {
        return id;
    }

    public String getProid() {
        return proid;
    }

    public String getCityid() {
        return cityid;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getAddress() {
        return address;
    }

    public String getAddmre() {
        return addmre;
    }

    public String getContactphone() {
        return contactphone;
    }

    public String getContactpeople() {
        return contactpeople;
    }

    public String getIsdefault() {
        return isdefault;
    }
}
