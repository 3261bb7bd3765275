/*
 * Drives the school pages reachable from home through a real login and a test server, checking
 * what each list shows once its asynchronous loads finish. Every test first runs logIn, which
 * starts the server, creates the database and completes LoginActivity, so each page reads the
 * stored school and children. Lists are polled with rows until the adapter reaches an expected
 * count. Rows are laid out with row before their views are inspected. A clicked row's started
 * intent goes to article, which builds DetailActivity and returns the HTML its WebView was given.
 */
package com.privaro.school.dang.shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.dang.db.DBManager;
import com.privaro.school.dang.user.LoginActivity;
import com.rendavik.util.refresh.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The school pages a logged-in family A (school 1, two children) opens from home. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /** Logs family A in through LoginActivity, which stores school 1 and the two children. */
    static void logIn() {
        // Starts the server that the login and every later page talk to; it has to run before the
        // login click.
        TestSupport.server();
        // Creates the local database before LoginActivity runs, since the login stores the
        // family's data in it.
        new DBManager(RuntimeEnvironment.getApplication()).CreateDataBase();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Blocks until the activity finishes, which happens only after the login response has been
        // handled, so the stored school and children exist when the caller goes on.
        TestSupport.waitFor(login::isFinishing);
    }

    /**
     * Every test starts logged in as family A; the method is static so other test classes can log
     * in the same way.
     */
    @Before
    public void setUp() {
        logIn();
    }

    /**
     * Builds the activity through its whole lifecycle up to resume, with the intent supplying its
     * starting extras.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Answers -1 while no adapter is set, so a wait for 0 rows cannot pass before the first load
     * has bound an empty list.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Lays the list out and returns its row at the position. */
    private static View row(ListView list, int position) {
        // ListView creates child views only when laid out; populateItems does that so getChildAt
        // returns a row, counted from the first visible one.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** The text the DetailActivity opened by the intent shows in its WebView. */
    private static String article(Intent intent) {
        // The page's text arrives asynchronously, so the wait polls until loadDataWithBaseURL has
        // been called and then reads the data argument of that last call.
        WebView web = launch(DetailActivity.class, intent).findViewById(R.id.webView1);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void campusNewsPagesToTheLastPageSearchesAndOpensAnArticle() {
        // flag 1 selects the campus news list; the title assertion below and the flag copied into
        // the detail intent both depend on it.
        Intent start = new Intent().putExtra("flag", 1);
        SchoolOnlineActivity activity = launch(SchoolOnlineActivity.class, start);
        ListView list = activity.findViewById(R.id.list_school);
        PullToRefreshView pull = activity.findViewById(R.id.pull_refresh_view);
        // The first page holds five rows.
        TestSupport.waitFor(() -> rows(list) == 5);
        assertEquals("校园在线", ((TextView) activity.findViewById(R.id.txt_title_name)).getText().toString());

        // school 1 has 6 news, 5 a page: Page is 2, so the first pull loads page 2, the next one stops
        activity.onFooterRefresh(pull);
        // Page two holds only the sixth news item, so the list grows from 5 to 6.
        TestSupport.waitFor(() -> rows(list) == 6);
        activity.onFooterRefresh(pull);
        // A second footer pull finds no page three and toasts instead, leaving the count at 6.
        TestSupport.waitFor(() -> "没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows(list));

        ((EditText) activity.findViewById(R.id.query)).setText("足球&"); // no title holds it
        // Setting the query text searches without a button press; the query with a trailing
        // ampersand matches nothing, so the list empties.
        TestSupport.waitFor(() -> rows(list) == 0);
        ((EditText) activity.findViewById(R.id.query)).setText("足球");
        // The plain query matches one title.
        TestSupport.waitFor(() -> rows(list) == 1);
        // The clear button is visible once the field holds text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_clear).getVisibility());
        View news = row(list, 0);
        assertEquals("校园足球联赛开赛", ((TextView) news.findViewById(R.id.txt_title)).getText().toString());

        // Clicking the item container starts DetailActivity, and the list's flag is carried into
        // that intent.
        news.findViewById(R.id.lay_rela_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("flag", 0));
        assertTrue(article(open).contains("阳光实验小学校园足球联赛开赛"));
    }

    @Test
    public void classDynamicsFilterByTheChosenClass() {
        // flag 2 opens the class dynamics list, whose first page also holds five rows.
        SchoolOnlineActivity activity = launch(SchoolOnlineActivity.class, new Intent().putExtra("flag", 2));
        ListView list = activity.findViewById(R.id.list_school);
        TestSupport.waitFor(() -> rows(list) == 5);

        activity.findViewById(R.id.txt_cate).performClick();
        // A ProgressDialog is itself an AlertDialog, so the wait skips it and accepts only the
        // class chooser.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        ShadowAlertDialog classes = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("全部", classes.getItems()[0].toString());
        // Index 0 is the all-classes entry, so index 2 picks the class that the title then shows;
        // its items fill two rows.
        classes.clickOnItem(2);
        TestSupport.waitFor(() -> rows(list) == 2);
        assertEquals("一年级(2)班", ((TextView) activity.findViewById(R.id.txt_cate)).getText().toString());
        assertEquals("一(2)班春游安排", ((TextView) row(list, 0).findViewById(R.id.txt_title)).getText().toString());

        // row lays the list out again, so the first row is the filtered one before its click opens
        // the article.
        row(list, 0).findViewById(R.id.lay_rela_item).performClick();
        assertTrue(article(shadowOf(activity).getNextStartedActivity()).contains("一(2)班春游安排"));
    }

    @Test
    public void homeworkFollowsTheChosenChild() {
        WorkNoticeActivity activity = launch(WorkNoticeActivity.class, new Intent());
        ListView children = activity.findViewById(R.id.filter_child_list_view);
        ListView work = activity.findViewById(R.id.filter_child_sub_list_view);
        // Without any choice, the homework of the first child loads: five rows.
        TestSupport.waitFor(() -> rows(work) == 5);
        // The child list is laid out to reach its second row, which is a TextView itself.
        TextView second = (TextView) row(children, 1);
        assertEquals("张小红", second.getText().toString());

        // the second child is bound to no school, so it has no homework
        children.performItemClick(second, 1, 1);
        // Homework reloads for the chosen child: zero rows, with the empty text shown.
        TestSupport.waitFor(() -> rows(work) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
        // The chosen child's name turns orange; the row is fetched again after the click so the
        // colour comes from the current layout.
        assertEquals(activity.getResources().getColor(R.color.orange), ((TextView) row(children, 1)).getCurrentTextColor());

        // Choosing the first child again brings back its five rows.
        children.performItemClick(row(children, 0), 0, 0);
        TestSupport.waitFor(() -> rows(work) == 5);
        View homework = row(work, 0);
        assertEquals("科学：观察豆芽生长", ((TextView) homework.findViewById(R.id.filter_second_list_item)).getText().toString());
        homework.findViewById(R.id.lay_linear_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The content extra is Base64, decoded with the DEFAULT flags before its text is searched;
        // the same intent then opens the article.
        assertTrue(new String(Base64.decode(open.getStringExtra("content"), Base64.DEFAULT)).contains("观察豆芽生长"));
        assertTrue(article(open).contains("观察豆芽生长"));
    }

    @Test
    public void attendanceOfAMonthByStatus() {
        StudentAttendanceActivity months = launch(StudentAttendanceActivity.class, new Intent());
        ListView list = months.findViewById(R.id.filter_child_sub_list_view);
        // The twelve month rows are there right after launch, with no wait.
        assertEquals(12, rows(list));
        // Position 2 is the third row and its month extra is 3: positions count from 0 and months
        // from 1.
        row(list, 2).findViewById(R.id.lay_linear_item).performClick();
        Intent open = shadowOf(months).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("month", 0));
        // childid is the first child's id, passed as a string.
        assertEquals("1", open.getStringExtra("childid"));

        StudentAttDetailActivity detail = launch(StudentAttDetailActivity.class, open);
        ListView att = detail.findViewById(R.id.list_student_att);
        // That month has two attendance records for the child.
        TestSupport.waitFor(() -> rows(att) == 2);
        assertEquals("上午正常", ((TextView) row(att, 0).findViewById(R.id.txt_status)).getText().toString());

        // The third status filter keeps one of the two records and turns its own label orange.
        detail.findViewById(R.id.lay_rela_att3).performClick();
        TestSupport.waitFor(() -> rows(att) == 1);
        assertEquals("下午早退", ((TextView) row(att, 0).findViewById(R.id.txt_status)).getText().toString());
        assertEquals(detail.getResources().getColor(R.color.orange), ((TextView) detail.findViewById(R.id.txt_att3)).getCurrentTextColor());
    }
}
