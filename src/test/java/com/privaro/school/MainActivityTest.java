package com.privaro.school;

import static com.privaro.school.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.school.chat.activity.SettingsActivity;
import com.privaro.school.dang.db.ChildDaoImpl;
import com.privaro.school.dang.find.FriendCircleActivity;
import com.privaro.school.dang.shouye.AskAndAnswerActivity;
import com.privaro.school.dang.shouye.TeacherOnlineActivity;
import com.privaro.school.dang.shouye.watch.BuyWatchActivity;
import com.privaro.school.dang.user.LoginActivity;
import com.privaro.school.dang.user.bean.ChildBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StubServer;

/** The start (MainActivity's tabs) and the me page (profile, avatar, settings and logout, login, cache clearing) as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private static ScheduledExecutorService timer(MainActivity main) {
        Object scroll = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mShouyeFragment"), "pagerScroll");
        return ReflectionHelpers.getField(scroll, "scheduledExecutorService");
    }

    private static boolean bannerRunning(MainActivity main) {
        ScheduledExecutorService timer = timer(main);
        return timer != null && !timer.isShutdown();
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void findTabOpensItsFourScreensAndTheBannerTimerFollowsTheHomeTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ListView news = main.findViewById(R.id.list_jiaoyu_zixun);
        waitFor(() -> news.getAdapter().getCount() > 1);

        main.findViewById(R.id.txt_tab_find).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_find).getVisibility());
        assertFalse(bannerRunning(main));
        int[] rows = {R.id.txt_friend_circle, R.id.txt_teacher_online, R.id.txt_ask_answer, R.id.txt_buy_watch};
        Class<?>[] screens = {FriendCircleActivity.class, TeacherOnlineActivity.class, AskAndAnswerActivity.class, BuyWatchActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
        main.findViewById(R.id.txt_tab_home).performClick();
        assertTrue(bannerRunning(main));
        main.findViewById(R.id.txt_tab_me).performClick();
        assertFalse(bannerRunning(main));
        main.findViewById(R.id.txt_tab_home).performClick();
        c.pause();
        assertFalse(bannerRunning(main));
        c.resume();
        assertTrue(bannerRunning(main));
        c.pause();
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void mePageShowsTheFamilyUploadsTheAvatarAndShowsTheLogoutFromSettings() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userFile", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).putString("userId", "1")
                .putString("familyId", "100001").putString("userName", "张伟").putString("phone", "13800000001").commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.txt_tab_me).performClick();
        waitFor(() -> main.findViewById(R.id.txt_user_name) != null);
        TextView name = main.findViewById(R.id.txt_user_name);
        assertEquals("张伟    13800000001", name.getText().toString());
        assertEquals("家校信ID：100001", ((TextView) main.findViewById(R.id.txt_family_id)).getText().toString());
        main.findViewById(R.id.lay_rela_userinfo).performClick();
        assertEquals("100001", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

        main.findViewById(R.id.img_user_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File photo = new File(Environment.getExternalStorageDirectory(), "school").listFiles()[0];
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String img = server.account.family("1").optString("img");
        assertEquals(server.url() + img, app.getSharedPreferences("userFile", Context.MODE_PRIVATE).getString("userImg", ""));
        assertTrue(server.file(img).length > 0);

        new ChildDaoImpl().saveChild(app, new ChildBean("1", "", "A", "", "", "", "", "", "", "", "", "", ""));
        main.findViewById(R.id.lay_rela_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        c.pause();
        Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().findViewById(R.id.btn_logout).performClick();
        c.resume();
        assertFalse(app.getSharedPreferences("userFile", Context.MODE_PRIVATE).getBoolean("isLogin", false));
        assertEquals(0, new ChildDaoImpl().getAllChild(app).size());
        assertEquals(main.getString(R.string.acc_not_login), name.getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.txt_family_id)).getText().toString());
        main.findViewById(R.id.img_user_head).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.lay_rela_feedback).performClick();
        assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerTimerRunsOnAfterAPullDownAndAfterASwipeTheListTakes() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ListView news = c.get().findViewById(R.id.list_jiaoyu_zixun);
        waitFor(() -> news.getAdapter().getCount() > 1);
        c.pause().resume();
        // a pull-down builds a new banner: the old one's timer stops, the new one's runs
        ScheduledExecutorService old = timer(c.get());
        TestSupport.drag(c.get().findViewById(R.id.pull_refresh_head), 300);
        waitFor(() -> timer(c.get()) != old);
        assertTrue(old.isShutdown());

        // across the banner: the pager drags it and stops the timer; then upward: the list takes it
        long t = SystemClock.uptimeMillis();
        float[][] at = {{10, 10}, {60, 10}, {100, 10}, {100, -190}};
        for (int i = 0; i < at.length; i++) {
            assertEquals(i < 3, bannerRunning(c.get()));
            news.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at[i][0], at[i][1], 0));
        }
        assertTrue(bannerRunning(c.get()));
        c.pause();
    }
}
