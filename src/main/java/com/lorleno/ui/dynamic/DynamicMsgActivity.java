/*
 * Shows a paged list of message entries and lets the user act on them. The presenter is asked for
 * a page and answers through setMsgList: type 0 replaces the list with page 1, and any other type
 * appends a later page. All views read and change one shared list, msgList. Each row is drawn in
 * the adapter's convert, which swaps known emoji characters for images and shows either a picture
 * or text for the original post. Clicks on row parts all go to one shared listener, which finds
 * the entry from the row index stored in the view's tag. A long press opens a delete popup, and
 * like toggling posts to one of two endpoints.
 */
package com.lorleno.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.GPreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.EmojiConfig;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.DynamicMsgBean;
import com.lorleno.presenter.DynamicMsgPresenter;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.IDynamicMsgView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the presenter's view: the presenter is built with this activity and reports back
 * through getContent and setMsgList.
 */
public class DynamicMsgActivity extends AppCompatActivity implements IDynamicMsgView {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.msg_refresh)
    SwipeRefreshView msgRefresh;

    @BindView(R.id.msg_list)
    RecyclerView msgListRecyclerView;

    /**
     * Single backing list shared by the adapter and every click handler; the position stored in
     * each tag is an index into this list.
     */
    private List<DynamicMsgBean.ResultBean.RstBean> msgList;
    /**
     * Last page requested, starting at 1; pull-to-refresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the latest response. Load-more runs only while pageIndex < pageCount;
     * with pageCount 3, two load-mores reach page 3 and the next one only shows a toast.
     */
    private int pageCount = 1;
    @BindView(R.id.activity_dynamic_msg)
    LinearLayout activityDynamicMsg;

    /**
     * Replaced by a new presenter in initView before any request is made.
     */
    private DynamicMsgPresenter dynamicMsgPresenter = new DynamicMsgPresenter(this);
    private CommonAdapter<DynamicMsgBean.ResultBean.RstBean> msgAdapter;
    /**
     * Reused for every picture preview: it is cleared and refilled with one entry per tap, so
     * index 0 is always the tapped picture.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * Holds the most recent delete popup so the cancel, blank-area and successful-delete paths can
     * dismiss it.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_msg);
        // Must run after setContentView and before initView, because initView and initHeader use
        // the bound views.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 初始化title
     */
    private void initHeader() {
        // Hides the right icon and sets a bold title; back goes through the shared click listener.
        rightImage.setVisibility(View.GONE);
        title.setText("动态消息");
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);
        back.setOnClickListener(perfectClickListener);
    }

    @Override
    public Context getContent() {
        // Gives the presenter this activity as its Context.
        return this;
    }

    private void initView() {
        initHeader();
        msgList = new ArrayList<>();
        dynamicMsgPresenter = new DynamicMsgPresenter(this);
        // Resets paging and empties the list before the first request, which uses type 0 so the
        // response replaces the list.
        pageIndex = 1;
        msgList.clear();
        dynamicMsgPresenter.getMsg(pageIndex, 0);
        msgRefresh.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color),
                getResources().getColor(R.color.App_Theme_Color));
        //下拉刷新
        msgRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                dynamicMsgPresenter.getMsg(pageIndex, 0);
                // The spinner is stopped as soon as the request is issued; setMsgList stops it
                // again when data arrives.
                msgRefresh.setRefreshing(false);
            }
        });

        //上拉加载
        msgRefresh.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                if (pageIndex < pageCount) {
                    // The page number is raised before requesting; type 1 makes setMsgList append
                    // instead of replace.
                    pageIndex++;
                    dynamicMsgPresenter.getMsg(pageIndex, 1);
                    msgRefresh.setLoading(false);
                } else {
                    MethodUtils.MyToast(DynamicMsgActivity.this, "没有更多数据了");
                }
            }
        });
    }

    @Override
    public void setMsgList(List<DynamicMsgBean.ResultBean.RstBean> rstBeen, int pagecount, int type) {
        // Every response updates pageCount, so the load-more limit follows the server's latest
        // total.
        pageCount = pagecount;
        //停止刷新
        if (msgRefresh != null) {
            if (msgRefresh.isRefreshing()) {
                msgRefresh.setRefreshing(false);
            }
            msgRefresh.setLoading(false);
        }

        // Type 0 clears and refills the list; any other type appends. On an empty list, addAll(0,
        // ...) gives the same result as addAll.
        if (type == 0) {
            msgList.clear();
            msgList.addAll(0,rstBeen);
        } else {
            msgList.addAll(rstBeen);
        }
        // The adapter is built on the first response only; later responses just notify it, because
        // it holds the same msgList instance that was changed above.
        if (msgAdapter != null) {
            msgAdapter.notifyDataSetChanged();
        } else {
            msgAdapter = new CommonAdapter<DynamicMsgBean.ResultBean.RstBean>(this, R.layout.item_dynamic_msg, msgList) {
                // Rows are recycled, so each branch below sets visibility and listeners on both
                // paths; otherwise a row could keep the state of the entry it showed before.
                @Override
                protected void convert(ViewHolder holder, final DynamicMsgBean.ResultBean.RstBean resultBean, int position) {
                    //消息用户头像，用户名，时间
                    LinearLayout user_opt = (LinearLayout) holder.getView(R.id.user_opt);
                    ImageView userIco = (ImageView) holder.getView(R.id.msg_user_icon);
                    LinearLayout nickname_opt = (LinearLayout) holder.getView(R.id.nickname_opt);
                    //点赞
                    ImageView zan_ico = (ImageView) holder.getView(R.id.zan_ico);
                    LinearLayout zan_opt = (LinearLayout) holder.getView(R.id.zan_opt);
                    ImageView zan_show = (ImageView) holder.getView(R.id.show_zan);
                    //评论
                    LinearLayout comment = (LinearLayout) holder.getView(R.id.reply_opt);

                    TextView original_content = (TextView) holder.getView(R.id.ori_content);
                    ImageView ori_pic = (ImageView) holder.getView(R.id.ori_pic);

                    RelativeLayout original_cotent = (RelativeLayout) holder.getView(R.id.original_cotent);

                    LinearLayout img_item = (LinearLayout) holder.getView(R.id.img_item);
                    ImageView comment_pic = (ImageView) holder.getView(R.id.comment_pic);

                    LinearLayout all_opt = (LinearLayout) holder.getView(R.id.all_opt);

                    TextView msg_user_nickname = (TextView) holder.getView(R.id.msg_user_nickname);
                    TextView msg_content = (TextView) holder.getView(R.id.msg_content);


                    Glide.with(DynamicMsgActivity.this).load(resultBean.getU_url()).error(R.drawable.placeholder_headp).into(userIco);
                    msg_user_nickname.setText(resultBean.getU_nickname());
                    TextPaint paint = msg_user_nickname.getPaint();
                    paint.setFakeBoldText(true);
                    holder.setText(R.id.msg_time, resultBean.getTime_str());

                    // Msg_type, has_pic, url, islike, r_haspic and r_url must be non-null, since
                    // equals is called on them. Type "1" shows the like/reply bar and tags it with
                    // the position; any other type shows the static like icon and clears both
                    // listeners.
                    if (resultBean.getMsg_type().equals("1")) {
                        zan_ico.setVisibility(View.GONE);
                        all_opt.setVisibility(View.VISIBLE);

                        //点赞
                        zan_opt.setOnClickListener(perfectClickListener);
                        zan_opt.setTag(position);
                        //评论
                        comment.setOnClickListener(perfectClickListener);
                        comment.setTag(position);
                    } else {
                        zan_ico.setVisibility(View.VISIBLE);
                        all_opt.setVisibility(View.GONE);
                        zan_opt.setOnClickListener(null);
                        comment.setOnClickListener(null);
                    }

                    //回复内容
                    if (resultBean.getContent() != null && !resultBean.getContent().equals("")) {
                        msg_content.setVisibility(View.VISIBLE);
                        //解析表情
                        String content_tmp = resultBean.getContent();
                        SpannableString sp = new SpannableString(content_tmp);
                        // Each match is looked up in decodeMap to get a code, and that code in
                        // sEmojisMap to get a drawable id. Only when both lookups succeed is an
                        // image placed over the match; other characters stay as plain text.
                        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]");
                        Matcher matcher = pattern.matcher(content_tmp);
                        while (matcher.find()) {
                            String group = matcher.group();
                            if (EmojiConfig.decodeMap.get(group) != null) {
                                String code = EmojiConfig.decodeMap.get(group);
                                if (code != null && EmojiConfig.sEmojisMap.get(code) != null
                                        && getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null) {
                                    Drawable drawable = getResources().getDrawable(EmojiConfig.sEmojisMap.get(code));
                                    // The image is fixed at 60 by 60 pixels, whatever the text
                                    // size.
                                    drawable.setBounds(0, 0, 60, 60);
                                    ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                                    // The span covers the whole match from start() to end(), so a
                                    // character stored as two chars is drawn as one image.
                                    sp.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        msg_content.setText(sp);
                    } else {
                        msg_content.setVisibility(View.GONE);
                    }

                    // The attached picture is shown only when has_pic is "1" and its url is not
                    // empty.
                    if (resultBean.getHas_pic().equals("1") && !resultBean.getUrl().equals("")) {
                        img_item.setVisibility(View.VISIBLE);
                        Glide.with(DynamicMsgActivity.this).load(resultBean.getUrl()).into(comment_pic);
                        comment_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rebuilds the preview list with just this picture and records the
                                // thumbnail's screen rectangle before opening the preview at index
                                // 0.
                                mThumbViewInfoList.clear();
                                mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getUrl()));
                                computeBoundsBackward(v, 0);
                                GPreviewActivity.startActivity(DynamicMsgActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);

                            }
                        });
                    } else {
                        img_item.setVisibility(View.GONE);
                    }

                    // Islike "1" shows the selected like icon; any other value shows the normal
                    // one.
                    if (resultBean.getIslike().equals("1")) {
                        zan_show.setImageResource(R.drawable.ico_like_a_sel);
                    } else {
                        zan_show.setImageResource(R.drawable.ico_like_a_nor);
                    }

                    // The original post shows its picture in place of its text when r_haspic is
                    // "1" and r_url is not empty. Otherwise the text is parsed with the same emoji
                    // routine used for the reply.
                    if (resultBean.getR_haspic().equals("1") && !resultBean.getR_url().equals("")) {
                        ori_pic.setVisibility(View.VISIBLE);
                        original_content.setVisibility(View.GONE);
                        Glide.with(DynamicMsgActivity.this).load(resultBean.getR_url()).into(ori_pic);
                    } else {
                        original_content.setVisibility(View.VISIBLE);
                        ori_pic.setVisibility(View.GONE);
                        //解析表情
                        String content_tmp = resultBean.getR_content();
                        SpannableString sp = new SpannableString(content_tmp);
                        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]");
                        Matcher matcher = pattern.matcher(content_tmp);
                        while (matcher.find()) {
                            String group = matcher.group();
                            if (EmojiConfig.decodeMap.get(group) != null) {
                                String code = EmojiConfig.decodeMap.get(group);
                                if (code != null && EmojiConfig.sEmojisMap.get(code) != null
                                        && getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null) {
                                    Drawable drawable = getResources().getDrawable(EmojiConfig.sEmojisMap.get(code));
                                    drawable.setBounds(0, 0, 60, 60);
                                    ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                                    sp.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        original_content.setText(sp);

                    }

                    // The avatar, nickname and original-post areas carry the adapter position, so
                    // the shared listener can find the entry.
                    user_opt.setOnClickListener(perfectClickListener);
                    user_opt.setTag(position);

                    nickname_opt.setOnClickListener(perfectClickListener);
                    nickname_opt.setTag(position);

                    original_cotent.setOnClickListener(perfectClickListener);
                    original_cotent.setTag(position);
                }
            };
            msgListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            msgListRecyclerView.setAdapter(msgAdapter);
        }

        // The listener is set again on every response; since the adapter is the same, the last one
        // set replaces the others.
        if (msgAdapter != null) {
            msgAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent blog = new Intent(DynamicMsgActivity.this, DynamicDetailActivity.class);
                    // A tap on a row opens the detail screen for the entry's to_bid, the same
                    // target used by the original-post area.
                    blog.putExtra("bid", msgList.get(position).getTo_bid());
                    startActivity(blog);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    ShowDelDynmic(position);
                    // Returning true consumes the long press once the delete popup is shown.
                    return true;
                }
            });
        }
    }

    //计算缩略图的尺寸和坐标
    private void computeBoundsBackward(View v, int index) {
        Rect bounds = new Rect();
        // Fills bounds with the on-screen coordinates of the visible part of the view; the
        // rectangle is stored on the entry at index.
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(index).setBounds(bounds);
    }

    /**
     * 显示删除动态窗口
     *
     * @param position
     */
    private void ShowDelDynmic(int position) {
        // The popup covers the whole screen; a tap on its blank area, the cancel button or the
        // confirm button goes to the shared listener.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_del_dynamic, null);
        TextView del_content = (TextView) inflate.findViewById(R.id.del_content);
        del_content.setText("此动态消息将会被删除，是否确认删除？");
        //点击空白区域，关闭popWindow
        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(perfectClickListener);
        //删除按钮
        LinearLayout do_option = (LinearLayout) inflate.findViewById(R.id.do_option);
        do_option.setOnClickListener(perfectClickListener);
        // The confirm button carries the row index, so delDynamicMsg knows which entry to delete.
        do_option.setTag(position);
        //取消
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(perfectClickListener);

        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take input while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Sets the content root's background to alpha 180 of 255; the dialog layout's root needs a
        // background, or getBackground returns null here.
        inflate.getBackground().setAlpha(180);
        popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // Anchored through the back view only to reach this window; the popup appears at the
        // bottom with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.back), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 删除动态消息
     */
    private void delDynamicMsg(final int del_position) {
        HashMap<String, String> map = new HashMap<>();
        // Sends the current user's uid and the entry's mid.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // del_position is the row index recorded when the dialog was opened. The entry is read
        // once here and later removed by reference, so a list change cannot remove another entry.
        final DynamicMsgBean.ResultBean.RstBean delBean = msgList.get(del_position);
        map.put("mid", delBean.getMid());

        // GetToken is computed from the already filled map, so every parameter must be put into it
        // before that call.
        OkHttpUtils
                .post(Constant.delDynamicMsg)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.delDynamicMsg, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //返回数据
                        if (MethodUtils.isNetDataSuccess(s, DynamicMsgActivity.this)) {
                            // Only a response that isNetDataSuccess accepts closes the popup,
                            // removes the entry and refreshes the list; on any other response
                            // everything stays as it is.
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            msgList.remove(delBean);
                            msgAdapter.notifyDataSetChanged();
                            MethodUtils.MyToast(DynamicMsgActivity.this,"删除成功~");
                        }
                    }
                });
    }

    /**
     * One listener handles every clickable view here and chooses the action by view id; row
     * actions read the row index from the view's tag.
     */
    private PerfectClickListener perfectClickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    Intent intent_back = new Intent(DynamicMsgActivity.this, MyDynamicFragment.class);
                    // Finishes with result code 401 and an intent naming MyDynamicFragment.
                    DynamicMsgActivity.this.setResult(401, intent_back);
                    DynamicMsgActivity.this.finish();
                    break;
                case R.id.user_opt:
                case R.id.nickname_opt:
                    // The tag holds the int position set in convert. If the entry's user is the
                    // logged-in user, their own card opens; otherwise the other-user card opens.
                    int position_user = (int) v.getTag();
                    if (LorleNoApplication.getLocalStore().getUserData().getUid()
                            .equals(msgList.get(position_user).getU_uid())) {
                        Intent intent = new Intent(DynamicMsgActivity.this, PersonalCardActivity.class);
                        intent.putExtra("uid", msgList.get(position_user).getU_uid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DynamicMsgActivity.this, OtherUserCardActivity.class);
                        intent.putExtra("uid", msgList.get(position_user).getU_uid());
                        startActivity(intent);
                    }
                    break;
                case R.id.zan_opt:
                    //点赞
                    final int position_zan = (int) v.getTag();
                    // Islike must be a number string. For example, "1" selects delfavor, and on
                    // success the flag becomes "0" with the normal icon; any other number selects
                    // favor, and on success the flag becomes "1" with the selected icon.
                    final int type = Integer.parseInt(msgList.get(position_zan).getIslike());
                    String url;
                    if (1 == type) {
                        //取消点赞
                        url = Constant.delfavor;
                    } else {
                        //点赞
                        url = Constant.favor;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                    map.put("bid", msgList.get(position_zan).getBid());
                    // The clicked view is zan_opt, so show_zan must lie inside it for this lookup
                    // to find the icon.
                    final View clickedView = v;
                    OkHttpUtils
                            .post(url)
                            .params(map)
                            .params(LorleNoApplication.GetToken(map, url, DynamicMsgActivity.this))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    //返回数据
                                    if (MethodUtils.isNetDataSuccess(s, DynamicMsgActivity.this)) {
                                        // The icon and the entry's flag are changed directly
                                        // without notifying the adapter; the next bind reads the
                                        // updated flag.
                                        ImageView zan_ico = (ImageView) clickedView.findViewById(R.id.show_zan);
                                        if (1 == type) {
                                            // Position_zan is the index at click time, and the
                                            // callback changes the entry at that index when the
                                            // response arrives.
                                            msgList.get(position_zan).setIslike("0");
                                            zan_ico.setImageResource(R.drawable.ico_like_a_nor);
                                        } else {
                                            msgList.get(position_zan).setIslike("1");
                                            zan_ico.setImageResource(R.drawable.ico_like_a_sel);
                                        }
                                    }
                                }
                            });
                    break;
                case R.id.reply_opt:
                    //评论动态
                    int position_comment = (int) v.getTag();
                    // Replying passes the entry's bid, while opening the detail screen passes
                    // to_bid.
                    Intent reply = new Intent(DynamicMsgActivity.this, AddReplyActivity.class);
                    reply.putExtra("bid", msgList.get(position_comment).getBid());
                    startActivity(reply);
                    break;
                case R.id.original_cotent:
                    int position = (int) v.getTag();
                    Intent blog = new Intent(DynamicMsgActivity.this, DynamicDetailActivity.class);
                    blog.putExtra("bid", msgList.get(position).getTo_bid());
                    startActivity(blog);
                    break;
                // Cancel and the blank area both only dismiss the popup, if it is showing.
                case R.id.closedialog:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.chosebody:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.do_option:
                    // The tag holds the row index set when the popup was opened.
                    int del_position = (int) v.getTag();
                    delDynamicMsg(del_position);
                    break;
                default:
                    break;
            }
        }
    };
}
