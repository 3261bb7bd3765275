/*
 * Drives the study screens in Robolectric against the StubServer from TestSupport. It covers
 * subcategory browsing as a guest and as logged-in family 1, free and paid videos through to
 * playback, teacher sorting and paging, a teacher profile, and posting a question with a picture.
 * Login state is only what login() writes into the userFile preferences, so a test that skips it
 * runs as a guest. Server records are counted before an action and compared after, and Billing is
 * set back to unpaid after every test, so the tests don't depend on each other's order.
 */
package com.privaro.school.dang.shouye;

import static com.privaro.school.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.dang.contants.URLCon;
import com.rendavik.util.refresh.PullToRefreshView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.Billing;
import standin.StubServer;

/** Study materials, videos, teachers and questions, as family A (1) or a guest. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * Taken fresh from TestSupport before each test; its study purchases and questions are read
     * back to check what the screens sent.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.imageLoader();
    }

    @After
    public void unpaid() {
        // Resets the payment outcome after each test so that a paid state set by one test can't
        // reach the next; the payments here are expected to fail.
        Billing.setPaid(false);
    }

    @Test
    public void subCategoryOpensItsVideosOnlyWhenLoggedIn() {
        // Built without login(), so the cell click below must start nothing.
        StudyMaterialsActivity guest = Robolectric.buildActivity(StudyMaterialsActivity.class).setup().get();
        GridView grid = guest.findViewById(R.id.gridView1);
        waitFor(() -> grid.getAdapter() != null);
        View cell = row(grid, 0);
        assertEquals("一年级语文", text(cell, R.id.txt_title));
        cell.findViewById(R.id.lay_linear_item).performClick();
        // A guest's click on a subcategory opens nothing, while the same click after login opens
        // its videos.
        assertNull(shadowOf(guest).getNextStartedActivity());
        ListView types = guest.findViewById(R.id.listView);
        assertEquals("数学", text(row(types, 1), R.id.txt_btn_title));
        // No view is passed; position and id 1 select the second type, and the grid reloads in
        // place with that type's subcategories.
        types.performItemClick(null, 1, 1);
        assertEquals("一年级数学", text(row(grid, 0), R.id.txt_title));

        login();
        // A second activity is built after login instead of reusing the one created as a guest.
        StudyMaterialsActivity user = Robolectric.buildActivity(StudyMaterialsActivity.class).setup().get();
        GridView userGrid = user.findViewById(R.id.gridView1);
        waitFor(() -> userGrid.getAdapter() != null);
        row(userGrid, 1).findViewById(R.id.lay_linear_item).performClick();
        Intent intent = shadowOf(user).getNextStartedActivity();
        assertEquals(StudyMaterialsTeacherListActivity.class.getName(), intent.getComponent().getClassName());
        // The subcategory id comes from the clicked cell, and family id 1 matches the userId that
        // login() stores.
        assertEquals("12", intent.getStringExtra("id"));
        assertEquals("1", intent.getStringExtra("familyid"));
    }

    @Test
    public void freeVideoPlaysItsEpisode() {
        StudyMaterialsTeacherListActivity list = videos();
        View row = row(list.findViewById(R.id.content_view), 0);
        assertEquals("拼音入门", text(row, R.id.txt_teacher_title));
        assertEquals("免费", text(row, R.id.txt_pay_status));
        // A free row opens its episodes at once, passing the video id as an extra.
        row.findViewById(R.id.lay_linear_item).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("id"));

        StudyMaterialsTeacherDetailsActivity details = Robolectric.buildActivity(StudyMaterialsTeacherDetailsActivity.class, intent).setup().get();
        GridView grid = details.findViewById(R.id.gridView1);
        waitFor(() -> grid.getAdapter() != null);
        // There are two episodes; clicking position 1 hands the second one's title and file to the
        // player.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("拼音入门 第2讲", text(row(grid, 1), R.id.txt_title));
        grid.performItemClick(null, 1, 1);
        intent = shadowOf(details).getNextStartedActivity();

        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertEquals("拼音入门 第2讲", text(play.getWindow().getDecorView(), R.id.txt_title));
        ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.video_view));
        // The video address is built on URLCon.HOST, and the START state shows that playback
        // begins as the activity opens, without a further tap.
        assertEquals(URLCon.HOST + "video/1_2.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void unpaidVideoOffersHalfYearAndYearAndStaysUnpaid() throws Exception {
        StudyMaterialsTeacherListActivity list = videos();
        View row = row(list.findViewById(R.id.content_view), 1);
        assertEquals("付费", text(row, R.id.txt_pay_status));
        // A paid video that hasn't been bought shows a choice of two terms instead of opening.
        row.findViewById(R.id.lay_linear_item).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"半年(￥50)", "一年(￥90)"}, shadowOf(sheet).getItems());
        // Purchases are counted first, so the new one is found at this index whatever the server
        // held before.
        int bought = server.study.purchases().size();
        // Item 1 is the year term; Billing is unpaid, so the flow ends in the payment-failure
        // toast and no screen opens.
        shadowOf(sheet).clickOnItem(1);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(list).getNextStartedActivity());

        List<JSONObject> purchases = server.study.purchases();
        assertEquals(bought + 1, purchases.size());
        JSONObject purchase = purchases.get(bought);
        assertEquals("2", purchase.getString("resourceid"));
        assertEquals("1", purchase.getString("familyid"));
        assertEquals("1", purchase.getString("hayear"));
        assertEquals("0", purchase.getString("payStatus"));
        // Start and end are in seconds, so dividing by 86400 gives days: a span of 31,536,000 s is
        // 365, and a span that includes a leap day is 366.
        long days = (purchase.getLong("endTime") - purchase.getLong("startTime")) / 86400;
        assertTrue(days == 365 || days == 366);
        Billing.Request pay = Billing.getLastRequest();
        assertEquals(2, pay.type);
        assertEquals("识字大王", pay.subject);
        assertEquals("90", pay.totalFee);
        // The purchase's resourcenumber is sent as the trade number, which is how the later
        // payment notice finds this purchase; the fee of 90 is the chosen year option.
        assertEquals(purchase.getString("resourcenumber"), pay.outTradeNo);
        // With payStatus still 0, a newly loaded list keeps the row marked as unpaid.
        assertEquals("付费", text(row(videos().findViewById(R.id.content_view), 1), R.id.txt_pay_status));

        // once the payment notice arrives, the video shows its end date and opens
        server.paid(pay.outTradeNo);
        list = videos();
        row = row(list.findViewById(R.id.content_view), 1);
        // The end date's year is this year plus one, following from the one-year term bought
        // above.
        assertTrue(text(row, R.id.txt_pay_status).startsWith("已付费 (截止" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1)));
        row.findViewById(R.id.lay_linear_item).performClick();
        // Once paid, the row opens its episodes directly instead of the term dialog.
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void teachersSortByPriceAndPage() {
        TeacherOnlineActivity activity = Robolectric.buildActivity(TeacherOnlineActivity.class).setup().get();
        ListView teachers = activity.findViewById(R.id.tearch_list);
        waitFor(() -> teachers.getAdapter() != null);
        // Opening the order header shows the sort list; picking row 3 relabels the header, hides
        // the list and reloads from the first page.
        activity.findViewById(R.id.lay_rela_order).performClick();
        ListView orders = activity.findViewById(R.id.list_cate);
        assertEquals(View.VISIBLE, orders.getVisibility());
        row(orders, 3).findViewById(R.id.txt_title).performClick();
        assertEquals("价格由低到高", text(activity.getWindow().getDecorView(), R.id.txt_order));
        assertEquals(View.GONE, orders.getVisibility());
        // The adapter already exists from the first load, so the wait is on the first row's name,
        // which shows the re-sorted page has arrived.
        waitFor(() -> text(row(teachers, 0), R.id.txt_teacher_name).equals("赵敏"));
        assertEquals(5, teachers.getAdapter().getCount());

        PullToRefreshView pull = activity.findViewById(R.id.pull_refresh_view);
        // Called directly instead of through a pull gesture; the second page adds one row, and the
        // six prices come out ascending across both pages.
        activity.onFooterRefresh(pull);
        waitFor(() -> teachers.getAdapter().getCount() == 6);
        String[] prices = new String[6];
        for (int i = 0; i < 6; i++) prices[i] = text(row(teachers, i), R.id.txt_price);
        assertArrayEquals(new String[] {"￥60", "￥80", "￥100", "￥120", "￥150", "￥200"}, prices);
        activity.onFooterRefresh(pull);
        // A third page holds nothing, so the toast shows and the count stays at six.
        waitFor(() -> "没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, teachers.getAdapter().getCount());

        row(teachers, 5).findViewById(R.id.lay_rela_item).performClick();
        // The sixth and dearest teacher carries teacherid 4 in the started intent.
        assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra("teacherid"));
    }

    @Test
    public void teacherProfileShowsDecodedTexts() {
        login();
        // The profile is addressed by teacherid alone, with login() run first.
        Intent intent = new Intent().putExtra("teacherid", "2");
        TeacherDetailActivity activity = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.txt_teacher_name).equals("李强"));
        assertEquals("家校信ID：200002", text(screen, R.id.txt_teacher_id));
        assertEquals("12年教龄", text(screen, R.id.txt_teacher_age));
        assertEquals("李强老师，12年数学教学经验。", text(screen, R.id.txt_teacher_ntro));
        assertEquals("数学教学特点", text(screen, R.id.txt_teacher_trait));
        assertEquals("区优秀教师", text(screen, R.id.txt_teacher_honor));
        // Tapping the introduction passes it on Base64-encoded; decoding it with Base64.DEFAULT
        // gives back exactly the text shown.
        screen.findViewById(R.id.txt_teacher_ntro).performClick();
        String content = shadowOf(activity).getNextStartedActivity().getStringExtra("content");
        assertEquals("李强老师，12年数学教学经验。", new String(Base64.decode(content, Base64.DEFAULT)));
    }

    /**
     * Native graphics, so that the Bitmap below compresses into real JPEG bytes that can be
     * written and compared.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void questionWithTextAndPictureReachesTheServer() throws Exception {
        login();
        AskAndAnswerActivity activity = Robolectric.buildActivity(AskAndAnswerActivity.class).setup().get();
        int asked = server.study.questions().size();
        // With neither a picture nor text, submitting only shows a prompt toast.
        activity.findViewById(R.id.btn_submit_answer).performClick();
        assertEquals("请选择一张图片或者输入问题内容！", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_add_img).performClick();
        // Item 0 starts an activity with an EXTRA_OUTPUT file Uri; the test writes a 60 by 60 JPEG
        // to that path itself as the picked image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        String path = ((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream(path)) {
            jpeg.writeTo(out);
        }
        // RESULT_OK comes with null data, so the picture is read from the path the activity chose;
        // the activity then shows the thumbnail and hides the add button.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_all_logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_add_img).getVisibility());

        ((EditText) activity.findViewById(R.id.edt_answer_dec)).setText("孩子不爱读书怎么办？");
        activity.findViewById(R.id.btn_submit_answer).performClick();
        // The upload runs off the click, so the test waits for the activity to finish before
        // reading the toast and the server.
        waitFor(activity::isFinishing);
        assertEquals("提交问题成功！", ShadowToast.getTextOfLatestToast());
        List<JSONObject> questions = server.study.questions();
        assertEquals(asked + 1, questions.size());
        JSONObject question = questions.get(asked);
        assertEquals("1", question.getString("familyid"));
        assertEquals("孩子不爱读书怎么办？", question.getString("answer"));
        // The server keeps the uploaded file under the name stored in answerImg, and its bytes
        // must equal the JPEG written above.
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), server.file(question.getString("answerImg")));
    }

    /**
     * Writes the keys the screens treat as a login for user 1; commit() writes synchronously, so
     * an activity built next sees them.
     */
    private static void login() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userFile", 0).edit()
                .putBoolean("isLogin", true).putString("userId", "1").commit();
    }

    /**
     * Opens the video list of subcategory 11 for family 1 and waits for its first load.
     */
    private static StudyMaterialsTeacherListActivity videos() {
        Intent intent = new Intent().putExtra("id", "11").putExtra("familyid", "1");
        StudyMaterialsTeacherListActivity list = Robolectric.buildActivity(StudyMaterialsTeacherListActivity.class, intent).setup().get();
        ListView videos = list.findViewById(R.id.content_view);
        waitFor(() -> videos.getAdapter() != null);
        return list;
    }

    /**
     * Asks the adapter for a fresh row with no convertView, so a row is available even where the
     * list has laid out no children; listeners the adapter sets on the row still fire on click.
     */
    private static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the text of a TextView below parent; an id that isn't found fails with an exception.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelledPhotoOpensNoCrop() {
        login();
        AskAndAnswerActivity activity = Robolectric.buildActivity(AskAndAnswerActivity.class).setup().get();
        activity.findViewById(R.id.btn_add_img).performClick();
        // Item 1 is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture must start nothing further, and in particular no crop step.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
