package com.privaro.school.dang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss"};

    /**
     * 网络是否连接
     */
    public static boolean checkNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void Debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Shows a server time in the given pattern. The server sends "yyyy-MM-dd HH:mm:ss" (or with
     * slashes), "/Date(ms)/" or a 10-digit (seconds) or 13-digit (milliseconds) epoch; anything
     * else is returned as it came.
     */
    public static String DateFormat(String time, String pattern) {
        Date date = parse(time, null);
        return date == null ? time : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 时间转时间戳：the time, read with the given pattern, as Unix seconds; an unreadable time is
     * returned as it came.
     */
    public static String TimeToTimestamp(String time, String pattern) {
        Date date = parse(time, pattern);
        return date == null ? time : String.valueOf(date.getTime() / 1000);
    }

    private static Date parse(String time, String pattern) {
        if (time == null) {
            return null;
        }
        time = time.trim();
        Matcher matcher = NET_DATE.matcher(time);
        if (matcher.matches()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        if (time.matches("\\d{13}")) {
            return new Date(Long.parseLong(time));
        }
        if (time.matches("\\d{10}")) {
            return new Date(Long.parseLong(time) * 1000);
        }
        String[] patterns = pattern != null ? new String[]{pattern} : SERVER_PATTERNS;
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p).parse(time);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
