/*
 * Shows one post, identified by the bid intent extra. The header holds its author, its text with
 * inline emoji images and any video, game room or picture grid, plus like and comment counts.
 * Below it sits a paged, pull-to-refresh comment list. When setDetailInfo receives the post,
 * loadBlogInfo builds a fresh header view and a request for the first comment page follows; those
 * rows arrive in setCommentList and go into replyList, the list the adapter renders. One shared
 * click listener dispatches by view id for the title bar, header, comment rows and every popup.
 * Bottom popups send reply, delete or report actions to the server with token parameters, reading
 * dynamicInfo, replyList and the popup field at click time.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorleno.base.baseadapter.wrapper.HeaderAndFooterWrapper;
import com.lorleno.model.CommentBean;
import com.lorleno.model.FavorBean;
import com.lorleno.model.ItemDynamicBean;
import com.lorleno.presenter.DynamicDetailPresenter;
import com.lorleno.ui.home.RoomDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.IDynamicDetailView;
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
 * Implements the detail view callbacks, so the presenter built with this activity can hand back
 * the post and its comment pages and obtain a Context through getContent.
 */
public class DynamicDetailActivity extends AppCompatActivity implements IDynamicDetailView {

    @BindView(R.id.detail_back)
    LinearLayout detailBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.detail_option)
    LinearLayout detailOption;
    @BindView(R.id.comment_list)
    RecyclerView commentList;
    @BindView(R.id.comment_refresh)
    SwipeRefreshView commentRefresh;
    @BindView(R.id.activity_dynamic_detail)
    LinearLayout activityDynamicDetail;

    /**
     * Adapter over replyList. It is rebuilt in setCommentList on the first load and on every type
     * 2 load, then wrapped twice, first with an empty view and then with the header, before it
     * reaches the RecyclerView.
     */
    private CommonAdapter<CommentBean.ResultBean.RstBean> replyAdapter;
    /**
     * initView replaces this with a new instance, so every request goes through that later
     * presenter.
     */
    private DynamicDetailPresenter dynamicDetailPresenter = new DynamicDetailPresenter(this);

    /**
     * Id of the shown post, read from the intent. It is sent with the detail, comment-page, delete
     * and report requests that concern the post itself, and it is passed to the reply screen.
     */
    private String bid;
    /**
     * Copied unchanged into the result intent after a successful delete; nothing else in this
     * class reads it.
     */
    private String del_position;
    /**
     * Decides which result delDynamic sets: "1" and "2" each set result code 201, while any other
     * value or null sets none.
     */
    private String refer;

    /**
     * Header row for the comment list. loadBlogInfo inflates a new one on each call, and it only
     * reaches the screen when setCommentList builds a new HeaderAndFooterWrapper, which happens on
     * the first load and on type 2 loads.
     */
    private View header;
    private ItemDynamicBean.ResultBean dynamicInfo; //动态详情
    /**
     * 1-based comment page last requested. setDetailInfo and pull-to-refresh reset it to 1, and
     * the load-more listener advances it.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the latest setCommentList; load-more stops once pageIndex reaches it.
     * It starts at 1, so load-more does nothing before the first page arrives.
     */
    private int pageCount = 1;
    /**
     * Backing list of the adapter, changed in place so the adapter and the click handlers see the
     * same rows. An index here equals the adapter position minus one, because the header row comes
     * first.
     */
    private List<CommentBean.ResultBean.RstBean> replyList = new ArrayList<>();
    /**
     * Holds only the most recently shown popup. Each show method replaces it, and every dismiss
     * path first checks it for null and for being shown.
     */
    private PopupWindow popupWindow;

    /**
     * These header views are kept as fields because the follow and like clicks pass them to the
     * presenter.
     */
    private ImageView showFollow;
    private ImageView zanShow;
    private TextView zanNum;
    private TextView commentNum;

    /**
     * Wraps replyAdapter with the empty_view layout set as its empty view.
     */
    private EmptyWrapper emptyWrapper;
    /**
     * Outermost adapter, placing the header above the comment rows. It stays null until a
     * setCommentList call runs with detail data present, and notifications after in-place list
     * changes go to it.
     */
    HeaderAndFooterWrapper headerAndFooterWrapper;

    /**
     * Reused preview list. Each image click clears it, refills it with original-image entries,
     * then records on-screen bounds for the entries that have a thumbnail before starting the
     * preview.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();

    /**
     * Holds the last inflated video layout, horizontal or vertical.
     */
    private View videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        ButterKnife.bind(this);
        // Binding must come before initView, which reads the bound title, refresh view and back
        // button.
        initView();
    }

    public void initView() {
        // The title is made bold through its paint rather than through a typeface.
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);
        Intent intent = getIntent();
        // A missing extra yields null; bid is passed to requests as it is.
        bid = intent.getStringExtra("bid");
        del_position = intent.getStringExtra("del_position");
        refer = intent.getStringExtra("refer");
        dynamicDetailPresenter = new DynamicDetailPresenter(this);
        // Type 0 marks the first load. onRestart and delComment use type 2, which setDetailInfo
        // forwards to the comment request so that setCommentList rebuilds the adapter around the
        // new header.
        dynamicDetailPresenter.getDynamicInfo(bid, 0);
        commentRefresh.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color), getResources().getColor(R.color.App_Theme_Color));
        // Back goes through the shared listener, whose detail_back case finishes the activity.
        detailBack.setOnClickListener(perfectClickListener);
    }


    @Override
    public Context getContent() {
        return this;
    }

    @Override
    public void setDetailInfo(ItemDynamicBean.ResultBean resultBean, int type) {
        // The header is rebuilt before any comment page is requested, so the later setCommentList
        // call has a header for the post being shown.
        dynamicInfo = resultBean;
        loadBlogInfo();
        // With a null reply count nothing below runs: no comments are requested, and no refresh or
        // load listeners are installed.
        if (dynamicInfo.getReply_num() != null) {
            pageIndex = 1;
            // Because the list is cleared here, a type 2 page, which setCommentList appends, lands
            // on an empty list.
            replyList.clear();
            // Type 2 passes through so the response rebuilds the adapter around the freshly
            // inflated header. Any other type is requested as 0, which replaces the list and only
            // notifies the existing wrapper.
            if (type == 2) {
                dynamicDetailPresenter.commentList(bid, String.valueOf(pageIndex), 2);
            } else {
                dynamicDetailPresenter.commentList(bid, String.valueOf(pageIndex), 0);
            }
            // Both listeners are reinstalled on every detail load, replacing the previous pair.
            commentRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh asks for page 1 with type 0, so setCommentList replaces the rows.
                    // The spinner is stopped at once instead of waiting for the response.
                    pageIndex = 1;
                    dynamicDetailPresenter.commentList(bid, String.valueOf(pageIndex), 0);
                    commentRefresh.setRefreshing(false);
                }
            });
            commentRefresh.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
                @Override
                public void onLoad() {
                    // Example: with pageCount 3, two loads request pages 2 and 3 with type 1,
                    // which setCommentList appends; a third attempt only shows the no-more-data
                    // toast.
                    if (pageIndex < pageCount) {
                        pageIndex++;
                        dynamicDetailPresenter.commentList(bid, String.valueOf(pageIndex), 1);
                        commentRefresh.setLoading(false);
                    } else {
                        MethodUtils.MyToast(DynamicDetailActivity.this, "没有更多数据了");
                    }
                }
            });
        }
    }


    private void loadBlogInfo() {
        // A new header is inflated with no parent on each call, so its size comes from the
        // explicit layout params set next.
        header = LayoutInflater.from(this).inflate(R.layout.dynamic_detail_header, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        ImageView listUserIcon = (ImageView) header.findViewById(R.id.list_user_icon);
        TextView listUserNickname = (TextView) header.findViewById(R.id.list_user_nickname);
        TextView listTime = (TextView) header.findViewById(R.id.list_time);
        showFollow = (ImageView) header.findViewById(R.id.show_follow);
        LinearLayout followPoster = (LinearLayout) header.findViewById(R.id.follow_poster);
        TextView cotentInfo = (TextView) header.findViewById(R.id.cotent_info);
        LinearLayout addMedia = (LinearLayout) header.findViewById(R.id.add_media);
        zanShow = (ImageView) header.findViewById(R.id.zan_show);
        zanNum = (TextView) header.findViewById(R.id.zan_num);
        commentNum = (TextView) header.findViewById(R.id.comment_num);
        LinearLayout zan = (LinearLayout) header.findViewById(R.id.zan);
        LinearLayout postComment = (LinearLayout) header.findViewById(R.id.post_comment);

        // Avatar, nickname and time are filled straight from dynamicInfo; the nickname is made
        // bold through its paint.
        Glide.with(this).load(dynamicInfo.getU_url()).into(listUserIcon);
        listUserNickname.setText(dynamicInfo.getU_nickname());
        TextPaint paint = listUserNickname.getPaint();
        paint.setFakeBoldText(true);
        listTime.setText(dynamicInfo.getTime_str());
        //关注
        if (dynamicInfo.getIsFollow().equals("0") && !dynamicInfo.getUid().equals(LorleNoApplication.getLocalStore().getUserData().getUid())) {
            // The follow button appears only when isFollow is "0" and the poster is not the
            // signed-in user. Otherwise its click is removed, so the shared listener never
            // receives follow_poster from this header.
            showFollow.setVisibility(View.VISIBLE);
            showFollow.setImageResource(R.drawable.ico_follow_t_nor);
            followPoster.setOnClickListener(perfectClickListener);
        } else {
            showFollow.setVisibility(View.GONE);
            followPoster.setOnClickListener(null);
        }

        //内容
        if (dynamicInfo.getContent() != null && !dynamicInfo.getContent().equals("")) {
            // Null or empty content hides the text view entirely.
            cotentInfo.setVisibility(View.VISIBLE);
            String content_tmp = dynamicInfo.getContent();
            SpannableString sp = new SpannableString(content_tmp);
            // Matches single characters in several supplementary and symbol ranges. A match is
            // covered by a 60 by 60 pixel ImageSpan only when decodeMap maps it to a code that has
            // a drawable in sEmojisMap; any other match stays as text.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]");
            Matcher matcher = pattern.matcher(content_tmp);
            while (matcher.find()) {
                String group = matcher.group();
                if (EmojiConfig.decodeMap.get(group) != null) {
                    String code = EmojiConfig.decodeMap.get(group);
                    if (code != null && EmojiConfig.sEmojisMap.get(code) != null && getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null) {
                        Drawable drawable = (getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)));
                        drawable.setBounds(0, 0, 60, 60);
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                        // The span covers exactly the matched characters, one or two chars
                        // depending on whether the match is a surrogate pair.
                        sp.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            cotentInfo.setText(sp);


        } else {
            cotentInfo.setVisibility(View.GONE);
        }

        //视频、图片或游戏房间
        addMedia.removeAllViews();
        // Media is chosen in priority order: video when both the screenshot and the url are
        // non-empty, then a game room when isChatRoom is "1", then pictures. At most one block is
        // added to the container, which was just emptied.
        if (!dynamicInfo.getVideo_screens().isEmpty() && !dynamicInfo.getVideo_url().isEmpty()) {
            //视频
            //横屏、竖屏
            if (!dynamicInfo.getWidth().isEmpty() && !dynamicInfo.getHeight().isEmpty() && Integer.parseInt(dynamicInfo.getWidth()) > Integer.parseInt(dynamicInfo.getHeight())) {
                // Width and height must be decimal strings here. The horizontal layout is used
                // only when width is strictly larger, for example 1280 by 720; 720 by 1280, equal
                // sizes or a missing dimension use the vertical layout.
                videoView = LayoutInflater.from(this).inflate(R.layout.item_dynamic_video_h, null);
            } else {
                videoView = LayoutInflater.from(this).inflate(R.layout.item_dynamic_video_v, null);
            }

            FrameLayout videoAll = (FrameLayout) videoView.findViewById(R.id.item_onePic_All);
            ImageView videoScreen = (ImageView) videoView.findViewById(R.id.item_onePic);
            Glide.with(this).load(dynamicInfo.getVideo_screens()).into(videoScreen);
            // A tap anywhere on the video frame is handled by the item_onePic_All case, which
            // opens the player.
            videoAll.setOnClickListener(perfectClickListener);
            addMedia.addView(videoView);

        } else if (dynamicInfo.getIsChatRoom().equals("1")) {
            //游戏房间
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_dynamic_group, null);
            // The room block shows the room name, qu and member count. Tapping it goes to the
            // group_info case, which checks chatgroup_type before opening anything.
            LinearLayout group_info = (LinearLayout) inflate.findViewById(R.id.group_info);
            ImageView group_ico = (ImageView) inflate.findViewById(R.id.group_ico);
            TextView group_name = (TextView) inflate.findViewById(R.id.group_name);
            TextView game_qu = (TextView) inflate.findViewById(R.id.game_qu);
            TextView game_info = (TextView) inflate.findViewById(R.id.game_info);
            Glide.with(this).load(dynamicInfo.getRoominfo().getGame_url()).into(group_ico);
            group_name.setText(dynamicInfo.getRoominfo().getName());
            game_qu.setText(dynamicInfo.getRoominfo().getQu());
            // The count gets a suffix character appended; for example, 5 is shown as "5人".
            game_info.setText(dynamicInfo.getRoominfo().getNum() + "人");
            group_info.setOnClickListener(perfectClickListener);
            addMedia.addView(inflate);
        } else if (!dynamicInfo.getPic_num().equals("")) {
            if (dynamicInfo.getImages().size() > 0) {
                //图片
                if (dynamicInfo.getImages().size() == 1) {
                    //一图
                    View inflate = LayoutInflater.from(this).inflate(R.layout.item_dynamic_1, null);
                    // Thumbnails load each entry's Z_image, while the preview receives its
                    // O_image.
                    View img = inflate.findViewById(R.id.img_one);
                    Glide.with(this).load(dynamicInfo.getImages().get(0).getZ_image()).into((ImageView) img);
                    addMedia.addView(inflate);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview list is rebuilt on each click. Entries must be added
                            // before computeBoundsBackward runs, because it looks the entry up by
                            // index.
                            mThumbViewInfoList.clear();
                            mThumbViewInfoList.add(new ThumbViewInfo(dynamicInfo.getImages().get(0).getO_image()));
                            computeBoundsBackward(v, 0);
                            GPreviewActivity.startActivity(DynamicDetailActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                        }
                    });


                } else if (dynamicInfo.getImages().size() == 2) {
                    //两图
                    View inflate = LayoutInflater.from(this).inflate(R.layout.item_dynamic_2, null);
                    View img = inflate.findViewById(R.id.img_one);
                    View img_two = inflate.findViewById(R.id.img_two);
                    Glide.with(this).load(dynamicInfo.getImages().get(0).getZ_image()).into((ImageView) img);
                    Glide.with(this).load(dynamicInfo.getImages().get(1).getZ_image()).into((ImageView) img_two);
                    addMedia.addView(inflate);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mThumbViewInfoList.clear();
                            mThumbViewInfoList.add(new ThumbViewInfo(dynamicInfo.getImages().get(0).getO_image()));
                            mThumbViewInfoList.add(new ThumbViewInfo(dynamicInfo.getImages().get(1).getO_image()));
                            // Both entries get bounds whichever thumbnail was tapped; the two
                            // handlers differ only in the start index, 0 or 1.
                            computeBoundsBackward(img, 0);
                            computeBoundsBackward(img_two, 1);
                            GPreviewActivity.startActivity(DynamicDetailActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                        }
                    });

                    img_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mThumbViewInfoList.clear();
                            mThumbViewInfoList.add(new ThumbViewInfo(dynamicInfo.getImages().get(0).getO_image()));
                            mThumbViewInfoList.add(new ThumbViewInfo(dynamicInfo.getImages().get(1).getO_image()));
                            computeBoundsBackward(img, 0);
                            computeBoundsBackward(img_two, 1);
                            GPreviewActivity.startActivity(DynamicDetailActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 1);
                        }
                    });

                } else if (dynamicInfo.getImages().size() >= 3) {
                    //多图
                    View inflate = LayoutInflater.from(this).inflate(R.layout.item_dynamic_3, null);
                    // Only the first three images get thumbnail views; in this layout the third
                    // one uses the item_onePic id.
                    View img = inflate.findViewById(R.id.img_one);
                    View img_two = inflate.findViewById(R.id.img_two);
                    View img_three = inflate.findViewById(R.id.item_onePic);
                    View one_more = inflate.findViewById(R.id.pic_more_ico);

                    Glide.with(this).load(dynamicInfo.getImages().get(0).getZ_image()).into((ImageView) img);
                    Glide.with(this).load(dynamicInfo.getImages().get(1).getZ_image()).into((ImageView) img_two);
                    Glide.with(this).load(dynamicInfo.getImages().get(2).getZ_image()).into((ImageView) img_three);

                    // For more than three images, an overlay drawable is chosen by count. Four
                    // picks pic_more1, five picks pic_more2, and so on up to nine picking
                    // pic_more6, so the drawable number is the count minus three.
                    if (dynamicInfo.getImages().size() > 3) {
                        one_more.setVisibility(View.VISIBLE);
                        if (dynamicInfo.getImages().size() == 4) {
                            Glide.with(this).load(R.drawable.pic_more1).into((ImageView) one_more);
                        } else if (dynamicInfo.getImages().size() == 5) {
                            Glide.with(this).load(R.drawable.pic_more2).into((ImageView) one_more);
                        } else if (dynamicInfo.getImages().size() == 6) {
                            Glide.with(this).load(R.drawable.pic_more3).into((ImageView) one_more);
                        } else if (dynamicInfo.getImages().size() == 7) {
                            Glide.with(this).load(R.drawable.pic_more4).into((ImageView) one_more);
                        } else if (dynamicInfo.getImages().size() == 8) {
                            Glide.with(this).load(R.drawable.pic_more5).into((ImageView) one_more);
                        } else if (dynamicInfo.getImages().size() == 9) {
                            Glide.with(this).load(R.drawable.pic_more6).into((ImageView) one_more);
                        }
                    } else {
                        one_more.setVisibility(View.GONE);
                    }
                    addMedia.addView(inflate);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mThumbViewInfoList.clear();
                            // Every image goes into the preview list, but only the first three
                            // entries get bounds because only they have views. The start index is
                            // the tapped thumbnail's 0, 1 or 2.
                            for (int i = 0; i < dynamicInfo.getImages().size(); i++) {
                                mThumbViewInfoList.add(new ThumbViewInfo(dynamicInfo.getImages().get(i).getO_image()));
                            }
                            computeBoundsBackward(img, 0);
                            computeBoundsBackward(img_two, 1);
                            computeBoundsBackward(img_three, 2);
                            GPreviewActivity.startActivity(DynamicDetailActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                        }
                    });
                    img_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mThumbViewInfoList.clear();
                            for (int i = 0; i < dynamicInfo.getImages().size(); i++) {
                                mThumbViewInfoList.add(new ThumbViewInfo(dynamicInfo.getImages().get(i).getO_image()));
                            }
                            computeBoundsBackward(img, 0);
                            computeBoundsBackward(img_two, 1);
                            computeBoundsBackward(img_three, 2);
                            GPreviewActivity.startActivity(DynamicDetailActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 1);
                        }
                    });
                    img_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mThumbViewInfoList.clear();
                            for (int i = 0; i < dynamicInfo.getImages().size(); i++) {
                                mThumbViewInfoList.add(new ThumbViewInfo(dynamicInfo.getImages().get(i).getO_image()));
                            }
                            computeBoundsBackward(img, 0);
                            computeBoundsBackward(img_two, 1);
                            computeBoundsBackward(img_three, 2);
                            GPreviewActivity.startActivity(DynamicDetailActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 2);
                        }
                    });
                }
            }
        }

        //点赞与评论数
        if (dynamicInfo.getIslike().equals("1")) {
            // islike "1" shows the selected icon; any other value shows the unselected one.
            zanShow.setImageResource(R.drawable.ico_like_a_sel);
        } else {
            zanShow.setImageResource(R.drawable.ico_like_a_nor);
        }
        // Both counts must parse as integers. Zero or less shows the plain label instead of a
        // number: "0" shows 赞, while "12" shows 12.
        if (Integer.parseInt(dynamicInfo.getFavor_num()) > 0) {
            zanNum.setText(dynamicInfo.getFavor_num());
        } else {
            zanNum.setText("赞");
        }
        if (Integer.parseInt(dynamicInfo.getReply_num()) > 0) {
            commentNum.setText(dynamicInfo.getReply_num());
        } else {
            commentNum.setText("评论");
        }

        // The title-bar option gets its listener only here, after a post has loaded, so it does
        // nothing while dynamicInfo is still unset.
        listUserIcon.setOnClickListener(perfectClickListener);
        listUserNickname.setOnClickListener(perfectClickListener);
        zan.setOnClickListener(perfectClickListener);
        postComment.setOnClickListener(perfectClickListener);
        detailOption.setOnClickListener(perfectClickListener);
    }

    /**
     * One listener serves every clickable view on the screen, including comment rows and popup
     * contents, and dispatches on view id. Several cases read dynamicInfo, replyList or a tag set
     * by the code that bound the view.
     */
    private PerfectClickListener perfectClickListener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.detail_back:
                    finish();
                    break;
                case R.id.detail_option:
                    // The owner gets the delete popup and everyone else the report popup. Both use
                    // the same layout and route the confirm button to do_option.
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(dynamicInfo.getUid())) {
                        //本人
                        ShowDelDynmic();
                    } else {
                        showReport();
                    }
                    break;
                case R.id.post_comment:
                    // Commenting on the post passes the post's bid; replying to a comment passes
                    // that comment's bid with is_reply set.
                    Intent reply = new Intent(DynamicDetailActivity.this, AddReplyActivity.class);
                    reply.putExtra("bid", bid);
                    startActivity(reply);
                    break;
                case R.id.follow_poster:
                    // Follow and like are delegated to the presenter together with the header
                    // views they concern.
                    dynamicDetailPresenter.followPoster(dynamicInfo.getUid(), showFollow);
                    break;
                case R.id.zan:
                    dynamicDetailPresenter.favorOpt(zanShow, zanNum);
                    break;
                case R.id.chosebody:
                case R.id.closedialog:
                    // Tapping the popup body or its close button only dismisses the popup; nothing
                    // is sent.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.do_option:
                    // Ownership is checked again at confirm time. The owner deletes the post, and
                    // anyone else reports it with flag "1", for which the position argument is
                    // unused.
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(dynamicInfo.getUid())) {
                        delDynamic();
                    } else {
                        reportBlog("1", -1);
                    }
                    break;
                case R.id.do_other:
                    // This tag is already a zero-based replyList index, because commentDialog
                    // received the item position minus one, so it is used without adjustment.
                    int do_position = (int) v.getTag();
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(replyList.get(do_position).getUid())) {
                        delComment(do_position);
                    } else {
                        reportBlog("2", do_position);
                    }
                    break;
                case R.id.reply:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Dismisses the comment popup first, then opens the reply screen for the
                    // comment at the tagged index.
                    int r_position = (int) v.getTag();
                    Intent reply_list = new Intent(DynamicDetailActivity.this, AddReplyActivity.class);
                    reply_list.putExtra("bid", replyList.get(r_position).getBid());
                    reply_list.putExtra("is_reply", "1");
                    startActivity(reply_list);
                    break;
                case R.id.group_info:
                    String chatgroup_type = dynamicInfo.getChatgroup_type();
                    //0:群状态      1：该群人数已满     2：群解散
                    if (chatgroup_type.equals("0")) {
                        // Only chatgroup_type "0" opens the room; "1" and "2" show a toast, and
                        // any other value does nothing.
                        Intent room = new Intent(DynamicDetailActivity.this, RoomDetailActivity.class);
                        room.putExtra("roomId", dynamicInfo.getRoominfo().getChatRoomId());
                        startActivity(room);
                    } else if (chatgroup_type.equals("1")) {
                        MethodUtils.MyToast(DynamicDetailActivity.this, "该群人数已满");
                    } else if (chatgroup_type.equals("2")) {
                        MethodUtils.MyToast(DynamicDetailActivity.this, "该群已经解散了");
                    }
                    break;
                case R.id.item_onePic_All:
                    // Passes the stored url, screenshot and size strings, unparsed, on to the
                    // player activity.
                    String videoUrl = dynamicInfo.getVideo_url();
                    String videoScreen = dynamicInfo.getVideo_screens();
                    String height = dynamicInfo.getHeight();
                    String width = dynamicInfo.getWidth();
                    Intent video = new Intent(DynamicDetailActivity.this, VideoViewActivity.class);
                    video.putExtra("videoUrl", videoUrl);
                    video.putExtra("videoScreen", videoScreen);
                    video.putExtra("width", width);
                    video.putExtra("height", height);
                    startActivity(video);
                    break;
                case R.id.list_zan_option:
                    // Row tags hold the adapter position, which counts the header, so one is
                    // subtracted; the first comment has tag 1 and index 0.
                    int position_zan = (int) v.getTag() - 1;
                    // The like state is read before the request and captured by the callback, so
                    // the flip below starts from the state at tap time.
                    int type = Integer.parseInt(replyList.get(position_zan).getIslike());
                    String url;
                    // A liked row (islike 1) calls delfavor, and any other row calls favor.
                    if (1 == type) {
                        url = Constant.delfavor;
                    } else {
                        url = Constant.favor;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                    map.put("bid", replyList.get(position_zan).getBid());
                    // Token params are built from the same map and url, then added on top of uid
                    // and bid.
                    OkHttpUtils.post(url).params(map)
                            .params(LorleNoApplication.GetToken(map, url, DynamicDetailActivity.this))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // Only a success response changes the row: islike flips and
                                    // favor_num takes the server's result.
                                    if (MethodUtils.isNetDataSuccess(s, DynamicDetailActivity.this)) {
                                        FavorBean favorBean = GsonUtils.getInstance().fromJson(s, FavorBean.class);
                                        if (1 == type) {
                                            replyList.get(position_zan).setIslike("0");
                                        } else {
                                            replyList.get(position_zan).setIslike("1");
                                        }
                                        if (favorBean.getResult().equals("0")) {
                                            replyList.get(position_zan).setFavor_num("0");
                                        } else {
                                            replyList.get(position_zan).setFavor_num(favorBean.getResult());
                                        }
                                        // The outer wrapper is notified because it owns the row
                                        // positions, including the header.
                                        headerAndFooterWrapper.notifyDataSetChanged();
                                    }
                                }
                            });
                    break;

                case R.id.list_user_icon:
                case R.id.list_user_nickname:
                    // The poster's avatar or name opens the personal card when the poster is the
                    // current user, and the other-user card otherwise.
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(dynamicInfo.getUid())) {
                        Intent intent = new Intent(DynamicDetailActivity.this, PersonalCardActivity.class);
                        intent.putExtra("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DynamicDetailActivity.this, OtherUserCardActivity.class);
                        intent.putExtra("uid", dynamicInfo.getUid());
                        startActivity(intent);
                    }
                    break;
                case R.id.icon_area:
                case R.id.userinfo_area:
                    // Same header offset as list_zan_option: the tagged position minus one indexes
                    // replyList.
                    int position = (int) v.getTag() - 1;
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(replyList.get(position).getUid())) {
                        Intent intent = new Intent(DynamicDetailActivity.this, PersonalCardActivity.class);
                        intent.putExtra("uid", replyList.get(position).getUid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DynamicDetailActivity.this, OtherUserCardActivity.class);
                        intent.putExtra("uid", replyList.get(position).getUid());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Records where view v currently appears on screen into the preview entry at index. The entry
     * must already exist, so every caller fills mThumbViewInfoList before calling this.
     */
    private void computeBoundsBackward(View v, int index) {
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(index).setBounds(bounds);
    }

    @Override
    public void setCommentList(List<CommentBean.ResultBean.RstBean> replysBeen, int pagecount, int type) {
        // This value sets the load-more limit that setDetailInfo's load listener checks.
        pageCount = pagecount;
        // Both the refresh and load spinners stop on any response, whichever request triggered it.
        if (commentRefresh != null) {
            if (commentRefresh.isRefreshing()) {
                commentRefresh.setRefreshing(false);
            }
            commentRefresh.setLoading(false);
        }
        // Type 0 replaces the rows, while types 1 and 2 append: type 1 for the next page, type 2
        // onto the list that setDetailInfo has just cleared.
        if (type == 0) {
            replyList.clear();
            replyList.addAll(0, replysBeen);
        } else {
            replyList.addAll(replysBeen);
        }

        // The adapter chain is built on the first response and again for each type 2 response,
        // because the header is added only when a wrapper is created and loadBlogInfo has inflated
        // a new one. Every other response only notifies the existing wrapper.
        if (headerAndFooterWrapper == null || type == 2) {
            replyAdapter
                    = new CommonAdapter<CommentBean.ResultBean.RstBean>(DynamicDetailActivity.this, R.layout.item_comment, replyList) {
                @Override
                protected void convert(ViewHolder holder, CommentBean.ResultBean.RstBean resultBean, int position) {

                    // convert binds one comment row. Its position is the adapter position, which
                    // the row tags and the reply span treat as counting the header row.
                    LinearLayout icon_area = (LinearLayout) holder.getView(R.id.icon_area);
                    ImageView listUserIcon = (ImageView) holder.getView(R.id.comment_user_icon);
                    LinearLayout info_area = (LinearLayout) holder.getView(R.id.userinfo_area);
                    LinearLayout zan_option = (LinearLayout) holder.getView(R.id.list_zan_option);
                    ImageView show_zan = (ImageView) holder.getView(R.id.zan_icon);
                    LinearLayout show_pic = (LinearLayout) holder.getView(R.id.show_pic);
                    ImageView pic_show = (ImageView) holder.getView(R.id.comment_pic);
                    TextView reply_content = (TextView) holder.getView(R.id.reply_content);
                    TextView reply_nickname = (TextView) holder.getView(R.id.list_user_nickname);
                    Glide.with(DynamicDetailActivity.this).load(resultBean.getU_url()).into(listUserIcon);
                    reply_nickname.setText(resultBean.getU_nickname());
                    TextPaint paint = reply_nickname.getPaint();
                    paint.setFakeBoldText(true);
                    holder.setText(R.id.list_time, resultBean.getTime_str());
                    // Row likes mirror the header: islike "1" picks the selected icon, and a
                    // favor_num of "0" shows the label instead of a count.
                    if (resultBean.getIslike().equals("1")) {
                        show_zan.setImageResource(R.drawable.ico_like_b_sel);
                    } else {
                        show_zan.setImageResource(R.drawable.ico_like_b_nor);
                    }
                    if (resultBean.getFavor_num().equals("0")) {
                        holder.setText(R.id.zan_num, "赞");
                    } else {
                        holder.setText(R.id.zan_num, resultBean.getFavor_num());
                    }

                    // Empty content hides the text. Otherwise, a row with neither to_nickname nor
                    // to_uid is a plain comment, and any other row is a reply to another user.
                    if (!resultBean.getContent().equals("")) {
                        reply_content.setVisibility(View.VISIBLE);
                        if (resultBean.getTo_nickname().isEmpty() && resultBean.getTo_uid().isEmpty()) {
                            //评论
                            String content_tmp = resultBean.getContent();
                            // Same emoji replacement as the header text, but at 48 by 48 pixels.
                            SpannableString sp = new SpannableString(content_tmp);
                            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]");
                            Matcher matcher = pattern.matcher(content_tmp);
                            while (matcher.find()) {
                                String group = matcher.group();
                                if (EmojiConfig.decodeMap.get(group) != null) {
                                    String code = EmojiConfig.decodeMap.get(group);
                                    if (code != null && EmojiConfig.sEmojisMap.get(code) != null && getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null) {
                                        Drawable drawable = (getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)));
                                        drawable.setBounds(0, 0, 48, 48);
                                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                        sp.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                            }
                            reply_content.setText(sp);

                        } else {
                            //回复
                            String contentString = "回复" + resultBean.getTo_nickname() + " : " + resultBean.getContent();
                            // Example: to_nickname "Ann" and content "hi" give "回复Ann : hi". The
                            // two-character prefix puts the nickname at offsets 2 to 5, the range
                            // the clickable span uses below.
                            SpannableString contentgSpannableString = new SpannableString(contentString);
                            // The whole text gets the content colour first; the clickable span
                            // then recolours and bolds only the nickname through updateDrawState,
                            // with no underline.
                            contentgSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.content_col)),
                                    0, contentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentgSpannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setFakeBoldText(true);
                                    ds.setColor(getResources().getColor(R.color.user_nickname));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View arg0) {
                                    // Uses position minus one to reach this row's entry and opens
                                    // the replied-to user's card, the personal one when that user
                                    // is the current user.
                                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(replyList.get(position - 1).getTo_uid())) {
                                        Intent intent = new Intent(DynamicDetailActivity.this, PersonalCardActivity.class);
                                        intent.putExtra("uid", replyList.get(position - 1).getTo_uid());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(DynamicDetailActivity.this, OtherUserCardActivity.class);
                                        intent.putExtra("uid", replyList.get(position - 1).getTo_uid());
                                        startActivity(intent);
                                    }

                                }
                            }, 2, resultBean.getTo_nickname().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Emoji scanning runs over the full reply text, nickname included, so
                            // the match offsets index the spannable directly.
                            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\uD83E\uDD00-\uD83E\uDDFF]");
                            Matcher matcher = pattern.matcher(contentgSpannableString);
                            while (matcher.find()) {
                                String group = matcher.group();
                                if (EmojiConfig.decodeMap.get(group) != null) {
                                    String code = EmojiConfig.decodeMap.get(group);
                                    if (code != null && EmojiConfig.sEmojisMap.get(code) != null && getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null) {
                                        Drawable drawable = (getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)));
                                        drawable.setBounds(0, 0, 48, 48);
                                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                        contentgSpannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                            }

                            // LinkMovementMethod is what makes the clickable nickname span respond
                            // to taps.
                            reply_content.setMovementMethod(LinkMovementMethod.getInstance());
                            reply_content.setText(contentgSpannableString);
                            // Setting a movement method turns the view focusable; it is turned off
                            // again here.
                            reply_content.setFocusable(false);

                        }

                    } else {
                        reply_content.setVisibility(View.GONE);
                    }


                    // Only a comment with exactly one image shows a picture, and tapping it
                    // previews that single original image.
                    if (resultBean.getImages().size() == 1) {
                        show_pic.setVisibility(View.VISIBLE);
                        Glide.with(DynamicDetailActivity.this).load(resultBean.getImages().get(0).getZ_image()).into(pic_show);
                        pic_show.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mThumbViewInfoList.clear();
                                mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(0).getO_image()));
                                computeBoundsBackward(v, 0);

                                GPreviewActivity.startActivity(DynamicDetailActivity.this, BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                            }
                        });
                    } else {
                        show_pic.setVisibility(View.GONE);
                    }

                    // Each area's tag is the row position, from which the shared listener
                    // subtracts one to find the comment.
                    icon_area.setOnClickListener(perfectClickListener);
                    icon_area.setTag(position);
                    info_area.setOnClickListener(perfectClickListener);
                    info_area.setTag(position);
                    zan_option.setOnClickListener(perfectClickListener);
                    zan_option.setTag(position);
                }
            };

            // The layout manager and the empty-view wrapper are recreated with each rebuilt
            // adapter.
            commentList.setLayoutManager(new LinearLayoutManager(DynamicDetailActivity.this));

            emptyWrapper = new EmptyWrapper<>(replyAdapter);
            emptyWrapper.setEmptyView(LayoutInflater.from(DynamicDetailActivity.this).inflate(R.layout.empty_view, commentList, false));

            // The header wrapper is created only once detail data exists; setAdapter receives
            // whatever the field currently holds.
            if (dynamicInfo != null) {
                headerAndFooterWrapper = new HeaderAndFooterWrapper<>(emptyWrapper);
                headerAndFooterWrapper.addHeaderView(header);
            }

            commentList.setAdapter(headerAndFooterWrapper);

        } else {
            // Rows changed in place, so the existing wrapper is notified rather than rebuilt.
            headerAndFooterWrapper.notifyDataSetChanged();
        }

        // The item click listener is reattached on every response, even when the adapter was not
        // rebuilt.
        if (replyAdapter != null) {
            replyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Item positions count the header, so each lookup subtracts one, and the popup
                    // gets the zero-based index for its reply and do_other tags.
                    commentDialog(replyList.get(position - 1).getContent(), replyList.get(position - 1).getUid(), position - 1);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }


    /**
     * 页面重新可见时刷新动态详情
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Type 2 reloads the post and then rebuilds the comment adapter around the new header, so
        // changes made on other screens show up on return.
        dynamicDetailPresenter.getDynamicInfo(bid, 2);
    }

    /**
     * Owner's popup: full-screen, focusable and rooted at chosebody. Its confirm button routes to
     * do_option, which deletes the post because the ownership check passes.
     */
    private void ShowDelDynmic() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_del_dynamic, null);
        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(perfectClickListener);
        LinearLayout do_option = (LinearLayout) inflate.findViewById(R.id.do_option);
        do_option.setOnClickListener(perfectClickListener);
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(perfectClickListener);

        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so that, on older Android releases, the focusable popup can
        // be dismissed with back or an outside touch.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Alpha 180 out of 255 dims the popup's root background behind the dialog content.
        inflate.getBackground().setAlpha(180);
        popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // The back button only supplies a window token; with a full-screen size, the popup fills
        // the window.
        popupWindow.showAtLocation((View) findViewById(R.id.detail_back), Gravity.BOTTOM, 0, 0);

    }


    /**
     * 作者删除当前动态
     */
    private void delDynamic() {
        // Sends uid and bid by GET; only a success response changes anything.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("bid", bid);
        OkHttpUtils.get(Constant.delDynamic).params(map)
                .params(LorleNoApplication.GetToken(map, Constant.delDynamic, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, DynamicDetailActivity.this)) {
                            // refer "1" and "2" set the same result, code 201 with del_position,
                            // and differ only in the class set on the intent; any other refer sets
                            // no result.
                            if (refer != null && refer.equals("1")) {
                                Intent intent = new Intent();
                                intent.setClass(DynamicDetailActivity.this, MyDynamicFragment.class);
                                intent.putExtra("del_position", del_position);
                                setResult(201, intent);
                            } else if (refer != null && refer.equals("2")) {
                                Intent intent = new Intent();
                                intent.setClass(DynamicDetailActivity.this, DynamicActivity.class);
                                intent.putExtra("del_position", del_position);
                                setResult(201, intent);
                            }
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            // setResult runs before finish, so the result is in place when the
                            // activity closes.
                            finish();
                            MethodUtils.MyToast(DynamicDetailActivity.this, "删除成功~");
                        }
                    }
                });
    }

    /**
     * position is a zero-based replyList index from commentDialog, and the comment is deleted by
     * its own bid.
     */
    private void delComment(int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("bid", replyList.get(position).getBid());
        OkHttpUtils.get(Constant.delComment).params(map)
                .params(LorleNoApplication.GetToken(map, Constant.delComment, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, DynamicDetailActivity.this)) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            // After a delete the whole post reloads with type 2, refreshing the
                            // header counts and rebuilding the comment list rather than removing
                            // one row.
                            dynamicDetailPresenter.getDynamicInfo(bid, 2);
                            MethodUtils.MyToast(DynamicDetailActivity.this, "删除成功~");
                        }
                    }
                });
    }


    /**
     * Same popup layout as ShowDelDynmic with the label replaced by the report text. do_option
     * then reports instead of deleting, because its ownership check fails.
     */
    private void showReport() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_del_dynamic, null);
        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(perfectClickListener);
        LinearLayout do_option = (LinearLayout) inflate.findViewById(R.id.do_option);
        do_option.setOnClickListener(perfectClickListener);
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(perfectClickListener);

        TextView content = (TextView) inflate.findViewById(R.id.del_content);
        content.setText("举报此动态");
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        inflate.getBackground().setAlpha(180);
        popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        popupWindow.showAtLocation((View) findViewById(R.id.detail_back), Gravity.BOTTOM, 0, 0);
    }

    /**
     * flag "2" reports the comment at position by its bid. Any other flag reports the post and
     * ignores position, which callers pass as -1.
     */
    private void reportBlog(String flag, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        if (flag.equals("2")) {
            map.put("report_bid", replyList.get(position).getBid());
        } else {
            map.put("report_bid", bid);
        }
        OkHttpUtils.get(Constant.doReport).params(map)
                .params(LorleNoApplication.GetToken(map, Constant.doReport, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Success only dismisses the popup and shows a toast; nothing on screen
                        // changes.
                        if (MethodUtils.isNetDataSuccess(s, DynamicDetailActivity.this)) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            MethodUtils.MyToast(DynamicDetailActivity.this, "举报成功~");
                        }
                    }
                });
    }

    /**
     * Popup for a tapped comment showing its text with reply and delete-or-report actions.
     * position is the zero-based replyList index and becomes the tag of both action views.
     */
    public void commentDialog(String text, String uid, int position) {
        //点击评论
        View inflate = LayoutInflater.from(this).inflate(R.layout.comment_dialog, null);
        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(perfectClickListener);

        final TextView content = (TextView) inflate.findViewById(R.id.content);
        content.setText(text);
        LinearLayout reply = (LinearLayout) inflate.findViewById(R.id.reply);
        reply.setOnClickListener(perfectClickListener);
        reply.setTag(position);
        TextView other_tips = (TextView) inflate.findViewById(R.id.other_tips);
        // The second action reads delete for the comment's author and report for anyone else,
        // matching the ownership check in the do_other case.
        if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(uid)) {
            //作者
            other_tips.setText("删除");
        } else {
            other_tips.setText("举报");
        }
        LinearLayout do_other = (LinearLayout) inflate.findViewById(R.id.do_other);
        do_other.setOnClickListener(perfectClickListener);
        do_other.setTag(position);
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(perfectClickListener);

        // Replaces any earlier popup reference, so later handlers dismiss only this one.
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        inflate.getBackground().setAlpha(180);
        popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // Anchored to the bound back button, which here only supplies the window token.
        popupWindow.showAtLocation(detailBack, Gravity.BOTTOM, 0, 0);
    }

}
