/*
 * Holds one province, city or area record read from an org.json object. The same constructor
 * serves all three kinds, so every instance fills all six fields, and callers read only the pair
 * that fits the record's level.
 */
package com.privaro.school.dang.city.bean;

import org.json.JSONObject;

public class CityBean {
    private String proId;//省份id
    private String proName;//省名字

    private String cityId;//城市id
    private String cityName;//城市名字

    private String areaId;//区域id
    private String areaName;

    public CityBean(JSONObject item) {//省、城市、区域都用这个JsonObject构造
        this.proId=item.optString("proId");
        this.proName=item.optString("proName");

        this.cityId=item.optString("id");
        this.cityName=item.optString("cityname");

        // cityId and areaId both read the id key, so they always hold the same value. optString
        // turns an absent key into an empty string instead of throwing.
        this.areaId=item.optString("id");
        this.areaName=item.optString("areaName");
    }



    public String getProId() {
        return proId;
    }

    public String getProName() {
        return proName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
