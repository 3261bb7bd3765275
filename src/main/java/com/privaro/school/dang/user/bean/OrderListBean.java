/*
 * Wraps one page of orders: the PageIndex and Page strings plus a list of OrderBean built from the
 * watchOrder array.
 */
package com.privaro.school.dang.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListBean {

    private String                PageIndex;
    private String                Page;
    private List<OrderBean>       watchOrder;

    /**
     * The list is created before parsing, so getWatchOrder never returns null. It stays empty when
     * watchOrder is missing or not an array, and elements that are not JSON objects are skipped
     * rather than stored.
     */
    public OrderListBean(JSONObject json) {
        PageIndex=json.optString("PageIndex");
        Page=json.optString("Page");
        watchOrder=new ArrayList<>();
        JSONArray array = json.optJSONArray("watchOrder");
        if (array!=null){
            for (int i = 0; i <array.length(); i++) {
                JSONObject optJsonObject = array.optJSONObject(i);
                if (optJsonObject!=null){
                    OrderBean orderBean=new OrderBean(optJsonObject);
                    watchOrder.add(orderBean);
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

    public List<OrderBean> getWatchOrder() {
        return watchOrder;
    }
}
