/*
 * Shows a paged feed of posts in a RecyclerView with pull-to-refresh and load-more, and routes
 * taps on rows, likes, comments, media and group cards to other screens or to a like/unlike
 * request. Pages are requested through the presenter's getDynamicList(page, mode) and arrive back
 * in setDynamicList, where mode 0 replaces the shared dynamicInfos list and mode 1 appends to it.
 * pageIndex and pageCount together decide whether another page may be requested. Like toggles are
 * posted directly and patched into dynamicInfos in place. Results from the reply, detail and post
 * screens (request codes 101, 201, 301) and a local broadcast received between onStart and onStop
 * either patch the list or reload page 1.
 */
package com.lorleno.ui.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.GPreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.EmojiConfig;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseFragment;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.base.baseadapter.wrapper.EmptyWrapper;
import com.lorleno.model.DynamicBean;
import com.lorleno.model.FavorBean;
import com.lorleno.presenter.DynamicAllPresenter;
import com.lorleno.ui.home.RoomDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.ui.talktip.PostTalkTipActivity;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.IDynamicView;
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
 * Acts as the IDynamicView for DynamicAllPresenter, so the presenter drives list content while
 * this fragment owns the views, paging state and click routing.
 */
public class AllDynamicFragment extends BaseFragment implements IDynamicView {

    @BindView(R.id.dynamic_list)
    RecyclerView dynamicRecyclerView;
    @BindView(R.id.dynamic_refresh)
    SwipeRefreshView dynamicRefresh;

    /**
     * Backing list for the adapter and the single source of row data; the row position stored in
     * each clickable view's tag is used as an index into it by the click listener,
     * onActivityResult and the item click handler.
     */
    private List<DynamicBean.ResultBean.RstBean> dynamicInfos;
    private EmptyWrapper emptyWrapper;
    Unbinder unbinder;
    DynamicAllPresenter dynamicAllPresenter;
    /**
     * pageIndex is the last requested 1-based page and pageCount the page total last reported;
     * load-more is allowed only while pageIndex < pageCount.
     */
    private int pageIndex = 1, pageCount = 1;
    private CommonAdapter<DynamicBean.ResultBean.RstBean> dynamicAdapter;
    /**
     * Reused for every image preview launch: each image tap clears it, refills it with the post's
     * full-size URLs, then writes each visible thumbnail's screen bounds into the entry at the
     * same index.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList;
    /**
     * Holds the most recently inflated video layout; each bind of a video post overwrites it
     * before adding it to that row's media container.
     */
    private View videoView;

