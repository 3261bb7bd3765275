/*
 * Holds one order entry from JSON: order ids, the delivery address and contact, the ordered item's
 * id, colour and price, total and quantity, payment and shipping state, courier data, timestamps,
 * and a title and picture. OrderListBean builds one instance per object in its watchOrder array;
 * the constructor copies every key once and only getters follow, so the object does not change
 * afterwards.
 */
package com.privaro.school.dang.user.bean;

import org.json.JSONObject;

/**
 * @Description: 订单列表信息
 */
public class OrderBean {
    private String orderid;
    private String ordernumber;
    private String proid;
    private String cityid;
    private String areaid;
    private String address;
    private String addmre;
    private String contactphone;
    private String contactpeople;
    private String watchid;
    private String watchattribucolor;
    private String watchattrbuprice;
    /**
     * Prices, quantity, status and times are all kept as strings; arithmetic or date handling
     * needs parsing first, and an empty string from a missing key will not parse as a number.
     */
    private String totalprice;
    private String num;
    private String payStatus;
    private String couriernumber;
    private String courier;
    /**
     * Its getter is named getGetOut because the field name already begins with get.
     */
    private String getOut;
    private String payTime;
    private String outTime;
    private String createTime;
    private String title;
    private String pic;

    /**
     * Each field reads the JSON key spelled exactly like the field, including watchattribucolor
     * and watchattrbuprice as written, so renaming a field must not change its key string.
     * optString turns a missing key into an empty string.
     */
    public OrderBean(JSONObject json) {
        orderid=json.optString("orderid");
        ordernumber=json.optString("ordernumber");
        proid=json.optString("proid");
        cityid=json.optString("cityid");
        areaid=json.optString("areaid");
        address=json.optString("address");
        addmre=json.optString("addmre");
        contactphone=json.optString("contactphone");
        contactpeople=json.optString("contactpeople");
        watchid=json.optString("watchid");
        watchattribucolor=json.optString("watchattribucolor");
        watchattrbuprice=json.optString("watchattrbuprice");
        totalprice=json.optString("totalprice");
        num=json.optString("num");
        payStatus=json.optString("payStatus");
        couriernumber=json.optString("couriernumber");
        courier=json.optString("courier");
        getOut=json.optString("getOut");
        payTime=json.optString("payTime");
        outTime=json.optString("outTime");
        createTime=json.optString("createTime");
        title=json.optString("title");
        pic=json.optString("pic");
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrdernumber() {
        return ordernumber;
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

    public String getWatchid() {
        return watchid;
    }

    public String getWatchattribucolor() {
        return watchattribucolor;
    }

    public String getWatchattrbuprice() {
        return watchattrbuprice;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getNum() {
        return num;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getCouriernumber() {
        return couriernumber;
    }

    public String getCourier() {
        return courier;
    }

    public String getGetOut() {
        return getOut;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getCreateTime() {
        return createTime;
    }
}
