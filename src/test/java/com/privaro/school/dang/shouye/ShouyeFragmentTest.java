/*
 * Checks the home tab of MainActivity after a real login as family A: the header row with banner
 * and grid, the news list for the stored school, keyword search through SearchActivity,
 * pull-to-refresh across a logout and a new login, and the location toast. The location.fix system
 * property gives the location a fixed latitude, longitude and place name. It is cleared after
 * every test, so locationFailureIsTold runs without it. Rows are bound straight through the
 * adapter, where position 0 is the header.
 */
package com.privaro.school.dang.shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.school.MainActivity;
import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.chat.activity.SettingsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home tab of MainActivity (banner and news, search, location), for family A (school 1). */
@RunWith(RobolectricTestRunner.class)
public class ShouyeFragmentTest {

    @Before
    public void logIn() {
        HomeScreensTest.logIn();
    }

    @After
    public void noFix() {
        // Clearing the property keeps a fix set in one test out of the next.
        System.clearProperty("location.fix");
    }

    /** The news row at the position (0 is the header), bound as the list binds it. */
    private static View row(ListView list, int position) {
        // Binding through getView needs no layout, and the header takes position 0, so news rows
        // start at 1.
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void homeShowsBannerAndNewsSearchesAndOpensANewsRow() {
        // The place name after the second comma is what the location toast shows.
        System.setProperty("location.fix", "39.9071,116.3991,北京市东城区阳光实验小学");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView news = main.findViewById(R.id.list_jiaoyu_zixun);
        // the banner and the grid are the list's header row; the news of school 1 and the general ones follow
        TestSupport.waitFor(() -> news.getAdapter().getCount() == 6);
        // Six rows are the header plus five news items; the banner has two pages, each with its
        // own selector dot.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.lay_view_select)).getChildCount());
        assertEquals("儿童近视预防指南", title(news, 1));
        // showedToast looks through every toast shown, since other toasts can follow the location
        // one.
        assertTrue(ShadowToast.showedToast("当前位置：北京市东城区阳光实验小学"));

        main.findViewById(R.id.lay_rela_shouye_search).performClick();
        // The search screen is started for a result, which is handed back to MainActivity by hand
        // below.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键字搜索", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edt_search)).setText("足球");
        search.findViewById(R.id.btn_search).performClick();
        // An empty keyword only toasts; with a keyword the screen finishes at once.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // One news item matches, so the count is the header plus one, while the banner keeps its
        // two dots.
        TestSupport.waitFor(() -> news.getAdapter().getCount() == 2);
        assertEquals("校园足球联赛开赛", title(news, 1));
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.lay_view_select)).getChildCount());

        row(news, 1).findViewById(R.id.lay_rela_item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        // The row passes the news body to the detail screen Base64-encoded in the content extra.
        assertTrue(new String(Base64.decode(open.getStringExtra("content"), Base64.DEFAULT)).contains("校园足球联赛开赛"));
    }

    @Test
    public void pullDownShowsTheNewsOfTheSchoolNowStoredAfterLogoutAndLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView news = main.findViewById(R.id.list_jiaoyu_zixun);
        TestSupport.waitFor(() -> news.getAdapter().getCount() == 6);
        // The logout runs in a separately built SettingsActivity; MainActivity shows the change
        // only on its next pull-down.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.btn_logout).performClick();
        // A downward drag of 300 on the header triggers the refresh; without a school, the header
        // and two general news items remain.
        TestSupport.drag(main.findViewById(R.id.pull_refresh_head), 300);
        TestSupport.waitFor(() -> news.getAdapter().getCount() == 3); // the general news alone
        HomeScreensTest.logIn();
        // One second of main-looper time lets the new login settle before the second pull brings
        // school 1's news back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.drag(main.findViewById(R.id.pull_refresh_head), 300);
        TestSupport.waitFor(() -> news.getAdapter().getCount() == 6);
    }

    @Test
    public void locationFailureIsTold() {
        // With no location.fix set, locating fails and a toast reports it.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> ShadowToast.showedToast("定位失败！"));
    }
}
