/*
 * Exercises three picture screens under Robolectric. PicSelectActivity reads the Media provider
 * below, SelectPicShowActivity previews and deletes picked paths, and SinglePicShowActivity shows
 * one image. setUp prepares TestSupport's server and image loader before any screen starts. Each
 * test clicks real views and then reads result codes, result intents and toasts back through
 * Robolectric shadows.
 */
package com.privaro.school.dang.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The gallery picker, the preview of the picked photos and the single photo. */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {

    /** The media store of the device: two photos, oldest first, as the picker asks. */
    public static class Media extends ContentProvider {
        /**
         * Ignores the URI, selection and sort, and builds the cursor on whatever projection the
         * picker passes, so its single column holds the path. The grid's item 0 is new.jpg
         * although that row is added last, so the picker shows the rows in reverse order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/old.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/new.jpg"});
            return cursor;
        }

        /**
         * The other provider operations do nothing, because the tests rely only on query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        TestSupport.server(); // before URLCon is read: the single photo loads from the stand-in
        TestSupport.imageLoader();
    }

    @Test
    public void galleryPicksPhotosNewestFirstWithinTheLimitOfFive() {
        // Storage is mounted here so the picker lists the provider's photos; the end of the test
        // removes it to reach the empty case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        // picPathSize 4 means four photos are already picked and one more fits under the limit of
        // five. Tapping two photos makes 4+2=6, which OK refuses with a toast while the screen
        // stays open. Tapping one photo off leaves 4+1=5, which is accepted with result 105.
        PicSelectActivity a = Robolectric.buildActivity(PicSelectActivity.class,
                new Intent().putExtra("picPathSize", 4)).setup().get();
        GridView grid = a.findViewById(R.id.gridView1);
        Button ok = a.findViewById(R.id.btn_ok);
        assertEquals("/sdcard/DCIM/new.jpg", grid.getAdapter().getItem(0));

        tap(grid, 0);
        tap(grid, 1);
        assertEquals("完成(2)", ok.getText().toString());
        ok.performClick();
        assertEquals("您最多可以选择5张图片！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        tap(grid, 1);
        assertEquals("完成(1)", ok.getText().toString());
        ok.performClick();
        assertEquals(105, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/new.jpg"),
                shadowOf(a).getResultIntent().getStringArrayListExtra("picPaths"));
        assertTrue(a.isFinishing());

        // With storage removed and no extras, the picker shows its toast and never sets an adapter
        // on the grid.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        a = Robolectric.buildActivity(PicSelectActivity.class).setup().get();
        assertEquals("您还没有更多图片！", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) a.findViewById(R.id.gridView1)).getAdapter());
    }

    /**
     * Asks the adapter for the item's view so the click listener receives a real row view; the
     * position doubles as the id.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void previewDeletesTheShownPhotoAndHandsBackTheRest() {
        SelectPicShowActivity a = preview("a.jpg", "b.jpg", "c.jpg");
        TextView current = a.findViewById(R.id.txt_current_count);
        TextView all = a.findViewById(R.id.txt_all_count);
        assertEquals("1/3", current.getText() + "/" + all.getText());

        ((ViewPager) a.findViewById(R.id.viewpage)).setCurrentItem(1);
        // The pager index is zero-based and the counter one-based, so index 1 shows "2".
        assertEquals("2", current.getText().toString());
        // Deletes the shown photo, b.jpg. The back key then returns result 103 with the remaining
        // paths in their original order.
        a.findViewById(R.id.del_select_pic).performClick();
        assertEquals("2", all.getText().toString());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(103, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("a.jpg", "c.jpg"),
                shadowOf(a).getResultIntent().getStringArrayListExtra("picPaths"));

        // Deleting the only photo leaves none, so the screen finishes at once with result 104 and
        // never waits for back.
        a = preview("a.jpg");
        a.findViewById(R.id.del_select_pic).performClick();
        assertEquals(104, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    private static SelectPicShowActivity preview(String... paths) {
        Bundle bundle = new Bundle();
        // The preview screen reads its paths under "paths" and its starting index under "posi",
        // both inside the extras bundle.
        bundle.putStringArrayList("paths", new ArrayList<>(Arrays.asList(paths)));
        bundle.putInt("posi", 0);
        return Robolectric.buildActivity(SelectPicShowActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    @Test
    public void singlePhotoOffersDeleteOnlyForALocalFile() {
        // A local absolute path with flag 1 makes delete available, and clicking it finishes with
        // result code 1.
        Activity a = Robolectric.buildActivity(SinglePicShowActivity.class,
                new Intent().putExtra("img", "/sdcard/DCIM/new.jpg").putExtra("flag", 1)).setup().get();
        a.findViewById(R.id.btn_delete).performClick();
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // A relative path with no flag hides the delete button.
        a = Robolectric.buildActivity(SinglePicShowActivity.class,
                new Intent().putExtra("img", "img/lost1.png")).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.btn_delete).getVisibility());
    }
}