    /**
     * The list, presenter and preview list are created here so they exist before any view or
     * callback touches them.
     */
    public AllDynamicFragment() {
        this.dynamicInfos = new ArrayList<>();
        this.dynamicAllPresenter = new DynamicAllPresenter(this);
        this.mThumbViewInfoList = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new presenter replaces the one made in the constructor each time the activity is
        // created, and the list is emptied so the page-1 request in replace mode (0) starts from
        // nothing.
        dynamicAllPresenter = new DynamicAllPresenter(this);
        pageIndex = 1;
        dynamicInfos.clear();
        dynamicAllPresenter.getDynamicList(pageIndex,0);
        // The same theme color is passed twice, so the refresh spinner cycles through a single
        // color.
        dynamicRefresh.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color), getResources().getColor(R.color.App_Theme_Color));
        dynamicRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                dynamicAllPresenter.getDynamicList(pageIndex,0);
                // The spinner is hidden as soon as the request is issued; setDynamicList also
                // clears the refreshing state when the response arrives.
                dynamicRefresh.setRefreshing(false);
            }
        });
        dynamicRefresh.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with pageIndex 2 and pageCount 3, page 3 is requested in append mode
                // (1); on the next pull 3 < 3 is false, so only the "no more data" toast is shown
                // and nothing is requested.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    dynamicAllPresenter.getDynamicList(pageIndex, 1);
                    // Loading state is reset right after issuing the request; setDynamicList
                    // resets it again when the page lands.
                    dynamicRefresh.setLoading(false);
                } else {
                    MethodUtils.MyToast(getActivity(), "没有更多数据了");
                }
            }

        });
        // The feed header's buttons (fragment_dynamic_mine) go to the shared click listener.
        getView().findViewById(R.id.post_dynamic).setOnClickListener(perfectClickListener);
        getView().findViewById(R.id.dynamic_msg).setOnClickListener(perfectClickListener);
    }


    /**
     * Registered for the "dynamic.RefreshIndex" action in onStart; any non-null intent resets to
     * page 1 and reloads in replace mode, showing the spinner only while the views are bound, and
     * setDynamicList later clears it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                pageIndex = 1;
                if (dynamicRefresh != null) {
                    dynamicRefresh.setRefreshing(true);
                }
                dynamicAllPresenter.getDynamicList(pageIndex, 0);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the container; the returned view is attached by the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_dynamic_mine, null);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder= ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public Context getContent() {
        // Supplies the hosting activity as this view's context; it is null while the fragment is
        // detached.
        return getActivity();
    }


    /**
     * One listener serves the header buttons, the background popup buttons and every row control;
     * row controls carry their adapter position in the view tag, which each case casts back to int
     * to index dynamicInfos.
     */
    private PerfectClickListener perfectClickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.user_icon:
                    Intent intent = new Intent(getActivity(), DynamicActivity.class);
                    // Opens the feed screen for the signed-in user's own uid.
                    intent.putExtra("other_uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                    startActivity(intent);
                    break;
                case R.id.online_bg:
                    // Opens the background picker with request 501 and then dismisses the shared
                    // popup held in ChangebgUtil if it is showing.
                    startActivityForResult(new Intent(getActivity(), OnlineBgActivity.class), 501);
                    if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                        ChangebgUtil.popupWindow.dismiss();
                    }
                    break;
                case R.id.closedialog:
                case R.id.chosebody:
                    // Both close and choose buttons only dismiss the shared popup when it exists
                    // and is visible.
                    if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                        ChangebgUtil.popupWindow.dismiss();
                    }
                    break;
                case R.id.zan:
                    // islike "1" means the post is currently liked, so the unlike URL is chosen;
                    // any other value picks the like URL.
                    final int position_zan = (int) v.getTag();
                    final int type = Integer.parseInt(dynamicInfos.get(position_zan).getIslike());
                    String url;
                    if (1 == type) {
                        url = Constant.delfavor;
                    } else {
                        url = Constant.favor;
                    }
                    // The request carries the current user's uid and the post's bid, plus whatever
                    // token parameters GetToken derives from the same map and URL.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                    map.put("bid", dynamicInfos.get(position_zan).getBid());
                    OkHttpUtils.post(url).params(map).params(LorleNoApplication.GetToken(map, url, getActivity())).execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Local state changes only when the response passes isNetDataSuccess,
                            // so a failed request leaves the icon and count as they were.
                            if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                                FavorBean favorBean = GsonUtils.getInstance().fromJson(s, FavorBean.class);
                                // Example: a post with islike "1" posts to delfavor and on success
                                // becomes "0"; the server's result string becomes the new
                                // favor_num, e.g. "12".
                                if (1 == type) {
                                    dynamicInfos.get(position_zan).setIslike("0");
                                } else {
                                    dynamicInfos.get(position_zan).setIslike("1");
                                }
                                if (favorBean.getResult().equals("0")) {
                                    dynamicInfos.get(position_zan).setFavor_num("0");
                                } else {
                                    dynamicInfos.get(position_zan).setFavor_num(favorBean.getResult());
                                }
                                // The wrapper is notified rather than the inner adapter because
                                // the wrapper is what the RecyclerView holds.
                                emptyWrapper.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case R.id.post_comment:
                    int position_comment = (int) v.getTag();
                    // The reply screen gets the post id and the row position as a string; request
                    // 101 lets onActivityResult read the position back and bump that row's reply
                    // count.
                    Intent reply = new Intent(getActivity(), AddReplyActivity.class);
                    reply.putExtra("bid", dynamicInfos.get(position_comment).getBid());
                    reply.putExtra("position", String.valueOf(position_comment));
                    reply.putExtra("intent_type", "1");
                    startActivityForResult(reply, 101);
                    break;
                case R.id.dynamic_msg:
                    startActivityForResult(new Intent(getActivity(), DynamicMsgActivity.class), 401);
                    break;
                case R.id.post_dynamic:
                    startActivityForResult(new Intent(getActivity(), PostTalkTipActivity.class), 301);
                    break;
                case R.id.user_info:
                    int position = (int) v.getTag();
                    // Posts by the signed-in user open the personal card; posts by anyone else
                    // open the other-user card, both keyed by the author's uid.
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(dynamicInfos.get(position).getUid())) {
                        Intent intent1 = new Intent(getActivity(), PersonalCardActivity.class);
                        intent1.putExtra("uid", dynamicInfos.get(position).getUid());
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(getActivity(), OtherUserCardActivity.class);
                        intent1.putExtra("uid", dynamicInfos.get(position).getUid());
                        startActivity(intent1);
                    }
                    break;
                case R.id.item_onePic_All:
                    int position_video = (int) v.getTag();
                    // Video URL, screenshot and dimensions are forwarded as the strings stored on
                    // the post.
                    String videoUrl = dynamicInfos.get(position_video).getVideo_url();
                    String videoScreen = dynamicInfos.get(position_video).getVideo_screens();
                    String height = dynamicInfos.get(position_video).getHeight();
                    String width = dynamicInfos.get(position_video).getWidth();
                    Intent video = new Intent(getActivity(), VideoViewActivity.class);
                    video.putExtra("videoUrl", videoUrl);
                    video.putExtra("videoScreen", videoScreen);
                    video.putExtra("width", width);
                    video.putExtra("height", height);
                    startActivity(video);
                    break;
                case R.id.group_info:
                    int position_group = (int) v.getTag();
                    String chatgroup_type = dynamicInfos.get(position_group).getChatgroup_type();
                    // chatgroup_type "0" opens the room by its chat-room id, "1" shows a
                    // group-full toast and "2" a group-disbanded toast; any other value does
                    // nothing.
                    if (chatgroup_type.equals("0")) {
                        Intent room = new Intent(getActivity(), RoomDetailActivity.class);
                        room.putExtra("roomId", dynamicInfos.get(position_group).getRoominfo().getChatRoomId());
                        startActivity(room);
                    } else if (chatgroup_type.equals("1")) {
                        MethodUtils.MyToast(getActivity(), "该群人数已满");
                    } else if (chatgroup_type.equals("2")) {
                        MethodUtils.MyToast(getActivity(), "该群已经解散了");
                    }
                    break;
            }
        }
    };

    /**
     * type 0 replaces the list and type 1 appends a page. The adapter and empty wrapper are built
     * on the first call and again for a new RecyclerView; later calls just notify the wrapper.
     */
    @Override
    public void setDynamicList(List<DynamicBean.ResultBean.RstBean> dynamicList, int pagecount, int type) {
        // pageCount is refreshed on every response, so a changing total immediately affects
        // whether load-more proceeds.
        pageCount = pagecount;
        if (dynamicRefresh != null) {
            if (dynamicRefresh.isRefreshing()) {
                dynamicRefresh.setRefreshing(false);
            }
            dynamicRefresh.setLoading(false);
        }
        if (type == 0){
            dynamicInfos.clear();
            dynamicInfos.addAll(0, dynamicList);
        }else {
            dynamicInfos.addAll(dynamicList);
        }
        // The existing adapter is reused when the wrapper exists and either the view is gone or
        // the wrapper is already attached; after the view is recreated the new RecyclerView has no
        // adapter, the comparison fails, and a fresh adapter and wrapper are built around the same
        // dynamicInfos list.
        if (emptyWrapper != null && (dynamicRecyclerView == null || dynamicRecyclerView.getAdapter() == emptyWrapper)) {
            emptyWrapper.notifyDataSetChanged();
        } else {
            // The adapter reads straight from dynamicInfos, so every change made to that list
            // shows after the wrapper is notified.
            dynamicAdapter = new CommonAdapter<DynamicBean.ResultBean.RstBean>(getActivity(), R.layout.item_dynamic, dynamicInfos) {
                @Override
                protected void convert(ViewHolder holder, final DynamicBean.ResultBean.RstBean
                        resultBean,
                                       final int position) {

                    LinearLayout user_opt = holder.getView(R.id.user_info);
                    ImageView userIco = holder.getView(R.id.list_user_icon);
                    final LinearLayout linearLayout = holder.getView(R.id.add_media);
                    LinearLayout zan_opt = holder.getView(R.id.zan);
                    ImageView zan_show = holder.getView(R.id.show_zan);
                    final LinearLayout comment = holder.getView(R.id.post_comment);
                    TextView content_info = holder.getView(R.id.content_info);
                    TextView userNickname = holder.getView(R.id.list_user_nickname);
                    // Holders are recycled, so the media container is emptied on every bind;
                    // otherwise media from an earlier post would stay in the row.
                    linearLayout.removeAllViews();

                    Glide.with(getActivity()).load(resultBean.getU_url()).into(userIco);
                    userNickname.setText(resultBean.getU_nickname());
                    TextPaint paint = userNickname.getPaint();
                    // Fake bold draws the nickname bold without needing a bold typeface.
                    paint.setFakeBoldText(true);
                    holder.setText(R.id.list_time, resultBean.getTime_str());
                    //正则读取数据
                    if (resultBean.getContent() != null && !resultBean.getContent().equals("")) {
                        content_info.setVisibility(View.VISIBLE);
                        String content_tmp = resultBean.getContent();
                        SpannableString sp = new SpannableString(content_tmp);
                        // Each match is one emoji or symbol character; it is replaced by an image
                        // only when decodeMap gives a code and sEmojisMap gives a drawable for
                        // that code, and otherwise the character stays as plain text.
                        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\ud83e\udd00-\ud83e\uddff]");
                        Matcher matcher = pattern.matcher(content_tmp);
                        while (matcher.find()) {
                            String group = matcher.group();
                            if (EmojiConfig.decodeMap.get(group) != null) {
                                String code = EmojiConfig.decodeMap.get(group);
                                if (code != null &&
                                        EmojiConfig.sEmojisMap.get(code) != null &&
                                        getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null) {
                                    Drawable drawable = getResources().getDrawable(EmojiConfig.sEmojisMap.get(code));
                                    // Emoji images are drawn at a fixed 54 by 54 pixels regardless
                                    // of text size.
                                    drawable.setBounds(0, 0, 54, 54);
                                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                    // The span covers exactly the matched characters, and
                                    // EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted
                                    // at either edge.
                                    sp.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        //设置表达式
                        content_info.setText(sp);
                    } else {
                        content_info.setVisibility(View.GONE);
                    }

                    //读取图片数据
                    if (!resultBean.getVideo_screens().isEmpty() && !resultBean.getVideo_url().isEmpty()) {
                        // Landscape videos use the horizontal layout; empty dimensions or width <=
                        // height fall to the vertical one. Example: width 1280 and height 720
                        // picks item_dynamic_video_h.
                        if(!resultBean.getWidth().isEmpty() && !resultBean.getHeight().isEmpty() && Integer.parseInt(resultBean.getWidth()) > Integer.parseInt(resultBean.getHeight())) {
                            videoView = LayoutInflater.from(getActivity()).inflate(R.layout
                                    .item_dynamic_video_h, null);
                        } else{
                            videoView = LayoutInflater.from(getActivity()).inflate(R.layout
                                    .item_dynamic_video_v, null);
                        }

                        FrameLayout videoAll = videoView.findViewById(R.id.item_onePic_All);
                        ImageView videoScreen = videoView.findViewById(R.id.item_onePic);
                        Glide.with(getActivity()).load(resultBean.getVideo_screens()).into(videoScreen);
                        videoAll.setOnClickListener(perfectClickListener);
                        // The row position goes into the tag so the item_onePic_All case can find
                        // this post's video fields.
                        videoAll.setTag(position);
                        linearLayout.addView(videoView);
                    } else if (resultBean.getIsChatRoom().equals("1")  && resultBean.getRoominfo() != null){
                        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout
                                .item_dynamic_group, null);
                        LinearLayout group_info = inflate.findViewById(R.id.group_info);
                        ImageView group_ico = inflate.findViewById(R.id.group_ico);
                        TextView group_name = inflate.findViewById(R.id.group_name);
                        TextView game_qu = inflate.findViewById(R.id.game_qu);
                        TextView game_info = inflate.findViewById(R.id.game_info);
                        Glide.with(getActivity()).load(resultBean.getRoominfo().getGame_url()).into(group_ico);
                        group_name.setText(resultBean.getRoominfo().getName());
                        game_qu.setText(resultBean.getRoominfo().getQu());
                        // Member count is shown with the "人" (people) suffix.
                        game_info.setText(resultBean.getRoominfo().getNum() + "人");
                        group_info.setOnClickListener(perfectClickListener);
                        group_info.setTag(position);
                        linearLayout.addView(inflate);
                    } else if (!resultBean.getPic_num().equals("") && resultBean.getImages().size() > 0) {
                        if (resultBean.getImages().size() == 1) {
                            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_1, null);
                            View img = inflate.findViewById(R.id.img_one);
                            // Thumbnails load the getZ_image URLs while the preview list is filled
                            // from getO_image.
                            Glide.with(getActivity()).load(resultBean.getImages().get(0).getZ_image()).into((ImageView) img);
                            linearLayout.addView(inflate);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(0).getO_image()));
                                    // Bounds are written after the list is refilled, because
                                    // computeBoundsBackward looks up the entry by index.
                                    computeBoundsBackward(v, 0);
                                    GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                                }
                            });
                        } else if (resultBean.getImages().size() == 2) {
                            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_2, null);
                            final View img = inflate.findViewById(R.id.img_one);
                            final View img_two = inflate.findViewById(R.id.img_two);
                            Glide.with(getActivity()).load(resultBean.getImages().get(0).getZ_image()).into((ImageView) img);
                            Glide.with(getActivity()).load(resultBean.getImages().get(1).getZ_image()).into((ImageView) img_two);
                            linearLayout.addView(inflate);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(0).getO_image()));
                                    mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(1).getO_image()));
                                    computeBoundsBackward(img, 0);
                                    computeBoundsBackward(img_two, 1);
                                    // Both images go into the preview; the last argument chooses
                                    // which one it opens on, 0 here and 1 for the second image.
                                    GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                                }
                            });
                            img_two.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(0).getO_image()));
                                    mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(1).getO_image()));
                                    computeBoundsBackward(img, 0);
                                    computeBoundsBackward(img_two, 1);
                                    GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 1);
                                }
                            });
                        } else if (resultBean.getImages().size() >= 3) {
                            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_3, null);
                            final View img = inflate.findViewById(R.id.img_one);
                            final View img_two = inflate.findViewById(R.id.img_two);
                            final View img_three = inflate.findViewById(R.id.item_onePic);
                            View one_more = inflate.findViewById(R.id.pic_more_ico);
                            Glide.with(getActivity()).load(resultBean.getImages().get(0).getZ_image()).into((ImageView) img);
                            Glide.with(getActivity()).load(resultBean.getImages().get(1).getZ_image()).into((ImageView) img_two);
                            Glide.with(getActivity()).load(resultBean.getImages().get(2).getZ_image()).into((ImageView) img_three);
                            // For 4 to 9 images the overlay loads pic_more1 to pic_more6, i.e.
                            // size minus 3; example: 5 images gives pic_more2. Above 9 the overlay
                            // is made visible with no image loaded here.
                            if (resultBean.getImages().size() > 3) {
                                one_more.setVisibility(View.VISIBLE);
                                if (resultBean.getImages().size() == 4) {
                                    Glide.with(getActivity()).load(R.drawable.pic_more1).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 5) {
                                    Glide.with(getActivity()).load(R.drawable.pic_more2).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 6) {
                                    Glide.with(getActivity()).load(R.drawable.pic_more3).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 7) {
                                    Glide.with(getActivity()).load(R.drawable.pic_more4).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 8) {
                                    Glide.with(getActivity()).load(R.drawable.pic_more5).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 9) {
                                    Glide.with(getActivity()).load(R.drawable.pic_more6).into((ImageView) one_more);
                                }
                            } else {
                                one_more.setVisibility(View.GONE);
                            }
                            linearLayout.addView(inflate);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    // Every image of the post is added to the preview, but bounds
                                    // are set only for the three visible thumbnails at indexes 0
                                    // to 2.
                                    for (int i = 0; i < resultBean.getImages().size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(i).getO_image()));
                                    }

                                    computeBoundsBackward(img, 0);
                                    computeBoundsBackward(img_two, 1);
                                    computeBoundsBackward(img_three, 2);
                                    GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                                }
                            });
                            img_two.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    for (int i = 0; i < resultBean.getImages().size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(i).getO_image()));
                                    }
                                    computeBoundsBackward(img, 0);
                                    computeBoundsBackward(img_two, 1);
                                    computeBoundsBackward(img_three, 2);
                                    GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 1);
                                }
                            });
                            img_three.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    for (int i = 0; i < resultBean.getImages().size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(i).getO_image()));
                                    }
                                    computeBoundsBackward(img, 0);
                                    computeBoundsBackward(img_two, 1);
                                    computeBoundsBackward(img_three, 2);
                                    // Tapping the third thumbnail opens the preview at index 2.
                                    GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 2);
                                }
                            });
                        }
                    }
                    // islike "1" shows the selected heart; any other value shows the normal one.
                    if (resultBean.getIslike().equals("1")) {
                        zan_show.setImageResource(R.drawable.ico_like_a_sel);
                    } else {
                        zan_show.setImageResource(R.drawable.ico_like_a_nor);
                    }
                    // Positive counts are shown as numbers; zero shows the label text instead ("赞"
                    // for like, "评论" for comment).
                    if (Integer.parseInt(resultBean.getFavor_num()) > 0) {
                        holder.setText(R.id.zan_num, resultBean.getFavor_num());
                    } else {
                        holder.setText(R.id.zan_num, "赞");
                    }
                    if (Integer.parseInt(resultBean.getReply_num()) > 0) {
                        holder.setText(R.id.comment_num, resultBean.getReply_num());
                    } else {
                        holder.setText(R.id.comment_num, "评论");
                    }
                    // Tags are reassigned on every bind so recycled controls always carry their
                    // current row position.
                    user_opt.setOnClickListener(perfectClickListener);
                    user_opt.setTag(position);
                    zan_opt.setOnClickListener(perfectClickListener);
                    zan_opt.setTag(position);
                    comment.setOnClickListener(perfectClickListener);
                    comment.setTag(position);
                }
            };

            // Layout manager and wrapper are set only when a new adapter is built; the empty view
            // is inflated against the RecyclerView for its layout params but not attached to it.
            dynamicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            emptyWrapper = new EmptyWrapper<>(dynamicAdapter);
            emptyWrapper.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout
                    .empty_view, dynamicRecyclerView, false));
            dynamicRecyclerView.setAdapter(emptyWrapper);
        }

        // The item click listener is set again after every response; a row tap opens the detail
        // screen with the post id, its position as a string and refer "1", and request 201 lets
        // onActivityResult remove that row.
        if (dynamicAdapter != null) {
            dynamicAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent blog = new Intent(getActivity(), DynamicDetailActivity.class);
                    blog.putExtra("bid", dynamicInfos.get(position).getBid());
                    blog.putExtra("del_position", String.valueOf(position));
                    blog.putExtra("refer", "1");
                    startActivityForResult(blog, 201);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int
                        position) {
                    return false;
                }
            });
        }
    }

    /**
     * Stores the view's currently visible rectangle in screen coordinates on the preview entry at
     * index, so the list must already contain that index when this is called.
     */
    private void computeBoundsBackward(View v, int index) {
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(index).setBounds(bounds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that come back without an intent are ignored for every request code.
        if (data != null) {
            switch (requestCode) {
                case 101:
                    // Request 101 reads back the position sent to the reply screen and adds one to
                    // its reply count; example: "4" becomes "5".
                    int position = Integer.parseInt(data.getStringExtra("position"));
                    int old_reply_num = Integer.parseInt(dynamicInfos.get(position).getReply_num());
                    dynamicInfos.get(position).setReply_num(String.valueOf(old_reply_num + 1));
                    emptyWrapper.notifyDataSetChanged();
                    break;
                case 301:
                    // Request 301 reloads page 1 in replace mode, so a newly posted item appears
                    // with the rest of the first page.
                    pageIndex = 1;
                    dynamicRefresh.setRefreshing(true);
                    dynamicAllPresenter.getDynamicList(pageIndex, 0);
                    break;
                case 201:
                    // Request 201 removes the row at the position handed to the detail screen; the
                    // list shifts down, so later positions decrease by one.
                    int del_position = Integer.parseInt(data.getStringExtra("del_position"));
                    dynamicInfos.remove(del_position);
                    emptyWrapper.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void setDynamicBg(String bg_url, String user_url) {
    }

    @Override
    public void setPageCount(int pageCount) {
        // Lets the presenter update the page total separately from delivering a list.
        this.pageCount = pageCount;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife clears the bound views here, which is why setDynamicList checks
        // dynamicRefresh for null.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        // The receiver is active only between onStart and onStop, where it is unregistered, so
        // broadcasts sent while the fragment is stopped trigger no reload.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dynamic.RefreshIndex");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }
}
