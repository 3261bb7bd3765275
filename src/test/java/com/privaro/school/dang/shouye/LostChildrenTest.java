/*
 * Exercises the lost-children notices against the test server: publishing one through its
 * validation steps, filtering the nationwide grid by region and paging it, listing a family's own
 * notices, reading and posting comments and clues on a notice's detail page, and the full-screen
 * picture viewer. setUp starts the server and keeps it in a field, so tests can read back the
 * notices and uploaded files it stored. Logins are written straight into the userFile preferences.
 * The region picker, gallery and comment screen are answered with receiveResult. Lists are read
 * through texts, which binds every adapter row without laying the list out.
 */
package com.privaro.school.dang.shouye;

import static com.privaro.school.TestSupport.drag;
import static com.privaro.school.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.dang.city.ProvinceActivity;
import com.privaro.school.dang.pic.PicSelectActivity;
import com.privaro.school.dang.pic.ShowBigPicActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StubServer;

/** Lost-children notices, their comments and clues, and the full-screen pictures. */
@RunWith(RobolectricTestRunner.class)
public class LostChildrenTest {

    /**
     * The server for the current test; its lost store and file method let a test check what a
     * publish actually stored and uploaded.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Image loading is prepared before any activity is built, since the detail page and the
        // full-screen viewer load pictures from the server.
        TestSupport.imageLoader();
    }

    /** Logs in the seed family with that id (1 = A, 2 = B, which wrote notice 1). */
    private static void login(String userId) {
        // Sets isLogin and userId directly, using commit so both are written before the next
        // activity reads them; an empty id is used later to post as a guest.
        RuntimeEnvironment.getApplication().getSharedPreferences("userFile", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("userId", userId).commit();
    }

    @Test
    public void publishedNoticeCarriesThePickedTimeAndTwoPictures() throws Exception {
        login("1");
        BabyPublishActivity a = Robolectric.buildActivity(BabyPublishActivity.class).setup().get();
        View publish = a.findViewById(R.id.btn_publish);
        TextView time = a.findViewById(R.id.txt_select_miss_time);
        // Each publish click checks the next missing field and toasts about it, in this order:
        // name, age, time, area, address, description.
        publish.performClick();
        assertEquals("请输入孩子姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edt_baby_name)).setText("王小丫");
        publish.performClick();
        assertEquals("请输入孩子年龄", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edt_baby_age)).setText("6");
        // Choosing girl is what later makes childSex "2".
        a.findViewById(R.id.lay_linear_sex_girl).performClick();
        publish.performClick();
        assertEquals("请选择孩子失踪时间", ShadowToast.getTextOfLatestToast());

        // the wheel dialog: the year wheel dragged ten years back
        time.performClick();
        View year = ShadowDialog.getLatestDialog().findViewById(R.id.year);
        // The drag distance is ten times 32 density-independent pixels, converted to pixels with
        // the screen density; the picked date is then read back from the time field.
        drag(year, 10 * 32 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        String picked = time.getText().toString();
        // Only the year is checked: it must be ten below the current year and be followed by a
        // dash, so the date starts with the year.
        assertTrue(picked, picked.startsWith((Calendar.getInstance().get(Calendar.YEAR) - 10) + "-"));
        publish.performClick();
        assertEquals("请选择孩子失踪地点", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.txt_baby_miss_address).performClick();
        Intent region = shadowOf(a).getNextStartedActivity();
        assertEquals(ProvinceActivity.class.getName(), region.getComponent().getClassName());
        // The picker is answered with result code 1 and a full address name, which the detail page
        // shows at the end of the test.
        shadowOf(a).receiveResult(region, 1, region("2", "202", "20201", "广东省-深圳市-南山区"));
        publish.performClick();
        assertEquals("请输入孩子具体失踪地点", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edt_baby_miss_address)).setText("海岸城门口");
        publish.performClick();
        assertEquals("请输入具体描述", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edt_baby_dec)).setText("扎两个小辫。");

        // 拍照 without a memory card is told; two photos come from the gallery
        a.findViewById(R.id.btn_add_img).performClick();
        // Item 1 of the picture dialog needs a memory card, which the test environment lacks, so
        // only a toast follows; item 0 opens the gallery picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("内存卡不存在！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_add_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(PicSelectActivity.class.getName(), gallery.getComponent().getClassName());
        // Two small files with different contents let the upload check tell the pictures apart.
        byte[] one = {1, 2, 3}, two = {4, 5, 6, 7};
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo("one.jpg", one), photo("two.jpg", two)));
        // The gallery answers with result code 105 and the file paths, and the counter then shows
        // 2.
        shadowOf(a).receiveResult(gallery, 105, new Intent().putStringArrayListExtra("picPaths", photos));
        assertEquals("2", ((TextView) a.findViewById(R.id.txt_img_num)).getText().toString());

        // Counted before publishing, so the check below holds whatever notices the server was
        // seeded with.
        int before = server.lost.notices().size();
        publish.performClick();
        // Publishing uploads the pictures and posts the notice before the activity finishes.
        waitFor(a::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        List<JSONObject> notices = server.lost.notices();
        assertEquals(before + 1, notices.size());
        JSONObject notice = notices.get(notices.size() - 1);
        assertEquals("王小丫", notice.getString("childName"));
        assertEquals("2", notice.getString("childSex"));
        assertEquals("海岸城门口", notice.getString("childAddress"));
        // childImgMore is a comma-separated list of server file names, and both pictures must
        // appear in it.
        String[] images = notice.getString("childImgMore").split(",");
        assertEquals(2, images.length);
        // Byte arrays compare by identity, so each uploaded file and each source are turned into
        // strings with Arrays.toString; contains then finds both pictures in either order.
        List<String> uploaded = Arrays.asList(Arrays.toString(server.file(images[0])), Arrays.toString(server.file(images[1])));
        assertTrue(uploaded.contains(Arrays.toString(one)) && uploaded.contains(Arrays.toString(two)));

        // its details show the picked time
        BabyDetailActivty detail = detail(notice.getString("Id"), notice.getString("childImgMore"));
        TextView shown = detail.findViewById(R.id.txt_baby_time);
        waitFor(() -> shown.length() > 0);
        assertEquals(picked, shown.getText().toString());
        assertEquals("广东省-深圳市-南山区", ((TextView) detail.findViewById(R.id.txt_baby_addrss)).getText().toString());
    }

    @Test
    public void regionPickedOnTheNationwideTabFiltersTheNoticesAndLoadsItsNextPage() throws Exception {
        // The nationwide tab first loads every notice, so the seeded notice is in the grid.
        BabyGoHomeFragmentActivity a = Robolectric.buildActivity(BabyGoHomeFragmentActivity.class).setup().get();
        AdapterView<?> grid = a.findViewById(R.id.gridView1);
        waitFor(() -> grid.getAdapter() != null);
        assertTrue(texts(grid, R.id.txt_name).contains("李小宝 男 5岁"));

        a.findViewById(R.id.layout1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ProvinceActivity.class.getName(), pick.getComponent().getClassName());
        // Each region result binds a fresh adapter, so waiting for the adapter object to change
        // shows that the new load has arrived.
        Object all = grid.getAdapter();
        shadowOf(a).receiveResult(pick, 1, region("1", "101", "10102", "北京市-北京市-海淀区"));
        waitFor(() -> grid.getAdapter() != all);
        // The tab label shows areaname, the last part of the address name.
        assertEquals("海淀区", ((TextView) a.findViewById(R.id.txt1)).getText().toString());
        // Area 10102 has no notices, so the empty view shows; area 20101 then holds only the
        // seeded one and hides the empty view again.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());

        Object none = grid.getAdapter();
        shadowOf(a).receiveResult(pick, 1, region("2", "201", "20101", "广东省-广州市-天河区"));
        waitFor(() -> grid.getAdapter() != none);
        assertEquals(Arrays.asList("李小宝 男 5岁"), texts(grid, R.id.txt_name));
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());

        // six notices in 东城区: load more adds page 2 to page 1, then there is no more
        for (int i = 0; i < 6; i++) {
            // Six notices are added through the server's add request, all in area 10101 and named
            // n0 to n5; every request must answer 200.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "phone/ChildDynamicAdd.aspx?FamilyId=1&ChildSex=1&ChildAge=5&childName=n" + i
                    + "&ChildProvince=1&ChildCity=101&ChildArea=10101").openConnection();
            assertEquals(200, c.getResponseCode());
        }
        Object one = grid.getAdapter();
        shadowOf(a).receiveResult(pick, 1, region("1", "101", "10101", "北京市-北京市-东城区"));
        waitFor(() -> grid.getAdapter() != one);
        // A page holds five, so the first load stops at five of the six.
        assertEquals(5, grid.getAdapter().getCount());
        View refresh = a.findViewById(R.id.refresh_view);
        // A negative drag pulls the grid up to load the next page, which is appended: n5 to n1
        // from page one and n0 from page two, newest first.
        drag(refresh, -300);
        waitFor(() -> grid.getAdapter().getCount() > 5);
        assertEquals(Arrays.asList("n5 男 5岁", "n4 男 5岁", "n3 男 5岁", "n2 男 5岁", "n1 男 5岁", "n0 男 5岁"), texts(grid, R.id.txt_name));
        // Two seconds of main-looper time let the first load-more settle before the second drag,
        // which finds no page three and toasts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        drag(refresh, -300);
        assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myNoticesAreListedAndOpenTheirDetails() {
        // Family B wrote notice 1, so its own-notices list holds exactly that one row.
        login("2");
        BabyGoHomeFragmentActivity a = Robolectric.buildActivity(BabyGoHomeFragmentActivity.class).setup().get();
        // layout2 switches to the own-notices tab; listed waits for the list and its adapter,
        // which may still be absent right after the click.
        a.findViewById(R.id.layout2).performClick();
        AdapterView<?> mine = listed(a);
        assertEquals(1, mine.getAdapter().getCount());
        // The row is bound straight from the adapter, without a layout pass.
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals("男 5岁", ((TextView) row.findViewById(R.id.txt_sex_age)).getText().toString());
        assertEquals("2024-03-09 18:00", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
        // The address is the region name directly followed by the place text, with no separator.
        assertEquals("广东省-广州市-天河区天河公园南门", ((TextView) row.findViewById(R.id.txt_address)).getText().toString());

        // The clue area opens the detail page with the notice id and the unchanged picture list.
        row.findViewById(R.id.lay_rela_clue).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(BabyDetailActivty.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));
        assertEquals("img/lost1.png,img/lost2.png", open.getStringExtra("imgmore"));
    }

    @Test
    public void detailShowsTheNoticeAndItsCommentsAndClues() {
        // The notice fields load asynchronously, so the name's length is polled before any field
        // is read.
        BabyDetailActivty a = detail("1", "img/lost1.png,img/lost2.png");
        TextView name = a.findViewById(R.id.txt_baby_name);
        waitFor(() -> name.length() > 0);
        assertEquals("李小宝", name.getText().toString());
        assertEquals("男 5岁", ((TextView) a.findViewById(R.id.txt_baby_sex_age)).getText().toString());
        assertEquals("2024-03-09 16:00", ((TextView) a.findViewById(R.id.txt_baby_time)).getText().toString());
        assertEquals("穿红色外套，蓝色裤子。", ((TextView) a.findViewById(R.id.txt_baby_content)).getText().toString());

        ListView list = a.findViewById(R.id.list_pinglun);
        // layout2 is the comments tab and layout3 the clues tab; each tab binds its own adapter,
        // so a switch shows up as a new adapter object.
        a.findViewById(R.id.layout2).performClick();
        waitFor(() -> list.getAdapter() != null);
        assertTrue(texts(list, R.id.txt_address).contains("请大家帮忙转发！"));
        assertTrue(texts(list, R.id.txt_name).contains("李娜"));
        Object comments = list.getAdapter();
        a.findViewById(R.id.layout3).performClick();
        waitFor(() -> list.getAdapter() != comments);
        assertTrue(texts(list, R.id.txt_address).contains("好像在体育西路地铁站见过。"));
        // On the clues tab the post button shows the clue label.
        assertEquals("提供线索", ((TextView) a.findViewById(R.id.btn_pinglun_xiansuo)).getText().toString());
    }

    @Test
    public void commentAndClueArePostedAndListedAndEmptyIsTold() {
        // Posting as family A, so each posted entry must come back first in its list, under family
        // A's user name.
        login("1");
        BabyDetailActivty a = detail("1", "img/lost1.png,img/lost2.png");
        ListView list = a.findViewById(R.id.list_pinglun);
        String[][] tabs = {{"评论", "我也在找，已转发朋友圈&微博"}, {"提供线索", "下午三点在天河城门口见过"}};
        for (String[] tab : tabs) {
            // The first pair uses layout2 for comments and the second uses layout3 for clues.
            a.findViewById(tab[0].equals("评论") ? R.id.layout2 : R.id.layout3).performClick();
            Object old = list.getAdapter();
            // The tab's list must have loaded before posting; otherwise the adapter-change wait
            // after the post could catch this load instead.
            waitFor(() -> list.getAdapter() != old);
            a.findViewById(R.id.btn_pinglun_xiansuo).performClick();
            Intent post = shadowOf(a).getNextStartedActivity();
            // The post screen receives the tab name as titlename and shows it as its title.
            assertEquals(tab[0], post.getStringExtra("titlename"));
            CommentClueActivity c = Robolectric.buildActivity(CommentClueActivity.class, post).setup().get();
            assertEquals(tab[0], ((TextView) c.findViewById(R.id.txt_title_name)).getText().toString());
            // An empty submit only toasts; the text with an ampersand is then sent and must come
            // back intact.
            c.findViewById(R.id.btn_submit).performClick();
            assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
            ((EditText) c.findViewById(R.id.edt_comment)).setText(tab[1]);
            c.findViewById(R.id.btn_submit).performClick();
            waitFor(c::isFinishing);
            assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
            // The post screen finishes with result code 1; passing that result to the detail page
            // reloads the current tab.
            assertEquals(1, shadowOf(c).getResultCode());

            Object listed = list.getAdapter();
            shadowOf(a).receiveResult(post, 1, null);
            waitFor(() -> list.getAdapter() != listed);
            // The newest entry is row 0, carrying the posted text and the poster's name.
            assertEquals(tab[1], texts(list, R.id.txt_address).get(0));
            assertEquals("张伟", texts(list, R.id.txt_name).get(0));
        }

        // With an empty user id the post fails: the failure toast appears and the screen stays
        // open.
        login("");
        CommentClueActivity guest = Robolectric.buildActivity(CommentClueActivity.class,
                new Intent().putExtra("titlename", "评论").putExtra("childid", "1")).setup().get();
        ((EditText) guest.findViewById(R.id.edt_comment)).setText("没有登录");
        guest.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(guest.isFinishing());
    }

    @Test
    public void bannerPictureOpensFullScreenAndSwipesThroughAllPictures() {
        BabyDetailActivty a = detail("1", "img/lost1.png,img/lost2.png");
        ViewPager banner = a.findViewById(R.id.view_pager);
        // The banner has one page for each path in imgmore.
        assertEquals(2, banner.getAdapter().getCount());
        // Clicking the first banner page opens the full-screen viewer with every path, not only
        // the clicked one.
        banner.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowBigPicActivity.class.getName(), open.getComponent().getClassName());
        assertArrayEquals(new String[]{"img/lost1.png", "img/lost2.png"}, open.getStringArrayExtra("paths"));

        Activity big = Robolectric.buildActivity(ShowBigPicActivity.class, open).setup().get();
        ViewPager pager = big.findViewById(R.id.viewpage);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Moving to page 1 and idling the main looper makes the pager create that page's view, so
        // both pages are there for the loop.
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.image);
            // the server's picture (160 x 120), not the 48 x 48 placeholder of a failed load
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);
        }
        // Both pages are still children of the pager after the move.
        assertEquals(2, pager.getChildCount());
    }

    /** The list of my notices once the tab has shown it. */
    private static AdapterView<?> listed(Activity a) {
        // findViewById can return null until the tab's content is attached, so both the view and
        // its adapter are polled.
        waitFor(() -> a.findViewById(R.id.listView1) != null
                && ((AdapterView<?>) a.findViewById(R.id.listView1)).getAdapter() != null);
        return a.findViewById(R.id.listView1);
    }

    private BabyDetailActivty detail(String id, String imgmore) {
        // Opens the detail page the same way the own-notices list does, with the id and imgmore
        // extras.
        return Robolectric.buildActivity(BabyDetailActivty.class,
                new Intent().putExtra("id", id).putExtra("imgmore", imgmore)).setup().get();
    }

    /** The city picker's result for that area. */
    private static Intent region(String proid, String cityid, String areaid, String addressname) {
        // areaname is the text after the last dash: for 北京市-北京市-海淀区 it is 海淀区; with no dash,
        // lastIndexOf gives -1 and the whole name is kept.
        return new Intent().putExtra("proid", proid).putExtra("cityid", cityid).putExtra("areaid", areaid)
                .putExtra("addressname", addressname).putExtra("areaname", addressname.substring(addressname.lastIndexOf('-') + 1));
    }

    private static String photo(String name, byte[] bytes) throws Exception {
        // Writes the bytes to a file in the cache directory, replacing any file with that name,
        // and returns its path for the picPaths extra.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    /** The text of that view in every row the list shows. */
    private static List<String> texts(AdapterView<?> list, int id) {
        // Every row is bound with getView and no convertView, so off-screen rows are read too and
        // no layout pass is needed; the list must already have an adapter.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
