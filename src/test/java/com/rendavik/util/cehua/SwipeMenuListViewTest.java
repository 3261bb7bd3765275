/*
 * Builds a SwipeMenuListView with a two-item menu over three rows, swipes the middle row open and
 * taps its rightmost item. It checks how far the row opens and what the click listener receives.
 * The main looper is idled after setup and after the tap so that layout and posted work complete.
 */
package com.rendavik.util.cehua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    private static void touch(View v, int action, float x, float y) {
        // Down time and metaState are both 0, and the event is recycled back to the pool once it
        // has been dispatched.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void menuItemOfSwipedRowReportsRowPositionItemIndexAndCallersItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity, null);
        list.setMenuCreator(menu -> {
            for (String title : new String[] {"编辑", "删除"}) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setBackground(new ColorDrawable(Color.RED));
                item.setWidth(90);
                item.setTitle(title);
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        });
        List<Object> clicks = new ArrayList<>();
        list.setOnMenuItemClickListener((position, menu, index) -> {
            // The listener records the row position, the menu item index and the adapter item at
            // that position.
            clicks.addAll(Arrays.asList(position, index, list.getAdapter().getItem(position)));
            return false;
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // The list has not scrolled, so the second visible child is adapter position 1.
        View row = list.getChildAt(1);
        float y = (row.getTop() + row.getBottom()) / 2f;
        // A 200 px leftward drag from x 300 to 100, with an intermediate move, along the row's
        // vertical centre.
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        // Two items of width 90 open the row by 2 × 90 = 180, which is less than the 200 px
        // dragged.
        assertEquals(180, row.getScrollX());

        // the rightmost 90 px are the second item, 删除
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 45, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 45, y);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1, index 1 and item b: the middle row and the second menu item.
        assertEquals(Arrays.asList(1, 1, "b"), clicks);
        // After the click the row is scrolled closed again.
        assertEquals(0, row.getScrollX());
    }
}
