/*
 * Parses one page of watches. PageIndex and Page are kept as strings, and each object in the
 * "sysWatch" array becomes a WatchBean, which in turn parses its own attributes.
 */
package com.privaro.school.dang.shouye.watch.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchListBean {
    private String PageIndex;
    private String Page;
    private List<WatchBean> sysWatch;
   public WatchListBean(JSONObject object){
       PageIndex=object.optString("PageIndex");
       Page=object.optString("Page");
       sysWatch=new ArrayList<WatchBean>();
       JSONArray array=object.optJSONArray("sysWatch");
       if(array!=null){
           for (int i = 0; i <array.length() ; i++) {
            JSONObject object1=array.optJSONObject(i);
               // Non-object entries are dropped, and a missing array leaves an empty, non-null
               // list.
               if(object1!=null){
                   sysWatch.add(new WatchBean(object1));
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

    public List<WatchBean> getSysWatch() {
        return sysWatch;
    }
}
