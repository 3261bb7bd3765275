/*
 * Pairs a login response body with the cookie store of the client that made the request, so the
 * worker thread can pass both to the handler as one Message.obj.
 */
package com.privaro.school.dang.contants;

import org.apache.http.client.CookieStore;

public class WathCookBean {
    private String jsonResult;
    private CookieStore cook;

    public WathCookBean(String jsonResult, CookieStore cook) {
        this.jsonResult=jsonResult;
        this.cook=cook;
    }



    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }

    public CookieStore getCook() {
        return cook;
    }

    public void setCook(CookieStore cook) {
        this.cook = cook;
    }




}
