/*
 * Shows one user's post feed under a collapsing header that holds a cover image, an avatar and a
 * nickname. Each post can carry text with emoji images and one media block: a video, a chat-room
 * card or image thumbnails. OtherDynamicPresenter fetches pages and calls back setDynamicBg and
 * setDynamicList; setDynamicList either replaces or extends dynamicInfos. Every row handler
 * indexes dynamicInfos by the adapter position stored in the tapped view's tag. One shared
 * PerfectClickListener routes taps by view id, and onActivityResult patches or reloads
 * dynamicInfos when opened screens report back.
 */
package com.lorleno.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
import com.lorleno.base.baseadapter.wrapper.EmptyWrapper;
import com.lorleno.model.DynamicBean;
import com.lorleno.model.FavorBean;
import com.lorleno.presenter.OtherDynamicPresenter;
import com.lorleno.ui.home.RoomDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.InitImgOptions;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.lorleno.view.interfaceview.IOtherDynamicView;
import com.luck.picture.lib.model.PictureConfig;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements IOtherDynamicView so the presenter can push header data and post pages into this
 * screen and get a Context through getContent.
 */
public class DynamicActivity extends AppCompatActivity implements IOtherDynamicView {

    @BindView(R.id.dynamic_cover)
    ImageView dynamicCover;
    @BindView(R.id.user_icon)
    XCRoundImageViewByXfermode userIcon;
    @BindView(R.id.user_nickname)
    TextView userNickname;
    @BindView(R.id.dynamic_list)
    RecyclerView dynamicRecyclerView;
    @BindView(R.id.dynamic_back)
    LinearLayout dynamicBack;
    @BindView(R.id.dynamic_refresh)
    SwipeRefreshView dynamicRefresh;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.nickname_opt)
    LinearLayout nicknameOpt;
    @BindView(R.id.header_block)
    LinearLayout headerBlock;
    @BindView(R.id.back_ico)
    ImageView backIco;

    /**
     * Built once, on the first page result, over dynamicInfos; later results only notify
     * emptyWrapper, which sees the same list.
     */
    private CommonAdapter<DynamicBean.ResultBean.RstBean> dynamicAdapter;
    /**
     * Wraps dynamicAdapter so an empty-view layout is shown when dynamicInfos has no posts. Null
     * until the first setDynamicList call, where its null check decides between building the
     * adapters and refreshing them.
     */
    private EmptyWrapper emptyWrapper;
    /**
     * Backing list shared by the adapter and every click handler. Positions stored in view tags
     * index into it, so each change to it is followed by a notify on emptyWrapper.
     */
    private List<DynamicBean.ResultBean.RstBean> dynamicInfos = new ArrayList<>();

    /**
     * Page most recently requested, counting from 1; initView, pull-to-refresh and a background
     * change reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Total page count as last reported in setDynamicList. Starting at 1 means load-more does
     * nothing but toast until the first result arrives; with pageCount 3, two loads ask for pages
     * 2 and 3 and a third only shows the toast.
     */
    private int pageCount = 1;
    /**
     * initView assigns a fresh presenter again before the first request, so this instance is never
     * used for fetching.
     */
    private OtherDynamicPresenter otherDynamicPresenter = new OtherDynamicPresenter(this);

    /**
     * Reused one-element list that carries the picked local photo path to BgDetailActivity.
     */
    private ArrayList<String> BigImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // ButterKnife looks the bound fields up in the layout, so binding has to follow
        // setContentView, and initView has to follow binding because it uses those fields.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public Context getContent() {
        // Lets the presenter use this activity as its Context.
        return this;
    }

    /**
     * Uid of the feed owner, taken from the launching intent in initView; it becomes null if the
     * intent has no "other_uid" extra.
     */
    private String mOtherUid = "";

    private void initView() {
        final String otherUid = getIntent().getStringExtra("other_uid");
        this.mOtherUid = otherUid;
        otherDynamicPresenter = new OtherDynamicPresenter(this);
        pageIndex = 1;
        dynamicInfos.clear();
        // Any type other than 0 takes the append branch in setDynamicList, and android.R.attr.type
        // is a nonzero framework constant. Because the list was just cleared, the append yields
        // page one alone.
        otherDynamicPresenter.getDynamicList(otherUid, pageIndex, android.R.attr.type);

        // Both spinner colors are the same theme color, so the refresh spinner shows a single
        // color.
        dynamicRefresh.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color), getResources().getColor(R.color.App_Theme_Color));
        dynamicRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for page 1 with type 0, which makes setDynamicList replace the
                // whole list. The spinner is hidden at once rather than when the response arrives;
                // setDynamicList also hides it.
                pageIndex = 1;
                otherDynamicPresenter.getDynamicList(otherUid, pageIndex, 0);
                dynamicRefresh.setRefreshing(false);
            }
        });

        dynamicRefresh.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Only pages up to pageCount are requested. Type 1 makes setDynamicList append the
                // new page after the posts already shown.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    otherDynamicPresenter.getDynamicList(otherUid, pageIndex, 1);
                    dynamicRefresh.setLoading(false);
                } else {
                    MethodUtils.MyToast(DynamicActivity.this, "没有更多数据了");
                }
            }
        });

        // Back and the avatar are always clickable. The cover is only made clickable below, and
        // only when the logged-in uid equals the feed owner's uid.
        dynamicBack.setOnClickListener(perfectClickListener);
        userIcon.setOnClickListener(perfectClickListener);

        // Only the owner of these posts may change the cover
        if (LorleNoApplication.getLocalStore().getUserData().getUid() != null && this.mOtherUid != null) {
            if(LorleNoApplication.getLocalStore().getUserData().getUid().equals(this.mOtherUid)){
                dynamicCover.setOnClickListener(perfectClickListener);
            }
        }

        // Called on every scroll step, but it acts only at the two ends. When -verticalOffset
        // equals the total scroll range, the header is fully collapsed: the nickname bar appears,
        // becomes tappable and gets a solid color. When the offset is 0, the header is fully
        // expanded: the bar hides and the shadow background returns. Offsets in between keep
        // whichever state was set last, and both ends use the same back icon and nickname color.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (-verticalOffset == appBarLayout.getTotalScrollRange()) {
                    nicknameOpt.setVisibility(View.VISIBLE);
                    nicknameOpt.setOnClickListener(perfectClickListener);
                    headerBlock.setBackgroundColor(getResources().getColor(R.color.vercode_col));
                    backIco.setImageResource(R.drawable.ico_back_white);
                    userNickname.setTextColor(getResources().getColor(R.color.createroom_title));
                } else if (verticalOffset == 0) {
                    nicknameOpt.setVisibility(View.GONE);
                    headerBlock.setBackgroundResource(R.drawable.navshadow_bg);
                    backIco.setImageResource(R.drawable.ico_back_white);
                    userNickname.setTextColor(getResources().getColor(R.color.createroom_title));
                }
            }
        });
    }

    @Override
    public void setDynamicBg(String bg_url, String user_url, String nickname) {
        // Fills the header from the presenter's data: Glide loads the cover and avatar URLs, and
        // the nickname is drawn bold by turning on fake bold on its paint.
        Glide.with(this).load(bg_url).into(dynamicCover);
        Glide.with(this).load(user_url).into(userIcon);
        userNickname.setText(nickname);
        userNickname.getPaint().setFakeBoldText(true);
    }

    /**
     * Holds the most recently inflated video layout; each bind of a video post reassigns it.
     */
    private View videoView;
    /**
     * Preview list shared by all thumbnail taps. Each tap clears and refills it before launching
     * the preview, so it always matches the post that was tapped.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();

    @Override
    public void setDynamicList(List<DynamicBean.ResultBean.RstBean> dynamicList, int pagecount, int type) {
        // Stores the new total so onLoad knows when to stop. Both the refresh and the load-more
        // indicators are then turned off, whichever one started the request.
        pageCount = pagecount;
        if (dynamicRefresh != null) {
            if (dynamicRefresh.isRefreshing()) {
                dynamicRefresh.setRefreshing(false);
            }
            dynamicRefresh.setLoading(false);
        }
        // Type 0 replaces the list and any other type appends. For example, with 10 posts shown, a
        // page of 10 with type 1 gives 20 posts, while type 0 gives those 10 alone.
        if (type == 0) {
            dynamicInfos.clear();
            dynamicInfos.addAll(0, dynamicList);
        } else {
            dynamicInfos.addAll(dynamicList);
        }
        if (emptyWrapper != null) {
            emptyWrapper.notifyDataSetChanged();
        } else {
            // convert runs on every bind, including recycled holders, so it resets each view it
            // uses rather than assuming a fresh layout.
            dynamicAdapter = new CommonAdapter<DynamicBean.ResultBean.RstBean>(DynamicActivity.this, R.layout.item_dynamic, dynamicInfos) {
                @Override
                protected void convert(ViewHolder holder, final DynamicBean.ResultBean.RstBean resultBean, final int position) {
                    LinearLayout user_opt = holder.getView(R.id.user_info);
                    ImageView userIco = holder.getView(R.id.list_user_icon);
                    LinearLayout linearLayout = holder.getView(R.id.add_media);
                    LinearLayout zan_opt = holder.getView(R.id.zan);
                    ImageView zan_show = holder.getView(R.id.show_zan);
                    LinearLayout comment = holder.getView(R.id.post_comment);
                    TextView content_info = holder.getView(R.id.content_info);
                    TextView userNickname = holder.getView(R.id.list_user_nickname);

                    // A recycled holder can still contain the previous post's media block;
                    // clearing the container first leaves at most one block per row.
                    linearLayout.removeAllViews();

                    Glide.with(DynamicActivity.this).load(resultBean.getU_url()).into(userIco);
                    userNickname.setText(resultBean.getU_nickname());
                    TextPaint paint = userNickname.getPaint();
                    paint.setFakeBoldText(true);

                    holder.setText(R.id.list_time, resultBean.getTime_str());
                    // Null or empty content hides the text view, so text-only spacing does not
                    // show on posts without text.
                    if (resultBean.getContent() != null && !resultBean.getContent().equals("")) {
                        content_info.setVisibility(View.VISIBLE);
                        String content_tmp = resultBean.getContent();
                        SpannableString sp = new SpannableString(content_tmp);
                        // Matches one emoji character at a time: a surrogate pair in one of three
                        // supplementary ranges, or a single character from U+2600 to U+27FF.
                        String EMOJI_REGEX = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]";
                        Pattern pattern = Pattern.compile(EMOJI_REGEX);
                        Matcher matcher = pattern.matcher(content_tmp);
                        while (matcher.find()) {
                            String group = matcher.group();
                            // Two lookups are needed: decodeMap turns the matched character into a
                            // code, and sEmojisMap turns that code into a drawable resource id. A
                            // character missing from either map stays as plain text.
                            if (EmojiConfig.decodeMap.get(group) != null) {
                                String code = EmojiConfig.decodeMap.get(group);
                                if (code != null && EmojiConfig.sEmojisMap.get(code) != null && getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null) {
                                    Drawable drawable = getResources().getDrawable(EmojiConfig.sEmojisMap.get(code));
                                    // Each emoji is drawn at 60 by 60 pixels whatever the text
                                    // size. The span covers exactly the matched characters, so
                                    // both halves of a surrogate pair are replaced by one image.
                                    drawable.setBounds(0, 0, 60, 60);
                                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                    sp.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        content_info.setText(sp);
                    } else {
                        content_info.setVisibility(View.GONE);
                    }

                    // Media blocks are checked in a fixed order: video when both screenshot and
                    // URL are non-empty, then a chat-room card, then images. Only the first block
                    // that matches is shown.
                    if (!resultBean.getVideo_screens().isEmpty() && !resultBean.getVideo_url().isEmpty()) {
                        // The orientation comes from the string sizes: width "1280" and height
                        // "720" picks the horizontal layout. Equal sizes, or an empty width or
                        // height, fall back to the vertical one.
                        if (!resultBean.getWidth().isEmpty() && !resultBean.getHeight().isEmpty() && Integer.parseInt(resultBean.getWidth()) > Integer.parseInt(resultBean.getHeight())) {
                            videoView = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.item_dynamic_video_h, null);
                        } else {
                            videoView = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.item_dynamic_video_v, null);
                        }
                        FrameLayout videoAll = videoView.findViewById(R.id.item_onePic_All);
                        ImageView videoScreen = videoView.findViewById(R.id.item_onePic);

                        Glide.with(DynamicActivity.this).load(resultBean.getVideo_screens()).into(videoScreen);
                        videoAll.setOnClickListener(perfectClickListener);
                        // The tag carries the adapter position so the shared listener can find
                        // this post's video fields in dynamicInfos.
                        videoAll.setTag(position);

                        linearLayout.addView(videoView);
                    } else if (resultBean.getIsChatRoom().equals("1") && resultBean.getRoominfo() != null) {
                        View inflate = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.item_dynamic_group, null);
                        LinearLayout group_info = inflate.findViewById(R.id.group_info);
                        ImageView group_ico = inflate.findViewById(R.id.group_ico);
                        TextView group_name = inflate.findViewById(R.id.group_name);
                        TextView game_qu = inflate.findViewById(R.id.game_qu);
                        TextView game_info = inflate.findViewById(R.id.game_info);

                        Glide.with(DynamicActivity.this).load(resultBean.getRoominfo().getGame_url()).into(group_ico);
                        group_name.setText(resultBean.getRoominfo().getName());
                        game_qu.setText(resultBean.getRoominfo().getQu());
                        // The room's member number is shown with a "人" suffix.
                        game_info.setText(resultBean.getRoominfo().getNum() + "人");
                        group_info.setOnClickListener(perfectClickListener);
                        group_info.setTag(position);

                        linearLayout.addView(inflate);
                    } else if (!resultBean.getPic_num().equals("") && resultBean.getImages().size() > 0) {
                        if (resultBean.getImages().size() == 1) {
                            View inflate = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.item_dynamic_1, null);
                            View img = inflate.findViewById(R.id.img_one);
                            // Thumbnails load z_image, while the preview is given o_image for the
                            // same entry.
                            Glide.with(DynamicActivity.this).load(resultBean.getImages().get(0).getZ_image()).into((ImageView) img);
                            linearLayout.addView(inflate);


                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(0).getO_image()));
                                    // Records where the tapped thumbnail sits on screen for entry
                                    // 0, then opens the preview at index 0.
                                    computeBoundsBackward(v, 0);
                                    GPreviewActivity.startActivity(DynamicActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                                }
                            });
                        } else if (resultBean.getImages().size() == 2) {
                            View inflate = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.item_dynamic_2, null);
                            final View img = inflate.findViewById(R.id.img_one);
                            final View img_two = inflate.findViewById(R.id.img_two);
                            Glide.with(DynamicActivity.this).load(resultBean.getImages().get(0).getZ_image()).into((ImageView) img);
                            Glide.with(DynamicActivity.this).load(resultBean.getImages().get(1).getZ_image()).into((ImageView) img_two);
                            linearLayout.addView(inflate);


                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(0).getO_image()));
                                    mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(1).getO_image()));
                                    // Both bounds are recorded so the preview can use either one.
                                    // The two listeners differ only in the start index they pass,
                                    // 0 or 1.
                                    computeBoundsBackward(img, 0);
                                    computeBoundsBackward(img_two, 1);
                                    GPreviewActivity.startActivity(DynamicActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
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
                                    GPreviewActivity.startActivity(DynamicActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 1);
                                }
                            });
                        } else if (resultBean.getImages().size() >= 3) {
                            // Only the first three images get thumbnails; the one_more overlay
                            // marks that there are more.
                            View inflate = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.item_dynamic_3, null);
                            final View img = inflate.findViewById(R.id.img_one);
                            final View img_two = inflate.findViewById(R.id.img_two);
                            final View img_three = inflate.findViewById(R.id.item_onePic);
                            View one_more = inflate.findViewById(R.id.pic_more_ico);

                            Glide.with(DynamicActivity.this).load(resultBean.getImages().get(0).getZ_image()).into((ImageView) img);
                            Glide.with(DynamicActivity.this).load(resultBean.getImages().get(1).getZ_image()).into((ImageView) img_two);
                            Glide.with(DynamicActivity.this).load(resultBean.getImages().get(2).getZ_image()).into((ImageView) img_three);
                            // Counts 4 through 9 load pic_more1 through pic_more6, that is the
                            // count minus three; 7 images load pic_more4. With exactly three
                            // images, the overlay is hidden.
                            if (resultBean.getImages().size() > 3) {

                                one_more.setVisibility(View.VISIBLE);
                                if (resultBean.getImages().size() == 4) {
                                    Glide.with(DynamicActivity.this).load(R.drawable.pic_more1).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 5) {
                                    Glide.with(DynamicActivity.this).load(R.drawable.pic_more2).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 6) {
                                    Glide.with(DynamicActivity.this).load(R.drawable.pic_more3).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 7) {
                                    Glide.with(DynamicActivity.this).load(R.drawable.pic_more4).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 8) {
                                    Glide.with(DynamicActivity.this).load(R.drawable.pic_more5).into((ImageView) one_more);
                                } else if (resultBean.getImages().size() == 9) {
                                    Glide.with(DynamicActivity.this).load(R.drawable.pic_more6).into((ImageView) one_more);
                                }
                            } else {
                                one_more.setVisibility(View.GONE);
                            }
                            linearLayout.addView(inflate);


                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mThumbViewInfoList.clear();
                                    // The preview list gets every image of the post, but only the
                                    // first three entries receive bounds, because only three
                                    // thumbnails exist on screen.
                                    for (int i = 0; i < resultBean.getImages().size(); i++) {
                                        mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(i).getO_image()));
                                    }

                                    computeBoundsBackward(img, 0);
                                    computeBoundsBackward(img_two, 1);
                                    computeBoundsBackward(img_three, 2);
                                    GPreviewActivity.startActivity(DynamicActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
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
                                    GPreviewActivity.startActivity(DynamicActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 1);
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
                                    GPreviewActivity.startActivity(DynamicActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 2);
                                }
                            });
                        }
                    }

                    // An islike of "1" shows the selected heart; any other value shows the normal
                    // one.
                    if (resultBean.getIslike().equals("1")) {
                        zan_show.setImageResource(R.drawable.ico_like_a_sel);
                    } else {
                        zan_show.setImageResource(R.drawable.ico_like_a_nor);
                    }
                    // favor_num and reply_num must hold integer strings, because parseInt throws
                    // otherwise. A count of zero or less shows the labels "赞" and "评论" instead of
                    // a number.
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

                    // Each tappable part stores its adapter position as a tag, and the shared
                    // listener reads it back to index dynamicInfos.
                    user_opt.setOnClickListener(perfectClickListener);
                    user_opt.setTag(position);
                    zan_opt.setOnClickListener(perfectClickListener);
                    zan_opt.setTag(position);

                    comment.setOnClickListener(perfectClickListener);
                    comment.setTag(position);
                }
            };
            // First-time setup: a vertical list whose adapter is the empty-view wrapper, not
            // dynamicAdapter directly.
            dynamicRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            emptyWrapper = new EmptyWrapper<>(dynamicAdapter);
            emptyWrapper.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_view, dynamicRecyclerView, false));
            dynamicRecyclerView.setAdapter(emptyWrapper);
        }
        // Runs after every page result and installs an equivalent listener each time.
        if (dynamicAdapter != null) {
            dynamicAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The detail screen is opened for a result; returning del_position lets
                    // onActivityResult remove that row.
                    Intent blog = new Intent(DynamicActivity.this, DynamicDetailActivity.class);
                    blog.putExtra("bid", dynamicInfos.get(position).getBid());
                    blog.putExtra("del_position", String.valueOf(position));
                    blog.putExtra("refer", "2");
                    startActivityForResult(blog, DEL_DYNAMIC_REQ);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    /**
     * Reads the view's visible rectangle in screen coordinates into the preview entry at index.
     * The entry must already exist, so callers fill mThumbViewInfoList before calling this.
     */
    private void computeBoundsBackward(View v, int index) {
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(index).setBounds(bounds);
    }

    /**
     * Single handler for every view in this screen that is given perfectClickListener, including
     * popup views; it dispatches on the view id.
     */
    private PerfectClickListener perfectClickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.dynamic_back:
                    DynamicActivity.this.finish();
                    break;
                case R.id.user_icon:
                case R.id.nickname_opt:
                    // The owner opens PersonalCardActivity and anyone else opens
                    // OtherUserCardActivity; both get the feed owner's uid.
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(mOtherUid)) {
                        Intent intent = new Intent(DynamicActivity.this, PersonalCardActivity.class);
                        intent.putExtra("uid", mOtherUid);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DynamicActivity.this, OtherUserCardActivity.class);
                        intent.putExtra("uid", mOtherUid);
                        startActivity(intent);
                    }
                    break;
                case R.id.user_info:
                    // Same choice as the header taps, but made for the uid of the post at the
                    // tagged position.
                    int position = (Integer) v.getTag();
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(dynamicInfos.get(position).getUid())) {
                        Intent intent = new Intent(DynamicActivity.this, PersonalCardActivity.class);
                        intent.putExtra("uid", dynamicInfos.get(position).getUid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DynamicActivity.this, OtherUserCardActivity.class);
                        intent.putExtra("uid", dynamicInfos.get(position).getUid());
                        startActivity(intent);
                    }
                    break;
                case R.id.post_comment:
                    // The position travels to the reply screen and comes back, so onActivityResult
                    // can raise that post's reply count.
                    int position_comment = (Integer) v.getTag();
                    Intent reply = new Intent(DynamicActivity.this, AddReplyActivity.class);
                    reply.putExtra("bid", dynamicInfos.get(position_comment).getBid());
                    reply.putExtra("position", String.valueOf(position_comment));//评论动态
                    reply.putExtra("intent_type", "2");
                    startActivityForResult(reply, REPLY_BLOG_REQ);
                    break;
                case R.id.group_info:
                    int position_group = (Integer) v.getTag();
                    // A chatgroup_type of "0" opens the room. "1" and "2" only show a toast saying
                    // the group is full or dissolved, and any other value does nothing.
                    String chatgroup_type = dynamicInfos.get(position_group).getChatgroup_type();
                    if (chatgroup_type.equals("0")) {
                        Intent room = new Intent(DynamicActivity.this, RoomDetailActivity.class);
                        room.putExtra("roomId", dynamicInfos.get(position_group).getRoominfo().getChatRoomId());
                        startActivity(room);
                    } else if (chatgroup_type.equals("1")) {
                        MethodUtils.MyToast(DynamicActivity.this, "该群人数已满");
                    } else if (chatgroup_type.equals("2")) {
                        MethodUtils.MyToast(DynamicActivity.this, "该群已经解散了");
                    }
                    break;
                case R.id.item_onePic_All:
                    // The video screen receives the URL, the screenshot and the size, all as
                    // strings.
                    int position_video = (Integer) v.getTag();
                    String videoUrl = dynamicInfos.get(position_video).getVideo_url();
                    String videoScreen = dynamicInfos.get(position_video).getVideo_screens();
                    String height = dynamicInfos.get(position_video).getHeight();
                    String width = dynamicInfos.get(position_video).getWidth();
                    Intent video = new Intent(DynamicActivity.this, VideoViewActivity.class);
                    video.putExtra("videoUrl", videoUrl);
                    video.putExtra("videoScreen", videoScreen);
                    video.putExtra("width", width);
                    video.putExtra("height", height);
                    startActivity(video);
                    break;

                case R.id.dynamic_cover:
                    ShowBgChose();
                    break;

                case R.id.zan:
                    final int position_zan = (Integer) v.getTag();
                    // islike decides the call: "1" sends delfavor and anything else sends favor.
                    // Local state changes only after the server reports success, and the result
                    // field gives the new count.
                    final int type = Integer.parseInt(dynamicInfos.get(position_zan).getIslike());
                    String url;
                    if (1 == type) {
                        url = Constant.delfavor;
                    } else {
                        url = Constant.favor;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                    map.put("bid", dynamicInfos.get(position_zan).getBid());

                    // GetToken adds extra parameters derived from the same map and URL, so it is
                    // called after uid and bid are already in the map.
                    PostRequest request = OkHttpUtils.post(url)
                            .params(map)
                            .params(LorleNoApplication.GetToken(map, url, DynamicActivity.this));
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (MethodUtils.isNetDataSuccess(s, DynamicActivity.this)) {
                                FavorBean favorBean = GsonUtils.getInstance().fromJson(s, FavorBean.class);
                                // Flips the like state from the value read before the request. For
                                // example, a post with islike "0" and 4 likes becomes "1", with
                                // the count the server returns.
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
                                emptyWrapper.notifyDataSetChanged();
                            }
                        }
                    });

                    break;

                case R.id.chosebody:
                case R.id.closedialog:
                    // The popup's root area and its close button both just dismiss the popup.
                    if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                        ChangebgUtil.popupWindow.dismiss();
                    }
                    break;
                case R.id.online_bg:
                    // The online background screen reports back under DYNAMICBG_REQ, which reloads
                    // the feed. The popup is dismissed once that screen has been started.
                    Intent bgIntent = new Intent(DynamicActivity.this, OnlineBgActivity.class);
                    bgIntent.putExtra("type", "3");
                    startActivityForResult(bgIntent, DYNAMICBG_REQ);

                    if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                        ChangebgUtil.popupWindow.dismiss();
                    }
                    break;
                case R.id.local_bg:
                    // Local picking also continues in a screen opened for a result, and the popup
                    // is dismissed right away.
                    showImg();
                    if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                        ChangebgUtil.popupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that comes with a data intent is handled; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case DEL_DYNAMIC_REQ:
                    // del_position is the row index string sent to the detail screen. "3" removes
                    // the fourth post.
                    int del_position = Integer.parseInt(data.getStringExtra("del_position"));
                    dynamicInfos.remove(del_position);
                    emptyWrapper.notifyDataSetChanged();
                    break;
                case REPLY_BLOG_REQ:
                    int position = Integer.parseInt(data.getStringExtra("position"));
                    // The reply count is raised by one locally, from "4" to "5" for example,
                    // instead of refetching the post.
                    int oldReplyNum = Integer.parseInt(dynamicInfos.get(position).getReply_num());
                    dynamicInfos.get(position).setReply_num(String.valueOf(oldReplyNum + 1));
                    emptyWrapper.notifyDataSetChanged();
                    break;
                case DYNAMICBG_REQ:
                case GETPHOTO_REQ:
                    // After a background change, the feed reloads from page one the same way
                    // initView loads it.
                    pageIndex = 1;
                    dynamicInfos.clear();
                    otherDynamicPresenter.getDynamicList(mOtherUid, pageIndex, android.R.attr.type);
                    break;
            }
        }
    }

    /**
     * Builds the background chooser as a full-screen popup and stores it in ChangebgUtil's static
     * field, so the shared listener can dismiss it and onDestroy can release it.
     */
    public void ShowBgChose() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.change_bg, null);
        RelativeLayout chosebody = inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(perfectClickListener);
        LinearLayout online_bg = inflate.findViewById(R.id.online_bg);
        online_bg.setOnClickListener(perfectClickListener);
        LinearLayout local_bg = inflate.findViewById(R.id.local_bg);
        local_bg.setOnClickListener(perfectClickListener);
        LinearLayout closedialog = inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(perfectClickListener);
        //设置一个PopupWindow
        ChangebgUtil.popupWindow = new PopupWindow(inflate, -1, -1);
        // Focusable, so the popup takes key input such as back while it is shown.
        ChangebgUtil.popupWindow.setFocusable(true);
        ChangebgUtil.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // 设置背景透明度
        inflate.getBackground().setAlpha(180);
        // 在底部显示
        ChangebgUtil.popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // userIcon only supplies the window to attach to; Gravity.BOTTOM with zero offsets places
        // the popup against the bottom of the window.
        ChangebgUtil.popupWindow.showAtLocation(userIcon, Gravity.BOTTOM, 0, 0);

    }


    public void showImg() {
        // Opens the photo picker, and its callback sends the first selected photo on to
        // BgDetailActivity for the cover.
        PictureConfig.getPictureConfig().init(InitImgOptions.options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                BigImageList.clear();
                Intent intent = new Intent(DynamicActivity.this, BgDetailActivity.class);
                // Only the first selected item is used, so the viewer gets a one-page list with
                // page 1 of 1.
                BigImageList.add(resultList.get(0).getPath());
                intent.putStringArrayListExtra("ImageUrl", BigImageList);
                intent.putExtra("page", 1);
                intent.putExtra("pageTotal", BigImageList.size());
                intent.putExtra("type", "3");
                startActivityForResult(intent, GETPHOTO_REQ);
            }
        });
    }

    /**
     * Request codes that onActivityResult switches on; they must stay distinct from each other.
     */
    private static final int DEL_DYNAMIC_REQ = 201;
    private static final int REPLY_BLOG_REQ = 102;
    private static final int GETPHOTO_REQ = 601;
    private static final int DYNAMICBG_REQ = 501;

    @Override
    protected void onDestroy() {
        // The popup held in ChangebgUtil's static field is released before the activity is torn
        // down.
        ChangebgUtil.release(this);
        super.onDestroy();
    }
}
