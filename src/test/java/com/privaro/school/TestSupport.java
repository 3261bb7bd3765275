package com.privaro.school;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StubServer;

/**
 * What every test needs: the stand-in server, started once and kept here (this class is loaded in
 * Robolectric's sandbox, like the app), with the app's address settings pointed at it; and a wait
 * that runs the main looper until the app's background work has come back.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /** The running stand-in; call it before the app reads URLCon or WatchCon. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("school.host", server.url());
            System.setProperty("school.sms", server.url());
            System.setProperty("watch.host", server.url() + "server/PPService.asmx");
        }
        return server;
    }

    /** A fresh ImageLoader on this test's application, as MainActivity sets one up. */
    public static void imageLoader() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    /** Runs the main looper until done holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Assert.fail("timed out waiting for the app");
    }

    /** A finger drag of dy pixels over the view, in four moves. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, 10 + dy * i / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }
}
