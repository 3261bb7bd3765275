/*
 * Shows one friend-circle post above its comment list and lets the user add a comment or reply to
 * a commenter. onCreate reads the post fields and the comment list from the launching Intent, and
 * the user's id and name from preferences, then findView writes them into a header view placed
 * above the comments. A long press on a comment stores that commenter in replyId/replyName, and
 * the send button uses this to choose between a top-level comment and a reply. Clearing the text
 * box resets that choice. A sent comment is put at the top of the local list at once, without
 * waiting for the server's answer.
 */
package com.privaro.school.dang.find;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.find.adapter.FriendCircleAdapter;
import com.privaro.school.dang.find.adapter.PublishGridAdapter;
import com.privaro.school.dang.find.adapter.ZanCommentAdapter;
import com.privaro.school.dang.find.bean.FriendBean;
import com.privaro.school.dang.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FriendCommentActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Context context;
    
    private SharedPreferencesUtil preferencesUtil;
    private ProgressBar progressBar;
    private ArrayList<FriendBean> friendBeans;
    private EditText mEdt_comment;
    private Button mBtn_send;
    private ListView mList_view_reply;
    private ZanCommentAdapter adapter;
    private String publishName, publishTime, thumbImg, img, content, friendId, userId, userName;
    /**
     * An empty replyId means the next send is a top-level comment, and a non-empty one means a
     * reply to that commenter. onItemLongClick sets both fields and afterTextChanged clears them.
     */
    private String replyId="", replyName="";
    private TextView mTxt_publish_name, mTxt_publish_time, mTxt_publish_content;
    private GridView mGrid_view_img;

    /**
     * Static so the static KeyBoard method can reach it; it is assigned in onCreate before any
     * list click can call KeyBoard.
     */
    private static InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_frient_comment);
        this.context = this;

        preferencesUtil = new SharedPreferencesUtil(context);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The key "frindBeans" must match the caller's key. onClick later adds to this list at
        // index 0, so it has to be non-null.
        friendBeans = (ArrayList<FriendBean>) getIntent().getSerializableExtra("frindBeans");
        publishName = getIntent().getStringExtra("name");
        publishTime = getIntent().getStringExtra("time");
        thumbImg = getIntent().getStringExtra("thumbimg");
        img = getIntent().getStringExtra("img");
        content = getIntent().getStringExtra("content");
        friendId = getIntent().getStringExtra("friendid");

        // Both fall back to an empty string when nothing is stored under "userFile".
        userId = preferencesUtil.getString("userFile", "userId", "");
        userName = preferencesUtil.getString("userFile", "userName", "");

        // findView must run after the fields above are filled, because it copies them into the
        // views.
        findView();
    }

    private void findView() {


        //-----------------------底部评论------------------------
        progressBar = (ProgressBar) findViewById(R.id.probar);
        mBtn_send = (Button) findViewById(R.id.btn_send);
        mBtn_send.setOnClickListener(this);
        mEdt_comment = (EditText) findViewById(R.id.edt_comment);


        mList_view_reply = (ListView) findViewById(R.id.list_view_reply);
        mList_view_reply.setOnItemClickListener(this);
        mList_view_reply.setOnItemLongClickListener(this);
        // The post is added as a list header, so it scrolls with the comments and takes list
        // position 0.
        View convertView = LayoutInflater.from(context).inflate(R.layout.lay_friend_comment, null);

        mTxt_publish_name = (TextView) convertView.findViewById(R.id.txt_publish_name);
        mTxt_publish_time = (TextView) convertView.findViewById(R.id.txt_publish_time);
        mTxt_publish_content = (TextView) convertView.findViewById(R.id.txt_publish_content);
        mGrid_view_img = (GridView) convertView.findViewById(R.id.grid_view_img);
        mGrid_view_img.setVisibility(View.GONE);

        mList_view_reply.addHeaderView(convertView);

        mTxt_publish_name.setText(publishName);
        mTxt_publish_time.setText(Utils.DateFormat(publishTime, "yyyy-MM-dd HH:mm"));
        // The post text arrives Base64-encoded and is decoded to bytes, then turned into a String
        // with the platform default charset.
        mTxt_publish_content.setText(new String(Base64.decode(content, Base64.DEFAULT)));

        // thumbImg is expected to be non-null. A comma-separated value such as "a.jpg,b.jpg" gives
        // a two-image grid, and "a.jpg" gives one.
        if (!thumbImg.equals("")) {
            mGrid_view_img.setVisibility(View.VISIBLE);

            String[] imgs;
            if (thumbImg.contains(",")) {
                imgs = thumbImg.split(",");
            } else {
                imgs = new String[]{thumbImg};
            }

            mGrid_view_img.setAdapter(new PublishGridAdapter(context, imgs));
        } else {
            mGrid_view_img.setVisibility(View.GONE);
        }

        adapter = new ZanCommentAdapter(context);
        // The adapter is given the same list that onClick later adds to, so new comments appear
        // after notifyDataSetChanged.
        adapter.setInfos(friendBeans);
        mList_view_reply.setAdapter(adapter);


        mEdt_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box cancels a chosen reply target, so the next send is a plain
                // comment again.
                if (s.toString().equals("")) {
                    replyId = "";
                    replyName = "";
                    mEdt_comment.setHint("我也评论一句");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            case R.id.btn_send:
                String commentContent = mEdt_comment.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is refused.
                if (commentContent.equals("")) {
                    Utils.showToast(context, "输入内容不能为空！");
                    break;
                }
                String path;
                // frendStatus=1 posts a comment on the post. frendStatus=2 posts a reply and adds
                // ParentFamilyId. Uri.encode keeps spaces and non-ASCII text intact in the query,
                // e.g. "hi there" becomes "hi%20there".
                if (replyId.equals("")) {
                    path = URLCon.HOST + "phone/FrendStatus.aspx?familyid=" + userId + "&frendStatus=1&Frendid=" + friendId + "&FrendComment=" + Uri.encode(commentContent);
                } else {
                    path = URLCon.HOST + "phone/FrendStatus.aspx?familyid=" + userId + "&frendStatus=2&Frendid=" + friendId + "&Comment=" + Uri.encode(commentContent) + "&ParentFamilyId=" + replyId;
                }

                Log.d("haha", path);
                FriendCircleAdapter.frientStatus(path);
                // This local entry has empty time and status fields. ParentName is replyName,
                // which is empty for a top-level comment.
                FriendBean friendBean = new FriendBean();
                friendBean.setCreateTime("");
                friendBean.setFamilyId(userId);
                friendBean.setFamilyName(userName);
                friendBean.setFrendComment(commentContent);
                friendBean.setFrendstatus("");
                friendBean.setParentName(replyName);
                friendBean.setStatusid("");


                // Index 0 puts the newest comment first.
                friendBeans.add(0, friendBean);

                adapter.setInfos(friendBeans);
                adapter.notifyDataSetChanged();


                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row click, the header included, schedules the soft keyboard to open for the comment
        // box.
        KeyBoard(mEdt_comment, 1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView's own adapter wraps the header, so position 0 is the post itself. Its item
        // is null, which the next line uses to ignore long presses on the post.
        FriendBean friendBean = (FriendBean) mList_view_reply.getAdapter().getItem(position);
        if (friendBean == null) return false;//长按的是说说本身(表头)，不是评论
        // The reply target stays set until the comment box is emptied. Sending does not clear it.
        mEdt_comment.setHint("回复：" + friendBean.getFamilyName());
        replyId = friendBean.getFamilyId();
        replyName = friendBean.getFamilyName();
        return false;
    }

    // Shows (status 1) or hides the soft keyboard after a short delay
    public static void KeyBoard(EditText txtSearchKey, final int status) {
        // Each call starts a new Timer thread that runs once after 300 ms. Any status other than 1
        // hides the keyboard for the box's window.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (status == 1) {
                    manager.showSoftInput(txtSearchKey,
                            InputMethodManager.SHOW_FORCED);
                } else {
                    manager.hideSoftInputFromWindow(
                            txtSearchKey.getWindowToken(), 0);
                }
                timer.cancel();//任务执行完，结束计时线程
            }
        }, 300);
    }
}
