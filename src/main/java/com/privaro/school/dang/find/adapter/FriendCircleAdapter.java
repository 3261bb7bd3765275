/*
 * Backs a list of posts: each row shows the author's avatar, name, time, Base64-decoded text,
 * thumbnail grid, liker names and a nested list of comments, and handles like, comment, reply,
 * open-detail and delete taps. Per-post state lives in three maps keyed by the post bean. initMap
 * fills them for beans that are new, and the overridden notifyDataSetChanged reruns it. The
 * comment bar views passed to setView are shared by every row, so a tap records its target in
 * commentBean, replyId and replyName, and the send button reads them later. Like and comment
 * requests go to the server without waiting for a reply, while the maps are changed locally right
 * away so the list updates at once.
 */
package com.privaro.school.dang.find.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.net.ThreadUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.find.FriendCommentActivity;
import com.privaro.school.dang.find.bean.FriendBean;
import com.privaro.school.dang.find.bean.FriendCircleBean;
import com.privaro.school.dang.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 朋友圈
 */
public class FriendCircleAdapter extends BaseAdapter {
    private Activity context;
    private List<FriendCircleBean> circleBeans;
    private Button mBtn_send;
    private EditText mEdt_comment;
    private RelativeLayout mLay_rela_bottom_edt;
    /**
     * Holds only the comment adapter built by the most recent getView call; each row gets its own
     * ZanCommentAdapter.
     */
    private ZanCommentAdapter adapter;
    /**
     * Static, so every instance and the static KeyBoard helper share the manager passed to the
     * most recently built adapter.
     */
    private static InputMethodManager manager = null;
    /**
     * Maps each post to the list of its status entries. Likes (status "0") and comments share this
     * list, and the send handler inserts new local comments at its front.
     */
    private Map<FriendCircleBean, List<FriendBean>> commentMap;
    /**
     * Like state per post as a string: "0" means the current user has liked it, and any other
     * value means they have not. The like handler flips it between "0" and "-1".
     */
    private Map<FriendCircleBean, String> zanMap;
    /**
     * Names of the users who liked each post, taken from the entries with status "0". getView adds
     * or removes the current user's name here to match zanMap.
     */
    private Map<FriendCircleBean, List<String>> zanNameMap;
    /**
     * The post the shared comment bar will send to. It is set by a comment or reply tap and must
     * be set before the send button is pressed.
     */
    private FriendCircleBean commentBean;//所评论的说说
    private SharedPreferencesUtil preferencesUtil;
    private String userName;//用户名字
    private String userId;//用户id
    /**
     * An empty string means a top-level comment. Otherwise it selects the reply request
     * (frendStatus=2) and becomes the ParentFamilyId parameter.
     */
    private String replyId = "";//所回复的人id
    private String replyName = "";//所回复的人的名字
    /**
     * Kept so the next getView can remove the previous watcher from the shared EditText before
     * adding a new one.
     */
    private TextWatcher hintWatcher;//评论框的hint监听(只保留一个)
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    @SuppressLint("UseSparseArrays")
    public FriendCircleAdapter(Activity context, InputMethodManager manager, List<FriendCircleBean> circleBeans) {
        FriendCircleAdapter.manager = manager;
        this.circleBeans = circleBeans;
        this.context = context;
        preferencesUtil = new SharedPreferencesUtil(context);
        zanMap = new HashMap<>();//用于保存点赞状态
        zanNameMap = new HashMap<>();//保存点赞人名单
        commentMap = new HashMap<>();//保存评论列表
        // The name and id come from the "userFile" preferences and fall back to "". Both feed the
        // like and comment URLs and the local display of the user's own likes and comments.
        userName = preferencesUtil.getString("userFile", "userName", "");
        userId = preferencesUtil.getString("userFile", "userId", "");
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.default_avatar) // 设置图片在下载期间显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)//设置最低的配置
                .build(); // 创建配置过得DisplayImageOption对象
        // Runs after the three maps exist, because initMap writes into all of them.
        initMap();
    }

    /**
     * 初始化状态值
     */
    private void initMap() {
        // Walks every bean but skips those already in zanMap. Appending a new page and refreshing
        // therefore keeps the local like and comment changes made to earlier posts.
        for (int i = 0; i < circleBeans.size(); i++) {
            if (zanMap.containsKey(circleBeans.get(i))) continue;//已有状态的行(下一页只添加新行)
            List<String> list = new ArrayList<String>();
            // Collects the family name of each entry whose status is "0". For example, entries
            // with statuses ["0","1","0"] put two names into the post's liker list.
            for (int j = 0; j < circleBeans.get(i).getFrendStatus().size(); j++) {
                if (circleBeans.get(i).getFrendStatus().get(j).getFrendstatus().equals("0")) {
                    list.add(circleBeans.get(i).getFrendStatus().get(j).getFamilyName());
                }

            }
            zanNameMap.put(circleBeans.get(i), list);
            zanMap.put(circleBeans.get(i), circleBeans.get(i).getSomepraise());
            // Stores the list returned by getFrendStatus, so the send handler and
            // ZanCommentAdapter work on this same list object.
            commentMap.put(circleBeans.get(i), circleBeans.get(i).getFrendStatus());

        }
    }

    /**
     * Must be called before the list first binds rows, because getView dereferences mEdt_comment
     * and mBtn_send for every row.
     */
    public void setView(RelativeLayout lay_rela_bottom_edt, Button btn_send, EditText edt_comment) {
        this.mBtn_send = btn_send;
        this.mEdt_comment = edt_comment;
        this.mLay_rela_bottom_edt = lay_rela_bottom_edt;
    }

    @Override
    public void notifyDataSetChanged() {
        // Adds map entries for beans added since the last refresh before the list asks for views.
        // Without this, getView would get null from zanMap for a new bean.
        initMap();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circleBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return circleBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_friend_circle_item,null);
            holder.mTxt_btn_comment=(TextView)convertView.findViewById(R.id.txt_btn_comment);
            holder.mImg_head=(ImageView)convertView.findViewById(R.id.img_head);
            holder.mTxt_btn_zan=(TextView)convertView.findViewById(R.id.txt_btn_zan);
            holder.mTxt_publish_name=(TextView)convertView.findViewById(R.id.txt_publish_name);
            holder.mTxt_publish_time=(TextView)convertView.findViewById(R.id.txt_publish_time);
            holder.mTxt_publish_content=(TextView)convertView.findViewById(R.id.txt_publish_content);
            holder.mTxt_zan_name=(TextView)convertView.findViewById(R.id.txt_zan_name);
            holder.mList_view_reply=(ListView)convertView.findViewById(R.id.list_view_reply);
            holder.mGrid_view_img=(GridView) convertView.findViewById(R.id.grid_view_img);
            holder.mLay_linear_zan_comment=(LinearLayout)convertView.findViewById(R.id.lay_linear_zan_comment);
            holder.mEdt_comment=(EditText)convertView.findViewById(R.id.edt_comment);
            holder.mTxt_btn_send=(TextView)convertView.findViewById(R.id.btn_send);
            // Each row's own comment field and send button stay hidden. Input always goes through
            // the shared bar given to setView.
            holder.mEdt_comment.setVisibility(View.GONE);
            holder.mTxt_btn_send.setVisibility(View.GONE);

            holder.mLay_linear_item=(LinearLayout)convertView.findViewById(R.id.lay_linear_item);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();

        }
        final FriendCircleBean circleBean = circleBeans.get(position);
        // An empty image path shows the default avatar directly. A non-empty path is treated as
        // relative to URLCon.HOST.
        if (!circleBean.getFamilyImg().equals("")) {
            imageLoader.displayImage(URLCon.HOST + circleBean.getFamilyImg(), holder.mImg_head, options);
        } else {
            holder.mImg_head.setImageResource(R.drawable.default_avatar);
        }


        holder.mTxt_publish_name.setText(circleBean.getFamilyName());
        holder.mTxt_publish_time.setText(Utils.DateFormat(circleBean.getCreateTime(), "yyyy-MM-dd HH:mm"));
        // The post text is stored Base64-encoded. It is decoded to bytes and turned into a String
        // with the platform default charset.
        holder.mTxt_publish_content.setText(new String(Base64.decode(circleBean.getFriendcontent(), Base64.DEFAULT)));


        if (!circleBean.getThumbImg().equals("")) {
            holder.mGrid_view_img.setVisibility(View.VISIBLE);
            String[] ImgArray;
            // The thumbnail field is a comma-separated list. For example, "a.jpg,b.jpg" gives two
            // grid cells and "a.jpg" gives one.
            if (circleBean.getThumbImg().contains(",")) {
                ImgArray = circleBean.getThumbImg().split(",");
            } else {
                ImgArray = new String[]{circleBean.getThumbImg()};
            }
            holder.mGrid_view_img.setAdapter(new PublishGridAdapter(context, ImgArray));
        } else {
            holder.mGrid_view_img.setVisibility(View.GONE);
        }

        // The like and comment area is hidden only when the post has no status entries and the
        // user has not liked it. If the user has liked it, the area shows even with no entries.
        if (circleBean.getFrendStatus().size() <= 0 && !zanMap.get(circleBean).equals("0")) {//无点赞无评论
            holder.mLay_linear_zan_comment.setVisibility(View.GONE);
            holder.mTxt_btn_zan.setText("赞");
        } else {
            holder.mLay_linear_zan_comment.setVisibility(View.VISIBLE);
            List<String> zanNames = zanNameMap.get(circleBean);
            // Makes the shared liker list match the local like state. When liked, the user's name
            // is put first, once only; otherwise one occurrence of it is removed.
            if (zanMap.get(circleBean).equals("0")) {
                if (!zanNames.contains(userName)) {
                    zanNames.add(0, userName);
                }
                holder.mTxt_btn_zan.setText("取消");
            } else {
                zanNames.remove(userName);
                holder.mTxt_btn_zan.setText("赞");
            }
            if (zanNames.size() > 0) {
                // Turns the list's toString form into plain text by removing the brackets. For
                // example, [Me, Ann] is shown as "Me, Ann".
                String zan=zanNames.toString().replace("[","").replace("]","");
                holder.mTxt_zan_name.setText(zan);
            } else {
                holder.mTxt_zan_name.setText("");
            }
        }
        // A fresh comment adapter is built for each bind, over this post's list in commentMap.
        adapter = new ZanCommentAdapter(context);
        adapter.setInfos(commentMap.get(circleBean));
        holder.mList_view_reply.setAdapter(adapter);

        //赞
        holder.mTxt_btn_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // Toggles the state locally first and then fires the matching request without
                // waiting. "0" (liked) calls FrendStatusDel and sets "-1"; any other value calls
                // FrendStatus and sets "0".
                if(zanMap.get(circleBean).equals("0")) {
                    zanMap.put(circleBean, "-1");//取消赞后，更改状态值
                    url=URLCon.HOST + "phone/FrendStatusDel.aspx?familyid=" + userId + "&frendStatus=0&frendid=" + circleBean.getFriendId();
                    frientStatus(url);
                }else{
                    zanMap.put(circleBean, "0");
                    url=URLCon.HOST + "phone/FrendStatus.aspx?familyid=" + userId + "&frendStatus=0&frendid=" + circleBean.getFriendId();
                    frientStatus(url);
                }
                // Rebinds the rows so the button text and liker names reflect the new zanMap
                // value.
                notifyDataSetChanged();

            }
        });

        //弹出评论框，输入评论
        holder.mTxt_btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLay_rela_bottom_edt.setVisibility(View.VISIBLE);
                // Sets this post as the send target and clears any reply target, so the next send
                // is a top-level comment.
                commentBean = circleBean;
                replyId = "";
                replyName = "";
                // Clearing the text also fires the hint watcher's afterTextChanged with an empty
                // string, which resets the reply target and hint again.
                mEdt_comment.getText().clear();
                mEdt_comment.setHint("我也评论一句");
                mEdt_comment.requestFocus();
                ((InputMethodManager) mEdt_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//弹出键盘
            }
        });

        //设置hint内容(先移除上次添加的监听)
        mEdt_comment.removeTextChangedListener(hintWatcher);
        // The EditText is shared across rows, so each bind swaps in a single watcher. Emptying the
        // field cancels a pending reply by clearing replyId and replyName.
        mEdt_comment.addTextChangedListener(hintWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    replyId = "";
                    replyName = "";
                    mEdt_comment.setHint("我也评论一句");
                }
            }
        });
        //给list_reply中的条目评论
        holder.mList_view_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLay_rela_bottom_edt.setVisibility(View.VISIBLE);
                //弹出键盘
                mEdt_comment.requestFocus();
                ((InputMethodManager) mEdt_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Reads the tapped comment from this row's own reply adapter. The position here is
                // the nested list's position, not the post row's position.
                FriendBean friendBean = (FriendBean) holder.mList_view_reply.getAdapter().getItem(position);
                commentBean = circleBean;
                mEdt_comment.setHint("回复：" + friendBean.getFamilyName());
                replyId = friendBean.getFamilyId();
                replyName = friendBean.getFamilyName();
            }
        });

        //长按评论列表
        holder.mList_view_reply.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns false, so the long press is reported as not handled.
                return false;
            }
        });

        // Every bind replaces the shared button's listener. The handler uses no row-specific value
        // and sends to whatever commentBean and replyId the last tap set.
        mBtn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming is rejected with a toast, and nothing is sent.
                String comment = mEdt_comment.getText().toString().trim();
                if (comment.equals("")) {
                    Utils.showToast(context, "输入内容不能为空！");
                } else {

                    mLay_rela_bottom_edt.setVisibility(View.GONE);
                    manager.hideSoftInputFromWindow(mEdt_comment.getWindowToken(), 0);
                    String url="";
                    // Chooses the request from replyId. frendStatus=1 sends the text as
                    // FrendComment, and frendStatus=2 sends it as Comment with ParentFamilyId. The
                    // text is URL-encoded with Uri.encode in both cases.
                    if (replyId.equals("")) {
                        //表示回复整条评论
                        url = URLCon.HOST + "phone/FrendStatus.aspx?familyid=" + userId + "&frendStatus=1&Frendid=" + commentBean.getFriendId() + "&FrendComment=" + Uri.encode(comment);
                    } else {

                        //回复某条评论
                        url = URLCon.HOST + "phone/FrendStatus.aspx?familyid=" + userId + "&frendStatus=2&Frendid=" + commentBean.getFriendId() + "&Comment=" + Uri.encode(comment) + "&ParentFamilyId=" + replyId;
                    }
                    // Logs the full request URL, comment text included, under the "haha" tag.
                    Log.d("haha",url);
                    frientStatus(url);//向后台提交评论

                    // Builds a local comment so it appears at once, without waiting for the
                    // server.
                    FriendBean friendBean = new FriendBean();
                    friendBean.setCreateTime("");
                    friendBean.setFamilyId(userId);
                    friendBean.setFamilyName(userName);
                    friendBean.setFrendComment(comment);
                    // An empty status is not "0", so ZanCommentAdapter shows this entry as a
                    // comment, not as a hidden like.
                    friendBean.setFrendstatus("");
                    friendBean.setParentName(replyName);
                    friendBean.setStatusid("");
                    // Puts the new comment at the top of the post's shared list, so it is the
                    // first comment shown in ZanCommentAdapter.
                    commentMap.get(commentBean).add(0, friendBean);//更改评论列表

                    notifyDataSetChanged();

                }

            }
        });

        //查看说说和全部评论
        holder.mTxt_publish_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendCommentActivity.class);
                // Passes a new ArrayList holding the post's comment entries, together with the
                // post fields, to the detail screen. The content is passed still Base64-encoded.
                intent.putExtra("frindBeans", new ArrayList<>(commentMap.get(circleBean)));
                intent.putExtra("name", circleBean.getFamilyName());
                intent.putExtra("time", circleBean.getCreateTime());
                intent.putExtra("thumbimg", circleBean.getThumbImg());
                intent.putExtra("content", circleBean.getFriendcontent());
                intent.putExtra("friendid", circleBean.getFriendId());
                context.startActivity(intent);
            }
        });

        //删除朋友圈
        holder.mLay_linear_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only the user's own posts open the one-item delete menu. Taps on other posts do
               // nothing.
               if(circleBean.getFamilyId().equals(userId)){
                   String[] strings={"删除说说"};
                   DialogUtils.popDialog(context, null, strings, new DialogUtils.ItemCall() {
                       @Override
                       public void onIndexCall(int index) {
                           deleteFriend(circleBean);
                       }
                   });
               }
            }
        });

        return convertView;
    }

    private class ViewHolder{
        LinearLayout mLay_linear_item;
        EditText mEdt_comment;
        TextView mTxt_btn_send,mTxt_btn_zan,mTxt_btn_comment,mTxt_publish_name,
                mTxt_zan_name,mTxt_publish_time,mTxt_publish_content;
        ImageView mImg_head;
        ListView mList_view_reply;
        GridView mGrid_view_img;
        LinearLayout mLay_linear_zan_comment;

    }


    private void deleteFriend(final FriendCircleBean circleBean) {
        String url=URLCon.HOST + "phone/FriendDel.aspx?friendid="+circleBean.getFriendId();
        AsyncTaskJsonUtil asyncTaskJsonUtil=new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在删除......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                // Only a status of "1" counts as success. The bean is then removed from the list,
                // but its entries stay in the three maps.
                if(jsonObject.optString("status").equals("1")){
                    ToastUtil.showToast(context, "删除成功");
                    circleBeans.remove(circleBean);
                    notifyDataSetChanged();
                }else{
                    ToastUtil.showToast(context, "删除失败");
                }
            }
        });
        asyncTaskJsonUtil.execute(url);
    }

    /**
     * 提交点赞或评论后台
     *
     * @param url
     */
    public static void frientStatus(String url) {
        // Sends the request on a worker thread and ignores the result. A failed like or comment
        // leaves the local change in place.
        ThreadUtils threadUtils = new ThreadUtils();
        threadUtils.startThread(url, null, new ThreadUtils.OnResultListener() {
            @Override
            public void SUCCESS(String result) {
            }

            @Override
            public void FAIL(String result) {
            }
        });
    }

    /**
     * popWindow中edit软键盘相应处理
     *
     * @param txtSearchKey 文本框视图
     * @param status       状态为1在弹开软键盘，其他为关闭
     */
    public static void KeyBoard(final EditText txtSearchKey, final int status) {
        // Waits 300 ms on a new Timer, then shows or hides the keyboard from the Timer's thread
        // using the static manager. An adapter must have been built first so that manager is set.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (status == 1) {
                    manager.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
                } else {
                    manager.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
                }
            }
        }, 300);
    }

}
