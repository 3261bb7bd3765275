/*
 * Builds the address list from the FamilyAddress array, one AddressBean per object element.
 * Non-objects are skipped, and a missing key leaves an empty list. getAddressBeans hands back the
 * internal list, so changes to it are seen by this object.
 */
package com.privaro.school.dang.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 收货地址列表
 */
public class AddressListBean {
    private List<AddressBean> addressBeans;

    public AddressListBean(JSONObject json) {
        addressBeans = new ArrayList<AddressBean>();
        JSONArray array = json.optJSONArray("FamilyAddress");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    addressBeans.add(new AddressBean(object));
                }
            }
        }
    }

    public List<AddressBean> getAddressBeans() {
        return addressBeans;
    }
}
