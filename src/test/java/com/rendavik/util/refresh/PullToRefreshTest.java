/*
 * Drags PullToRefreshLayout and PullToRefreshView with TestSupport.drag and records which listener
 * each pull fires. Each drag idles the main looper so that posted work runs. Every finish call is
 * followed by a second of idle time before the next drag.
 */
package com.rendavik.util.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privaro.school.TestSupport;
import com.rendavik.util.refresh.allview.PullableListView;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets a fresh activity and
     * call log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private void show(ViewGroup container, ListView list, int rows) {
        String[] items = new String[rows];
        Arrays.fill(items, "row");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // -1 is MATCH_PARENT in both dimensions, so the list fills the container.
        container.addView(list, new ViewGroup.LayoutParams(-1, -1));
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View v, float dy) {
        TestSupport.drag(v, dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void layoutRefreshesOnPullDownLoadsOnPullUpAndIgnoresTheOtherFinish() {
        PullToRefreshLayout layout = new PullToRefreshLayout(activity, null);
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                calls.add("more");
            }
        });
        show(layout, new PullableListView(activity, null), 3);

        // A pull down of 300 starts a refresh.
        drag(layout, 300);
        layout.loadmoreFinish(PullToRefreshLayout.SUCCEED); // no load is running: the refresh goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second pull while the refresh is still running adds nothing.
        drag(layout, 300);
        assertEquals(Arrays.asList("refresh"), calls);

        // Once the refresh has ended and its second of idle time has passed, a pull up of 300
        // loads more.
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(layout, -300);
        assertEquals(Arrays.asList("refresh", "more"), calls);
    }

    @Test
    public void viewCallsHeaderAtTheTopAndFooterOnlyAtTheBottom() {
        PullToRefreshView view = new PullToRefreshView(activity, null);
        view.setOnHeaderRefreshListener(v -> calls.add("header"));
        view.setOnFooterRefreshListener(v -> calls.add("footer"));
        ListView list = new ListView(activity);
        // Fifty rows overflow the screen, so the list starts at its top but not at its end.
        show(view, list, 50);

        drag(view, 300);
        view.onHeaderRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(view, -300); // the list is not at its end: it scrolls
        assertEquals(Arrays.asList("header"), calls);

        // Jumping to the last row and idling five seconds brings the list to its end, after which
        // a pull up calls the footer listener.
        list.setSelection(49);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        drag(view, -300);
        assertEquals(Arrays.asList("header", "footer"), calls);
    }
}
