/*
 * Parses one watch item from JSON. Scalar fields are copied as strings through optString, so
 * missing keys become empty strings. The nested "attribute" array becomes a list of WatchAttribute
 * objects.
 */
package com.privaro.school.dang.shouye.watch.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchBean {
    private String id;
    private String title;
    private String pic;
    private String price;
    private String picList;
    private String watchMessage;
    private List<WatchAttribute> attribute;
    public WatchBean(JSONObject object){
        id=object.optString("id");
        title=object.optString("title");
        pic=object.optString("pic");
        price=object.optString("price");
        picList=object.optString("picList");
        watchMessage=object.optString("watchMessage");
        // The list is created before parsing, so getAttribute never returns null; it stays empty
        // when the array is absent or is not an array.
        attribute=new ArrayList<WatchAttribute>();
        JSONArray array=object.optJSONArray("attribute");
        if(array!=null){
            for (int i = 0; i <array.length() ; i++) {
                JSONObject object1=array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if(object1!=null){
                    attribute.add(new WatchAttribute(object1));

                }
            }
        }
    }

    public String getPicList() {
        return picList;
    }

    public String getWatchMessage() {
        return watchMessage;
    }

    public List<WatchAttribute> getAttribute() {
        return attribute;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }
}
