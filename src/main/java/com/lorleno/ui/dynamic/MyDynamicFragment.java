/*
 * Shows a paged feed of posts in a RecyclerView and handles the user's actions on them. The
 * fragment implements IDynamicView, so DynamicPresenter calls setPageCount and setDynamicList to
 * hand it each page. A type of 0 replaces the list and any other type appends to it. One adapter,
 * wrapped in an EmptyWrapper, draws each post with its text, inline emoji images, and either a
 * video cover, a chat room card or up to three thumbnails. Taps go to a shared debounced listener
 * that reads the list position from each view's tag. Results from the activities it starts, and a
 * local broadcast, then patch or reload the shared list.
 */
package com.lorleno.ui.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.ui.BigImagePreviewActivity;
import com.hyphenate.easeui.ui.GPreviewActivity;
import com.hyphenate.easeui.ui.ThumbViewInfo;
import com.hyphenate.easeui.utils.AnimationUtil;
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
import com.lorleno.presenter.DynamicPresenter;
import com.lorleno.ui.home.RoomDetailActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.ui.talktip.PostTalkTipActivity;
import com.lorleno.util.ChangebgUtil;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.InitImgOptions;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PerfectClickListener;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.IDynamicView;
import com.luck.picture.lib.model.PictureConfig;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Renders the post feed for IDynamicView. It keeps one backing list that the adapter, the click
 * handlers and onActivityResult all index by adapter position.
 */
public class MyDynamicFragment extends BaseFragment implements IDynamicView {

    /**
     * Backing list shared by the adapter, the click handlers and onActivityResult. Adapter
     * positions and view tags are indexes into it, so it is only changed in place, never swapped
     * for a new list.
     */
    private List<DynamicBean.ResultBean.RstBean> dynamicInfos = new ArrayList<>();

    @BindView(R.id.dynamic_list)
    RecyclerView dynamicRecyclerView;
    @BindView(R.id.dynamic_refresh)
    SwipeRefreshView dynamicRefresh;
    /**
     * Set in onCreateView and released in onDestroyView, which clears the ButterKnife-bound views.
     */
    Unbinder unbinder;

    /**
     * Created again in onActivityCreated, so the instance made here is replaced before the first
     * request.
     */
    DynamicPresenter dynamicPresenter = new DynamicPresenter(this);
    private CommonAdapter<DynamicBean.ResultBean.RstBean> dynamicAdapter;

