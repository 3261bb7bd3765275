/*
 * Holds one colour and price option of a watch, read from a JSON object; each field is that key's
 * string value, or an empty string when the key is missing.
 */
package com.privaro.school.dang.shouye.watch.bean;

import org.json.JSONObject;

public class WatchAttribute {
    private String attributeid;
    private String attrcolor;
    private String attrprice;
    public WatchAttribute(JSONObject object){
        attributeid=object.optString("attributeid");
        attrcolor=object.optString("attrcolor");
        attrprice=object.optString("attrprice");

    }

    public String getAttributeid() {
        return attributeid;
    }

    public String getAttrcolor() {
        return attrcolor;
    }

    public String getAttrprice() {
        return attrprice;
    }
}
