/*
 * Turns one JSON response into three lists of CityBean, one each for the Provinces, Cities and
 * area arrays. Each array is walked in order. Every element that is a JSON object becomes a
 * CityBean through the shared constructor, and any other element is skipped. A missing or
 * non-array key leaves its list empty instead of failing, so all three getters always return a
 * list.
 */
package com.privaro.school.dang.city.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListBean {
    private List<CityBean> proBeans;//省集合
    private List<CityBean> cityBeans;//城市集合
    private List<CityBean> areaBeans;//区域集合

    public CityListBean(JSONObject jsonObject) {
        //初始化

        proBeans=new ArrayList<>();
        cityBeans=new ArrayList<>();
        areaBeans=new ArrayList<>();


         //得到省
        JSONArray proArr = jsonObject.optJSONArray("Provinces");
        if (proArr!=null){
        for (int i=0;i<proArr.length();i++){
            JSONObject item = proArr.optJSONObject(i);
            if (item!=null){
                proBeans.add(new CityBean(item));

            }

        }
        }
        //得到城市
        JSONArray cityArr= jsonObject.optJSONArray("Cities");
        if (cityArr!=null){
        for (int i=0;i<cityArr.length();i++){
            JSONObject item= cityArr.optJSONObject(i);
            if (item!=null){
               cityBeans.add(new CityBean(item));


            }

        }
        }
        //得到区域
        JSONArray areaArr=jsonObject.optJSONArray("area");
        if (areaArr!=null){
        for (int i=0;i<areaArr.length();i++){
            JSONObject item=areaArr.optJSONObject(i);
            if (item!=null){
                areaBeans.add(new CityBean(item));


            }

        }
        }


    }

    /**
     * The getters hand out the lists themselves, not copies, so a change made by one caller is
     * seen by every other holder of this object.
     */
    public List<CityBean> getProBeans() {
        return proBeans;
    }

    public List<CityBean> getCityBeans() {
        return cityBeans;
    }

    public List<CityBean> getAreaBeans() {
        return areaBeans;
    }
}
