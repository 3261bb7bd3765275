/*
 * Runs a Runnable on the view's next animation frame through the API 16 View.postOnAnimation.
 */
package com.rendavik.util.photoView;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
