/*
 * Watch service settings. Only HOST can be overridden, through the watch.host system property.
 */
package com.privaro.school.dang.contants;

public class WatchCon {


    public static final String KEY="YOUR_WATCH_SERVICE_KEY";
    public static final String HOST=System.getProperty("watch.host", "http://cc.manbu.cc/server/PPService.asmx");

    public static final String XMPPHOST="http://cc.manbu.cc:5223";

}
