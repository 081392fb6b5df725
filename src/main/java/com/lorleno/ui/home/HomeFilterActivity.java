/*
 * Shows filtered results for either users or rooms, chosen by the "type" intent extra, with
 * pull-to-refresh and paged load-more. onCreate copies the filter extras into fields and asks
 * HomeFilterPresenter for page 1. Refresh and load repeat the same user or room query with the
 * stored filters, in mode 0 (replace) or mode 1 (append). Results arrive through setData, which
 * updates homeList and, on the first call only, builds a CommonAdapter wrapped in an EmptyWrapper;
 * later calls only notify it. Each row's chat button opens ChatActivity, and tapping a row whose
 * datatype is "0" opens that user's profile.
 */
package com.lorleno.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.base.baseadapter.wrapper.EmptyWrapper;
import com.lorleno.model.HomeScreenBean;
import com.lorleno.presenter.HomeFilterPresenter;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.lorleno.view.interfaceview.IHomeFilterView;

import java.util.ArrayList;
import java.util.List;

public class HomeFilterActivity extends AppCompatActivity implements View.OnClickListener, IHomeFilterView {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;

    /**
     * pageIndex is the page last requested. pageCount is the total from the last setData call; it
     * starts at 1, so load-more is refused until a reply reports more pages.
     */
    private int pageIndex = 1;
    private int pageCount = 1;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<HomeScreenBean.ResultBean.RstBean> homeAdapter;
    private HomeFilterPresenter homeFilterPresenter;
    private List<HomeScreenBean.ResultBean.RstBean> homeList = new ArrayList<HomeScreenBean.ResultBean.RstBean>();