    /**
     * Page that the next request asks for, counting from 1. Refreshes set it back to 1 and
     * load-more raises it only while it is below pageCount.
     */
    private int pageIndex = 1;
    /**
     * Total page count reported by the presenter. It starts at 1, so load-more does nothing until
     * the first page reports a larger count.
     */
    private int pageCount = 1;
    /**
     * Reused preview list. Each thumbnail click clears and refills it before passing it to
     * GPreviewActivity, and computeBoundsBackward writes screen bounds into its entries.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * Set once, by the first setDynamicList call. Later pages only notify it, so its being
     * non-null means the adapter already exists.
     */
    private EmptyWrapper emptyWrapper;
    private View videoView;
    /**
     * Holds the single local image path that showImg passes to the background detail screen.
     */
    private ArrayList<String> BigImageList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the root tag are not applied against a
        // container. ButterKnife then binds the list and refresh views from this tree.
        View view = inflater.inflate(R.layout.fragment_dynamic_mine, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The first page is requested here, once the view is bound, so setDynamicList can reach
        // the RecyclerView when the presenter replies.
        super.onActivityCreated(savedInstanceState);
        BigImageList = new ArrayList<>();

        dynamicPresenter = new DynamicPresenter(this);
        pageIndex = 1;
        // Clears the shared list before the type 0 request, so the first page never lands on posts
        // left from an earlier view.
        dynamicInfos.clear();
        dynamicPresenter.getDynamicList(pageIndex, 0);

        dynamicRefresh.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color), getResources().getColor(R.color.App_Theme_Color));
        dynamicRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh goes back to page 1 with type 0, so setDynamicList replaces
                // the list instead of appending. The spinner is hidden at once rather than when
                // the data arrives.
                pageIndex = 1;

                dynamicPresenter.getDynamicList(pageIndex, 0);
                dynamicRefresh.setRefreshing(false);
            }
        });

        dynamicRefresh.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page with type 1 only while pages remain. For
                // example, with pageIndex 2 and pageCount 3 it requests page 3, and at 3 of 3 it
                // only shows a toast.
                if (pageIndex < pageCount) {
                    pageIndex++;

                    dynamicPresenter.getDynamicList(pageIndex, 1);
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

    @Override
    public void setPageCount(int pageCount) {
        // Lets the presenter report the total separately. setDynamicList also overwrites this
        // value with each page.
        this.pageCount = pageCount;
    }

    @Override
    public void setDynamicBg(String bg_url, String user_url) {

    }

    @Override
    public void setDynamicList(List<DynamicBean.ResultBean.RstBean> dynamicList, int pagecount, int type) {
        pageCount = pagecount;
        if (dynamicRefresh != null) {
            if (dynamicRefresh.isRefreshing()) {
                dynamicRefresh.setRefreshing(false);
            }
            dynamicRefresh.setLoading(false);
        }
        if (type == 0) {
            dynamicInfos.clear();
            // After clear(), inserting at index 0 is the same as a plain addAll, so the new page
            // becomes the whole list.
            dynamicInfos.addAll(0, dynamicList);
        } else {
            dynamicInfos.addAll(dynamicList);
        }

        if (emptyWrapper != null) {
            // A recreated view has a new RecyclerView that still needs the existing wrapper.
            if (dynamicRecyclerView != null && dynamicRecyclerView.getAdapter() != emptyWrapper) {
                dynamicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                emptyWrapper.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, dynamicRecyclerView, false));
                dynamicRecyclerView.setAdapter(emptyWrapper);
            }
            emptyWrapper.notifyDataSetChanged();
        } else {
            // The adapter is built on the first page only and binds to the shared list itself.
            // Later pages reach it through emptyWrapper.notifyDataSetChanged.
            dynamicAdapter = new CommonAdapter<DynamicBean.ResultBean.RstBean>(getActivity(), R.layout.item_dynamic, dynamicInfos) {
                @Override
                protected void convert(final ViewHolder holder, final DynamicBean.ResultBean.RstBean resultBean, final int position) {
                    final LinearLayout user_opt = holder.getView(R.id.user_info);
                    final ImageView userIco = holder.getView(R.id.list_user_icon);
                    final LinearLayout linearLayout = holder.getView(R.id.add_media);
                    final LinearLayout zan_opt = holder.getView(R.id.zan);
                    final ImageView zan_show = holder.getView(R.id.show_zan);
                    final LinearLayout comment = holder.getView(R.id.post_comment);
                    final TextView content_info = holder.getView(R.id.content_info);
                    final TextView userNickname = holder.getView(R.id.list_user_nickname);
                    linearLayout.removeAllViews();

                    Glide.with(getActivity())
                            .load(resultBean.getU_url())
                            .into(userIco);
                    userNickname.setText(resultBean.getU_nickname());
                    TextPaint paint = userNickname.getPaint();
                    // Draws the nickname in fake bold through the text paint rather than by
                    // changing the typeface.
                    paint.setFakeBoldText(true);
                    holder.setText(R.id.list_time, resultBean.getTime_str());

                    // Empty or null content hides the text view, so rows without text take no
                    // space.
                    if (resultBean.getContent() != null && !resultBean.getContent().equals("")) {
                        content_info.setVisibility(View.VISIBLE);
                        String content_tmp = resultBean.getContent();
                        SpannableString sp = new SpannableString(content_tmp);
                        // Matches one emoji-range character at a time. Three of the classes are
                        // written as surrogate pairs, so each match is one code point and its
                        // start and end span both of its chars.
                        String pattern = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|[\uD83E\uDD00-\uD83E\uDDFF]";
                        Pattern p = Pattern.compile(pattern);
                        Matcher m = p.matcher(content_tmp);
                        while (m.find()) {
                            String group = m.group();
                            // Only characters found in EmojiConfig.decodeMap that also resolve to
                            // a drawable in sEmojisMap are swapped for an image. Any other match
                            // stays as plain text.
                            if (EmojiConfig.decodeMap.get(group) != null) {
                                String code = EmojiConfig.decodeMap.get(group);
                                if (code != null) {
                                    if (EmojiConfig.sEmojisMap.get(code) != null) {
                                        if (getResources().getDrawable(EmojiConfig.sEmojisMap.get(code)) != null) {
                                            Drawable drawable = getResources().getDrawable(EmojiConfig.sEmojisMap.get(code));
                                            // Each emoji image is given fixed 54 by 54 pixel
                                            // bounds, whatever the text size.
                                            drawable.setBounds(0, 0, 54, 54);
                                            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                            // EXCLUSIVE_EXCLUSIVE keeps the span to the matched
                                            // characters, so text beside the emoji is not
                                            // swallowed into the image.
                                            sp.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }
                                }
                            }
                        }
                        content_info.setText(sp);
                    } else {
                        content_info.setVisibility(View.GONE);
                    }

                    // Media priority is video first, then a chat room card, then images. A post
                    // that has both a video cover and a video URL never shows its room or
                    // pictures.
                    if (!resultBean.getVideo_screens().isEmpty() && !resultBean.getVideo_url().isEmpty()) {
                        // Orientation comes from the stated size. Width 1280 and height 720 pick
                        // the horizontal layout, while equal sizes or a missing width or height
                        // pick the vertical one. Both fields must parse as integers when present.
                        if ((!resultBean.getWidth().isEmpty()) && (!resultBean.getHeight().isEmpty()) && (Integer.parseInt(resultBean.getWidth()) > Integer.parseInt(resultBean.getHeight()))) {
                            // Kept in a field, but each bind inflates a new view, so the field
                            // only holds the most recent video row.
                            videoView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_video_h, null);
                        } else {
                            videoView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_video_v, null);
                        }
                        FrameLayout videoAll = (FrameLayout) videoView.findViewById(R.id.item_onePic_All);
                        ImageView videoScreen = (ImageView) videoView.findViewById(R.id.item_onePic);
                        Glide.with(getActivity())
                                .load(resultBean.getVideo_screens())
                                .into(videoScreen);
                        // The tag carries the adapter position, so the shared listener can find
                        // this post's URLs and size in the list.
                        videoAll.setOnClickListener(perfectClickListener);
                        videoAll.setTag(position);
                        linearLayout.addView(videoView);
                    } else if (resultBean.getIsChatRoom().equals("1") && resultBean.getRoominfo() != null) {
                        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_group, null);
                        LinearLayout group_info = (LinearLayout) inflate.findViewById(R.id.group_info);
                        ImageView group_ico = (ImageView) inflate.findViewById(R.id.group_ico);
                        TextView group_name = (TextView) inflate.findViewById(R.id.group_name);
                        TextView game_qu = (TextView) inflate.findViewById(R.id.game_qu);
                        TextView game_info = (TextView) inflate.findViewById(R.id.game_info);
                        Glide.with(getActivity())
                                .load(resultBean.getRoominfo().getGame_url())
                                .into(group_ico);
                        group_name.setText(resultBean.getRoominfo().getName());
                        game_qu.setText(resultBean.getRoominfo().getQu());
                        // Member count shown with a unit suffix after the number.
                        game_info.setText(resultBean.getRoominfo().getNum() + "人");
                        // Tapping the card goes to the shared listener, which decides by
                        // chatgroup_type whether the room can be opened.
                        group_info.setOnClickListener(perfectClickListener);
                        group_info.setTag(position);
                        linearLayout.addView(inflate);
                    } else {
                        // Images show only when pic_num is non-empty and the image list has
                        // entries. The layout is chosen by image count, not by pic_num.
                        if (!resultBean.getPic_num().equals("") && resultBean.getImages().size() > 0) {
                            if (resultBean.getImages().size() == 1) {
                                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_1, null);
                                View img = inflate.findViewById(R.id.img_one);
                                Glide.with(getActivity())
                                        .load(resultBean.getImages().get(0).getZ_image())
                                        .into((ImageView) img);
                                linearLayout.addView(inflate);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each tap rebuilds the preview list from the full-size
                                        // (o_image) URLs, while the row shows the z_image
                                        // thumbnails.
                                        mThumbViewInfoList.clear();
                                        mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(0).getO_image()));
                                        // Records where the tapped thumbnail sits on screen, so
                                        // the preview can start from it. This must follow the add,
                                        // since it sets bounds on the entry at that index.
                                        computeBoundsBackward(v, 0);
                                        GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 0);
                                    }
                                });
                            } else if (resultBean.getImages().size() == 2) {
                                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_2, null);
                                View img = inflate.findViewById(R.id.img_one);
                                View img_two = inflate.findViewById(R.id.img_two);
                                Glide.with(getActivity())
                                        .load(resultBean.getImages().get(0).getZ_image())
                                        .into((ImageView) img);
                                Glide.with(getActivity())
                                        .load(resultBean.getImages().get(1).getZ_image())
                                        .into((ImageView) img_two);
                                linearLayout.addView(inflate);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both images go into the preview and both get bounds,
                                        // whichever one is tapped. Only the start index passed to
                                        // the preview differs.
                                        mThumbViewInfoList.clear();
                                        mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(0).getO_image()));
                                        mThumbViewInfoList.add(new ThumbViewInfo(resultBean.getImages().get(1).getO_image()));
                                        computeBoundsBackward(img, 0);
                                        computeBoundsBackward(img_two, 1);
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
                                // For three or more images only the first three are drawn. The
                                // third slot reuses the item_onePic id that video rows use for
                                // their cover image.
                                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_3, null);
                                View img = inflate.findViewById(R.id.img_one);
                                View img_two = inflate.findViewById(R.id.img_two);
                                View img_three = inflate.findViewById(R.id.item_onePic);
                                ImageView one_more = (ImageView) inflate.findViewById(R.id.pic_more_ico);
                                Glide.with(getActivity())
                                        .load(resultBean.getImages().get(0).getZ_image())
                                        .into((ImageView) img);
                                Glide.with(getActivity())
                                        .load(resultBean.getImages().get(1).getZ_image())
                                        .into((ImageView) img_two);
                                Glide.with(getActivity())
                                        .load(resultBean.getImages().get(2).getZ_image())
                                        .into((ImageView) img_three);
                                // Counts from 4 to 9 each pick one overlay drawable. For example,
                                // 5 images show pic_more2 over the third thumbnail, and exactly 3
                                // hide the overlay.
                                if (resultBean.getImages().size() > 3) {
                                    one_more.setVisibility(View.VISIBLE);
                                    if (resultBean.getImages().size() == 4) {
                                        Glide.with(getActivity())
                                                .load(R.drawable.pic_more1)
                                                .into((ImageView) one_more);
                                    } else if (resultBean.getImages().size() == 5) {
                                        Glide.with(getActivity())
                                                .load(R.drawable.pic_more2)
                                                .into((ImageView) one_more);
                                    } else if (resultBean.getImages().size() == 6) {
                                        Glide.with(getActivity())
                                                .load(R.drawable.pic_more3)
                                                .into((ImageView) one_more);
                                    } else if (resultBean.getImages().size() == 7) {
                                        Glide.with(getActivity())
                                                .load(R.drawable.pic_more4)
                                                .into((ImageView) one_more);
                                    } else if (resultBean.getImages().size() == 8) {
                                        Glide.with(getActivity())
                                                .load(R.drawable.pic_more5)
                                                .into((ImageView) one_more);
                                    } else if (resultBean.getImages().size() == 9) {
                                        Glide.with(getActivity())
                                                .load(R.drawable.pic_more6)
                                                .into((ImageView) one_more);
                                    }
                                } else {
                                    one_more.setVisibility(View.GONE);
                                }
                                linearLayout.addView(inflate);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // All images go into the preview list, but only the first
                                        // three get bounds from visible views. With 5 images,
                                        // entries 3 and 4 are added with no bounds set here.
                                        mThumbViewInfoList.clear();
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
                                        GPreviewActivity.startActivity(getActivity(), BigImagePreviewActivity.class, mThumbViewInfoList, 2);
                                    }
                                });
                            }
                        }
                    }

                    // The like icon and counts are read from strings. Favor_num and reply_num must
                    // parse as integers, and a count of 0 shows a text label instead of the
                    // number.
                    if (resultBean.getIslike().equals("1")) {
                        zan_show.setImageResource(R.drawable.ico_like_a_sel);
                    } else {
                        zan_show.setImageResource(R.drawable.ico_like_a_nor);
                    }
                    if (Integer.parseInt(resultBean.getFavor_num()) > 0)
                        holder.setText(R.id.zan_num, resultBean.getFavor_num());
                    else
                        holder.setText(R.id.zan_num, "赞");

                    if (Integer.parseInt(resultBean.getReply_num()) > 0)
                        holder.setText(R.id.comment_num, resultBean.getReply_num());
                    else
                        holder.setText(R.id.comment_num, "评论");


                    // Each clickable part carries the adapter position as its tag. This is how the
                    // shared PerfectClickListener maps a view back to its post.
                    user_opt.setOnClickListener(perfectClickListener);
                    user_opt.setTag(position);
                    zan_opt.setOnClickListener(perfectClickListener);
                    zan_opt.setTag(position);
                    comment.setOnClickListener(perfectClickListener);
                    comment.setTag(position);
                }
            };

            // Runs only on the first page. The list gets a linear layout manager and the adapter
            // is wrapped so an empty list shows the empty_view layout.
            dynamicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            emptyWrapper = new EmptyWrapper<>(dynamicAdapter);
            emptyWrapper.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, dynamicRecyclerView, false));
            dynamicRecyclerView.setAdapter(emptyWrapper);
        }


        // Set again on every page, which replaces the previous listener on the same adapter.
        if (dynamicAdapter != null) {
            dynamicAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Opens the post's detail screen with request 201 and passes the position as a
                    // string. The detail screen returns it as del_position, and onActivityResult
                    // removes that post.
                    Intent blog = new Intent(getActivity(), DynamicDetailActivity.class);
                    blog.putExtra("bid", dynamicInfos.get(position).getBid());
                    blog.putExtra("del_position", String.valueOf(position));
                    blog.putExtra("refer", "1");
                    startActivityForResult(blog, 201);

                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false means a long press is not consumed here.
                    return false;
                }
            });
        }
    }

    /**
     * Stores the thumbnail's visible rectangle in screen coordinates on preview entry index. The
     * entry must already be in mThumbViewInfoList, so callers add entries before calling this.
     */
    private void computeBoundsBackward(View v, int index) {
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        mThumbViewInfoList.get(index).setBounds(bounds);
    }

    @Override
    public Context getContent() {
        // Gives the presenter the host activity as its Context. This is null when the fragment is
        // not attached.
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case 101:
                    // 101 is the reply screen returning the position it was given. The local reply
                    // count goes up by one instead of reloading, so "3" becomes "4".
                    int position = Integer.parseInt(data.getStringExtra("position"));
                    int old_reply_num = Integer.parseInt(dynamicInfos.get(position).getReply_num());
                    dynamicInfos.get(position).setReply_num(String.valueOf(old_reply_num + 1));
                    emptyWrapper.notifyDataSetChanged();
                    break;
                // 601 (local background), 501 (online background) and 301 (new post) all reload
                // page 1 with type 0 and show the spinner until the data arrives.
                case 601:
                case 501:
                case 301:
                    pageIndex = 1;
                    dynamicRefresh.setRefreshing(true);
                    dynamicPresenter.getDynamicList(pageIndex, 0);
                    break;

                case 201:
                    // 201 removes the post at the position the detail screen echoes back.
                    // Positions after it shift down by one, and later taps read their positions
                    // again from the tags set on rebind.
                    int del_position = Integer.parseInt(data.getStringExtra("del_position"));
                    dynamicInfos.remove(del_position);
                    emptyWrapper.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Shared debounced handler for every clickable view here, dispatched by view id. Row views
     * carry their adapter position as an Integer tag. The background popup's views are reached
     * through the static ChangebgUtil.popupWindow.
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
                case R.id.post_dynamic:
                    startActivityForResult(new Intent(getActivity(), PostTalkTipActivity.class), 301);
                    break;
                case R.id.post_comment:
                    // The position sent to the reply screen comes back in onActivityResult case
                    // 101 to bump that post's count.
                    int position_comment = (int) v.getTag();
                    Intent comment = new Intent(getActivity(), AddReplyActivity.class);
                    comment.putExtra("bid", dynamicInfos.get(position_comment).getBid());
                    comment.putExtra("position", String.valueOf(position_comment));
                    comment.putExtra("intent_type", "1");
                    startActivityForResult(comment, 101);
                    break;
                case R.id.zan:
                    final int position_zan = (int) v.getTag();
                    // islike must parse as an integer. 1 sends the unlike request and any other
                    // value sends the like request.
                    final int type = Integer.parseInt(dynamicInfos.get(position_zan).getIslike());
                    String url;
                    if (1 == type) {
                        url = Constant.delfavor;
                    } else {
                        url = Constant.favor;
                    }
                    // The request carries uid and bid, plus the extra params
                    // LorleNoApplication.GetToken returns for this map and URL.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
                    map.put("bid", dynamicInfos.get(position_zan).getBid());
                    OkHttpUtils.post(url)
                            .params(map)
                            .params(LorleNoApplication.GetToken(map, url, getActivity()))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                                        FavorBean favorBean = GsonUtils.getInstance().fromJson(s, FavorBean.class);
                                        // On a successful reply the like flag is flipped from the
                                        // state captured at tap time. The count is then set from
                                        // the server's result rather than worked out locally.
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
                case R.id.user_info:
                    int position = (int) v.getTag();
                    // Compares the signed-in uid with the author's uid to open the user's own card
                    // or someone else's.
                    if (LorleNoApplication.getLocalStore().getUserData().getUid().equals(dynamicInfos.get(position).getUid())) {
                        Intent intent2 = new Intent(getActivity(), PersonalCardActivity.class);
                        intent2.putExtra("uid", dynamicInfos.get(position).getUid());
                        startActivity(intent2);
                    } else {
                        Intent intent2 = new Intent(getActivity(), OtherUserCardActivity.class);
                        intent2.putExtra("uid", dynamicInfos.get(position).getUid());
                        startActivity(intent2);
                    }
                    break;

                case R.id.item_onePic_All:
                    // Passes the video URL, cover and the size strings on to the player as they
                    // stand.
                    int position_video = (int) v.getTag();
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
                    // chatgroup_type "0" opens the room, while "1" and "2" show a toast. Any other
                    // value does nothing.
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

                case R.id.dynamic_msg:
                    // Request 401 has no case in onActivityResult, so returning from this screen
                    // changes nothing here.
                    startActivityForResult(new Intent(getActivity(), DynamicMsgActivity.class), 401);
                    break;

                case R.id.dynamic_cover:
                    // Opens the full-screen background picker. Its option views send their clicks
                    // back to this same listener.
                    ShowBgChose();
                    break;

                case R.id.local_bg:
                    // The popup is dismissed after the picker or screen is launched. The null and
                    // isShowing checks let these cases run when no popup is up.
                    showImg();
                    if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                        ChangebgUtil.popupWindow.dismiss();
                    }
                    break;

                case R.id.online_bg:
                    startActivityForResult(new Intent(getActivity(), OnlineBgActivity.class), 501);
                    if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                        ChangebgUtil.popupWindow.dismiss();
                    }
                    break;
                case R.id.closedialog:
                case R.id.chosebody:
                    if (ChangebgUtil.popupWindow != null && ChangebgUtil.popupWindow.isShowing()) {
                        ChangebgUtil.popupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife views. The adapter and wrapper stay on the fragment and are
        // reattached by setDynamicList if the view is recreated.
        unbinder.unbind();
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent for the registered action reloads page 1 with type 0. The refresh view is
            // checked for null, since a broadcast can arrive when no view is bound.
            if (intent != null) {
                pageIndex = 1;
                if (dynamicRefresh != null) {
                    dynamicRefresh.setRefreshing(true);
                }
                dynamicPresenter.getDynamicList(pageIndex, 0);
            }
        }
    };


    @Override
    public void onStart() {
        // Registered in onStart and removed in onStop, so refresh broadcasts only take effect
        // while the fragment is started.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dynamic.RefreshIndex");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    public void ShowBgChose() {
        // Builds the background chooser as a full-screen popup. It is stored in the static
        // ChangebgUtil.popupWindow so the click cases can dismiss it.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.change_bg, null);
        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(perfectClickListener);
        LinearLayout online_bg = (LinearLayout) inflate.findViewById(R.id.online_bg);
        online_bg.setOnClickListener(perfectClickListener);
        LinearLayout local_bg = (LinearLayout) inflate.findViewById(R.id.local_bg);
        local_bg.setOnClickListener(perfectClickListener);
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(perfectClickListener);
        ChangebgUtil.popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Making the popup focusable and giving it a background drawable lets it take touches and
        // close on back or outside touches.
        ChangebgUtil.popupWindow.setFocusable(true);
        ChangebgUtil.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Alpha 180 out of 255 leaves the popup's own background partly see-through, so the screen
        // behind shows dimmed.
        inflate.getBackground().setAlpha(180);
        ChangebgUtil.popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        ChangebgUtil.popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(getActivity(), 0));
    }

    public void showImg() {
        // Opens the photo picker with the shared options. Only the first selected path is used,
        // and it is sent to the background detail screen as a one-item list.
        PictureConfig.getPictureConfig().init(InitImgOptions.options).openPhoto(getActivity(), new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                BigImageList.clear();
                Intent intent = new Intent(getActivity(), BgDetailActivity.class);
                BigImageList.add(resultList.get(0).getPath());
                intent.putStringArrayListExtra("ImageUrl", BigImageList);//附加信息
                intent.putExtra("page", 1);
                intent.putExtra("pageTotal", BigImageList.size());
                // Request 601 reloads the feed's first page through onActivityResult once the
                // detail screen returns data.
                startActivityForResult(intent, 601);
            }
        });
    }
}
