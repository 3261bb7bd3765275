/*
 * Checks DatePickUtils on five bare WheelViews. setCurrentDate followed by DatePick places the
 * year, month, day, hour and minute wheels on the given time. initDay clamps the day wheel when
 * the month is shorter, and a touch drag on the month wheel reaches the scroll listener given to
 * DatePick.
 */
package com.privaro.school.dang.shouye.datepick;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.rendavik.util.date.wheel.OnWheelScrollListener;
import com.rendavik.util.date.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatePickUtilsTest {

    @Test
    public void wheelsStartAtTheCurrentDateAndTheDayWheelFollowsTheMonth() {
        Context context = RuntimeEnvironment.getApplication();
        WheelView[] w = new WheelView[5];
        for (int i = 0; i < w.length; i++) {
            w[i] = new WheelView(context, null);
        }
        // Records the listener calls in order, with the wheel's index at the end of each scroll.
        List<String> events = new ArrayList<>();
        DatePickUtils utils = new DatePickUtils(context);
        utils.setCurrentDate(2024, 3, 31, 13, 45);
        utils.DatePick(w[0], w[1], w[2], w[3], w[4], new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                events.add("finished " + wheel.getCurrentItem());
            }
        });
        // Month and day wheels count from 1, so 3 and 31 sit at indexes 2 and 30; the hour and
        // minute wheels start at 0, and the year wheel is offset by 74.
        assertEquals(Arrays.asList(74, 2, 30, 13, 45), Arrays.asList(w[0].getCurrentItem(),
                w[1].getCurrentItem(), w[2].getCurrentItem(), w[3].getCurrentItem(), w[4].getCurrentItem()));

        // the 31st falls to the month's last day: index 28 (the 29th), then index 27 (the 28th)
        utils.initDay(w[2], 2024, 2);
        assertEquals(28, w[2].getCurrentItem());
        // The February of a common year follows the leap one.
        utils.initDay(w[2], 2023, 2);
        assertEquals(27, w[2].getCurrentItem());

        // dragging the month wheel up by about one item selects the next month
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 80, then move and up at y 40, makes a 40-pixel upward drag.
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10,
                    action == MotionEvent.ACTION_DOWN ? 80 : 40, 0);
            w[1].dispatchTouchEvent(e);
            e.recycle();
        }
        assertEquals(Arrays.asList("started", "finished 3"), events);
    }
}