    /**
     * Defaults to "user"; refresh and load treat any value other than "user" as a room query.
     */
    private String type = "user";//筛选用户还是房间
    /**
     * Each filter field below is read once from the intent in onCreate and sent again unchanged on
     * every refresh and load.
     */
    private String genderParam;//性别
    private String usergameParam;//用户游戏
    private String userquParam;//用户区服
    private String duanParam;//用户段位
    private String roomgameParam;//房间游戏
    private String userParam;//房间模式
    private String roomquParam;//房间区服

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_filter);
        ButterKnife.bind(this);
        homeFilterPresenter = new HomeFilterPresenter(this);
        initHeader();
        homeList.clear();
        if (getIntent() != null && getIntent().getStringExtra("type").equals("user")) {
            type = "user";
            genderParam = getIntent().getStringExtra("genderParam");
            // User and room filters read the same "gameParam" and "quParam" extra keys but keep
            // them in separate fields.
            usergameParam = getIntent().getStringExtra("gameParam");
            userquParam = getIntent().getStringExtra("quParam");
            duanParam = getIntent().getStringExtra("duanParam");
            // Sends the stored user's uid first and the page number as a string; mode 0 makes
            // setData replace the list.
            homeFilterPresenter.getChooseUserInfo(LorleNoApplication.getLocalStore().getUserData().getUid(), genderParam, usergameParam, duanParam, userquParam, String.valueOf(pageIndex), 0);
        }
        // Both checks run in turn. If type is neither "user" nor "room", no query is sent and the
        // type field keeps its "user" default.
        if (getIntent() != null && getIntent().getStringExtra("type").equals("room")) {
            type = "room";
            userParam = getIntent().getStringExtra("userParam");
            roomgameParam = getIntent().getStringExtra("gameParam");
            roomquParam = getIntent().getStringExtra("quParam");
            homeFilterPresenter.getChooseRoomInfo(LorleNoApplication.getLocalStore().getUserData().getUid(), userParam, roomgameParam, roomquParam, String.valueOf(pageIndex), 0);
        }
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and reruns the stored filter in mode 0, so setData clears
                // homeList before adding the fresh page.
                pageIndex = 1;
                if (type.equals("user")) {
                    homeFilterPresenter.getChooseUserInfo(LorleNoApplication.getLocalStore().getUserData().getUid(), genderParam, usergameParam, duanParam, userquParam, String.valueOf(pageIndex), 0);
                } else {
                    homeFilterPresenter.getChooseRoomInfo(LorleNoApplication.getLocalStore().getUserData().getUid(), userParam, roomgameParam, roomquParam, String.valueOf(pageIndex), 0);
                }
                // The refresh spinner is hidden as soon as the request is sent, not when data
                // arrives.
                mSwipeRefreshView.setRefreshing(false);
            }
        });
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: after a reply with pageCount 2, one load asks for page 2 in mode 1; the
                // next load sees 2 < 2 fail and only shows the toast.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    if (type.equals("user")) {
                        homeFilterPresenter.getChooseUserInfo(LorleNoApplication.getLocalStore().getUserData().getUid(), genderParam, usergameParam, duanParam, userquParam, String.valueOf(pageIndex), 1);
                    } else {
                        homeFilterPresenter.getChooseRoomInfo(LorleNoApplication.getLocalStore().getUserData().getUid(), userParam, roomgameParam, roomquParam, String.valueOf(pageIndex), 1);
                    }
                    // The loading flag stays set until setData clears it, so no second page is
                    // asked for while this one is on its way.
                } else {
                    MethodUtils.MyToast(HomeFilterActivity.this, "没有更多数据了");
                }
            }
        });

    }

    /**
     * Reads the "type" extra again to choose the title, then hides the right-hand icon and sets
     * the refresh colour.
     */
    private void initHeader() {
        back.setOnClickListener(this);
        if (getIntent().getStringExtra("type").equals("user")) {
            title.setText("筛选人");
        } else {
            title.setText("筛选房间");
        }
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);
        rightImage.setVisibility(View.GONE);//隐藏筛选
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    /**
     * Called by the presenter with one page of results. Type 0 replaces homeList, and any other
     * value appends to it.
     */
    @Override
    public void setData(List<HomeScreenBean.ResultBean.RstBean> resBean, int pageCount, final String dataType, int type) {
        this.pageCount = pageCount;
        // Stops whichever spinner is running, since either a refresh or a load may have triggered
        // this reply.
        if (mSwipeRefreshView != null) {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            mSwipeRefreshView.setLoading(false);
        }
        if (type == 0) {
            homeList.clear();
            homeList.addAll(0, resBean);
        } else {
            homeList.addAll(resBean);
        }
        // emptyWrapper doubles as a first-call flag. Once it is built, later pages only need a
        // notify, because homeAdapter reads homeList itself.
        if (emptyWrapper != null) {
            emptyWrapper.notifyDataSetChanged();
        } else {
            homeAdapter = new CommonAdapter<HomeScreenBean.ResultBean.RstBean>(HomeFilterActivity.this, R.layout.item_home, homeList) {
                @Override
                protected void convert(ViewHolder holder, final HomeScreenBean.ResultBean.RstBean itemBean, int position) {
                    XCRoundImageViewByXfermode headerimage = (XCRoundImageViewByXfermode) holder.getView(R.id.home_user_item_roundImg);
                    holder.setText(R.id.home_user_item_name, itemBean.getNickname());
                    holder.setText(R.id.home_user_item_signature, itemBean.getSummary());
                    holder.setText(R.id.home_user_item_age, itemBean.getAge());
                    LinearLayout itemBg = (LinearLayout) holder.getView(R.id.home_user_item_bg);
                    Glide.with(LorleNoApplication.getAppContext()).load(itemBean.getUrl()).error(R.drawable.placeholder_headp).into(headerimage);
                    // Sex values 1 and 2 choose the gender icon and the card background; any other
                    // value sets neither.
                    if (itemBean.getSex() == 1) {
                        holder.setImageResource(R.id.home_user_item_sexImg, R.drawable.nan);
                        itemBg.setBackgroundResource(R.drawable.thumb_label_bg1);
                    } else if (itemBean.getSex() == 2) {
                        holder.setImageResource(R.id.home_user_item_sexImg, R.drawable.nui);
                        itemBg.setBackgroundResource(R.drawable.thumb_label_bg1_2);
                    }
                    //首页列表的聊天类型是1
                    RelativeLayout talk = (RelativeLayout) holder.getView(R.id.home_liaotian_layout);
                    talk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentChat = new Intent(HomeFilterActivity.this, ChatActivity.class);
                            intentChat.putExtra("chatType", 1);
                            intentChat.putExtra("userId", itemBean.getUid());
                            intentChat.putExtra("followType", itemBean.getIsFollow());
                            intentChat.putExtra("userName", itemBean.getNickname());
                            startActivity(intentChat);
                        }
                    });

                }
            };
            // The wrapper is given the inflated empty_view_choose layout, stretched to match its
            // parent, as its empty view.
            emptyWrapper = new EmptyWrapper<HomeScreenBean.ResultBean.RstBean>(homeAdapter);
            View empty_view = LayoutInflater.from(this).inflate(R.layout.empty_view_choose, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            empty_view.setLayoutParams(params);
            emptyWrapper.setEmptyView(empty_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(HomeFilterActivity.this));
            mRecyclerView.setAdapter(emptyWrapper);
        }
        // Runs on every setData call, so the item click listener is set again each time. Clicks
        // use position directly as the homeList index, with no header offset.
        if (homeAdapter != null) {
            homeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Only rows whose datatype is "0" open OtherUserCardActivity; taps on other
                    // rows do nothing.
                    if (homeList.get(position).getDatatype().equals("0")) {
                        Intent intent = new Intent(HomeFilterActivity.this, OtherUserCardActivity.class);
                        intent.putExtra("uid", homeList.get(position).getUid());
                        startActivity(intent);
                    }

                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    /**
     * Hands the presenter this activity as its Activity.
     */
    @Override
    public Activity getContext() {
        return this;
    }
}
