package com.privaro.school.dang.find;

import static com.privaro.school.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.dang.find.bean.FriendCircleBean;
import com.rendavik.util.net.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StubServer;

/** The friend circle of the seed families A (1, 张伟) and B (2, 李娜). */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.imageLoader();
    }

    @Test
    public void publishedPostTopsTheReloadedFeed() {
        FriendCircleActivity feed = feed("1", "张伟");
        feed.findViewById(R.id.txt_btn_publish).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("userid"));
        FriendPublishContentActivity publish = Robolectric.buildActivity(FriendPublishContentActivity.class, intent).setup().get();
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.edt_content)).setText("春游照片 晒一晒");
        publish.findViewById(R.id.btn_publish).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(publish).getResultCode());

        shadowOf(feed).receiveResult(intent, 1, null);
        ListView list = feed.findViewById(R.id.friend_list);
        waitFor(() -> text(row(list, 0), R.id.txt_publish_content).equals("春游照片 晒一晒"));
        assertEquals("张伟", text(row(list, 0), R.id.txt_publish_name));
    }

    @Test
    public void likeUnlikeAndLikeAgainShowAfterReload() throws Exception {
        String post = post("1", "A家的说说");
        ListView list = feed("2", "李娜").findViewById(R.id.friend_list);
        TextView zan = row(list, position(list, post)).findViewById(R.id.txt_btn_zan);
        assertEquals("赞", zan.getText().toString());
        zan.performClick();
        waitFor(() -> likes(post) == 1);
        zan = row(list, position(list, post)).findViewById(R.id.txt_btn_zan);
        assertEquals("取消", zan.getText().toString());
        zan.performClick();
        waitFor(() -> likes(post) == 0);
        row(list, position(list, post)).findViewById(R.id.txt_btn_zan).performClick();
        waitFor(() -> likes(post) == 1);

        for (String[] family : new String[][] {{"1", "张伟"}, {"2", "李娜"}}) {
            list = feed(family[0], family[1]).findViewById(R.id.friend_list);
            View row = row(list, position(list, post));
            assertEquals("李娜", text(row, R.id.txt_zan_name));
            assertEquals(family[0].equals("2") ? "取消" : "赞", text(row, R.id.txt_btn_zan));
        }
    }

    @Test
    public void commentAndReplyLandOnTheirPost() throws Exception {
        String other = post("2", "B家的说说");
        String post = post("1", "A家的新说说");
        FriendCircleActivity feed = feed("2", "李娜");
        ListView list = feed.findViewById(R.id.friend_list);
        // the post commented on is not the row bound last
        assertTrue(position(list, post) < list.getAdapter().getCount() - 1);
        row(list, position(list, post)).findViewById(R.id.txt_btn_comment).performClick();
        EditText edit = bar(feed, R.id.edt_comment);
        assertEquals("我也评论一句", edit.getHint().toString());
        bar(feed, R.id.btn_send).performClick();
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        edit.setText("图&文都好看");
        bar(feed, R.id.btn_send).performClick();
        waitFor(() -> statuses(post, "1").size() == 1);
        assertEquals("图&文都好看", statuses(post, "1").get(0).optString("frendComment"));
        assertEquals(Arrays.asList("李娜：图&文都好看"), comments(row(list, position(list, post))));

        feed = feed("1", "张伟");
        list = feed.findViewById(R.id.friend_list);
        ListView replies = row(list, position(list, post)).findViewById(R.id.list_view_reply);
        replies.performItemClick(null, 0, 0);
        edit = bar(feed, R.id.edt_comment);
        assertEquals("回复：李娜", edit.getHint().toString());
        edit.setText("谢谢");
        bar(feed, R.id.btn_send).performClick();
        waitFor(() -> statuses(post, "2").size() == 1);
        assertEquals("2", statuses(post, "2").get(0).optString("parentFamilyId"));

        for (String[] family : new String[][] {{"1", "张伟"}, {"2", "李娜"}}) {
            list = feed(family[0], family[1]).findViewById(R.id.friend_list);
            assertEquals(Arrays.asList("张伟回复李娜：谢谢", "李娜：图&文都好看"), comments(row(list, position(list, post))));
            assertEquals(new ArrayList<String>(), comments(row(list, position(list, other))));
        }
    }

    @Test
    public void secondPageLoadsAndShows() throws Exception {
        while (server.friends.posts().size() < 11) post("2", "凑一页");
        FriendCircleActivity feed = feed("1", "张伟");
        ListView list = feed.findViewById(R.id.friend_list);
        assertEquals(5, list.getAdapter().getCount());
        feed.onLoadMore(feed.findViewById(R.id.refresh_view));
        waitFor(() -> list.getAdapter().getCount() == 10);
        String sixth = server.friends.posts().get(server.friends.posts().size() - 6).optString("content");
        assertEquals(sixth, text(row(list, 5), R.id.txt_publish_content));
    }

    @Test
    public void ownPostIsDeletedAndTheNextKeepsItsLike() throws Exception {
        String liked = post("2", "A赞过的说说");
        HttpUtil.HttpClientDoGet(URLCon.HOST + "phone/FrendStatus.aspx?familyid=1&frendStatus=0&frendid=" + liked);
        String own = post("1", "要删除的说说");
        FriendCircleActivity feed = feed("1", "张伟");
        ListView list = feed.findViewById(R.id.friend_list);
        int at = position(list, own);
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        row(list, position(list, liked)).findViewById(R.id.lay_linear_item).performClick();
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
        row(list, at).findViewById(R.id.lay_linear_item).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        for (JSONObject p : server.friends.posts()) assertNotEquals(own, p.optString("friendId"));
        assertEquals(at, position(list, liked));
        assertEquals("取消", text(row(list, at), R.id.txt_btn_zan));
        assertEquals("张伟", text(row(list, at), R.id.txt_zan_name));
    }

    @Test
    public void commentPageFromTheFeedSendsAReply() throws Exception {
        String post = post("1", "评论页的说说");
        HttpUtil.HttpClientDoGet(URLCon.HOST + "phone/FrendStatus.aspx?familyid=2&frendStatus=1&Frendid=" + post + "&FrendComment=不错");
        FriendCircleActivity feed = feed("1", "张伟");
        ListView list = feed.findViewById(R.id.friend_list);
        row(list, position(list, post)).findViewById(R.id.txt_publish_content).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        FriendCommentActivity page = Robolectric.buildActivity(FriendCommentActivity.class, intent).setup().get();
        ListView replies = page.findViewById(R.id.list_view_reply);
        View head = replies.getAdapter().getView(0, null, replies);
        assertEquals("张伟", text(head, R.id.txt_publish_name));
        assertEquals("评论页的说说", text(head, R.id.txt_publish_content));
        assertEquals(2, replies.getAdapter().getCount());

        page.findViewById(R.id.btn_send).performClick();
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        replies.getOnItemLongClickListener().onItemLongClick(replies, head, 0, 0);// the post itself, no reply target
        replies.getOnItemLongClickListener().onItemLongClick(replies, null, 1, 0);
        EditText edit = page.findViewById(R.id.edt_comment);
        assertEquals("回复：李娜", edit.getHint().toString());
        edit.setText("谢谢夸奖&点赞");
        page.findViewById(R.id.btn_send).performClick();
        waitFor(() -> statuses(post, "2").size() == 1);
        assertEquals("谢谢夸奖&点赞", statuses(post, "2").get(0).optString("frendComment"));
        assertEquals("2", statuses(post, "2").get(0).optString("parentFamilyId"));
        assertEquals(3, replies.getAdapter().getCount());
    }

    private static FriendCircleActivity feed(String userId, String userName) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userFile", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("userId", userId).putString("userName", userName).commit();
        FriendCircleActivity feed = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.friend_list);
        waitFor(() -> list.getAdapter() != null);
        return feed;
    }

    /** A view of the comment bar (rows hold views of the same ids). */
    private static <T extends View> T bar(FriendCircleActivity feed, int id) {
        return feed.findViewById(R.id.lay_rela_edt).findViewById(id);
    }

    /** Publishes through the stand-in and answers the new post's id. */
    private String post(String familyId, String text) throws Exception {
        HttpUtil.HttpClientdoPost(URLCon.HOST + "phone/FriendsAdd.aspx", Arrays.asList(new BasicNameValuePair("content", text),
                new BasicNameValuePair("familyid", familyId), new BasicNameValuePair("img", "")));
        List<JSONObject> posts = server.friends.posts();
        return posts.get(posts.size() - 1).optString("friendId");
    }

    private List<JSONObject> statuses(String post, String kind) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : server.friends.statuses())
            if (s.optString("friendId").equals(post) && s.optString("frendstatus").equals(kind)) l.add(s);
        return l;
    }

    private int likes(String post) {
        return statuses(post, "0").size();
    }

    private static int position(ListView list, String post) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((FriendCircleBean) list.getAdapter().getItem(i)).getFriendId().equals(post)) return i;
        return -1;
    }

    /** The row on screen, the list laid out tall enough to show every row. */
    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The comments and replies shown under a post, as its row lays them out. */
    private static List<String> comments(View row) {
        ListView replies = row.findViewById(R.id.list_view_reply);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < replies.getChildCount(); i++) {
            View reply = replies.getChildAt(i);
            if (reply.getVisibility() == View.VISIBLE) texts.add(((TextView) reply).getText().toString());
        }
        return texts;
    }
}
