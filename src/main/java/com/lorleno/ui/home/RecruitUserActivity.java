/*
 * Shows a paged list of recruit entries from RecruitPresenter in a RecyclerView with
 * pull-to-refresh and load-more. onCreate requests page 1 with hid 0 and type 0. Refresh resets
 * pageIndex to 1 and requests with type 0, and load-more advances pageIndex while it is below
 * pageCount and requests with type 1. Each reply arrives in setRecruitList. That method records
 * pageCount and the last item's hid, stops both spinners, and replaces or appends to recruitList
 * according to type. It builds the adapter on the first reply. A row's chat area opens a chat, and
 * a tap elsewhere on the row opens that user's card.
 */
package com.lorleno.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.HomeRecruitBean;
import com.lorleno.presenter.RecruitPresenter;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.lorleno.view.interfaceview.IRecruitView;

import java.util.ArrayList;
import java.util.List;

public class RecruitUserActivity extends AppCompatActivity implements IRecruitView {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;

    /**
     * The adapter is built on this list, which is then only cleared or extended and never
     * reassigned, so notifyDataSetChanged picks up each change.
     */
    private List<HomeRecruitBean.ResultBean.RstBean> recruitList = new ArrayList<>();
    private CommonAdapter<HomeRecruitBean.ResultBean.RstBean> commonAdapter;
    private RecruitPresenter mRecruitPresenter = new RecruitPresenter(this);

    /**
     * pageCount stays 1 until the first reply, so a load-more before then shows the no-more-data
     * toast.
     */
    private int pageIndex = 1;//页码
    private int pageCount = 1;//总页码数
    /**
     * Set to the hid of the last item in the most recent non-empty reply, and sent with refresh
     * and load-more requests; it is 0 until then.
     */
    private int hid;//id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_user);
        ButterKnife.bind(this);
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color),
                getResources().getColor(R.color.App_Theme_Color));
        // The first load passes hid 0 and type 0, so setRecruitList replaces the list.
        mRecruitPresenter.getRecruitBean(String.valueOf(pageIndex), 0, 0);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshView.setRefreshing(true);
                pageIndex = 1;
                // Refresh sends the stored hid rather than 0; after a reply ending in hid 57, a
                // refresh asks for page 1 with hid 57.
                mRecruitPresenter.getRecruitBean(String.valueOf(pageIndex), hid, 0);
            }
        });
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With pageCount 3, successive loads request pages 2 and 3; a third attempt finds
                // 3 < 3 false and only shows the toast.
                if (pageIndex < pageCount) {
                    mSwipeRefreshView.setLoading(true);
                    pageIndex++;
                    mRecruitPresenter.getRecruitBean(String.valueOf(pageIndex), hid, 1);
                } else {
                    MethodUtils.MyToast(RecruitUserActivity.this, "没有更多数据了");
                }
            }
        });
    }

    /**
     * The back container closes the activity.
     */
    @OnClick({R.id.back})
    void onPressed(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void setRecruitList(final List<HomeRecruitBean.ResultBean.RstBean> list, int pageCount, int type) {
        this.pageCount = pageCount;
        // list must be non-null. An empty reply leaves hid at its previous value.
        if (!list.isEmpty()) {
            hid = list.get(list.size() - 1).getHid();
        }
        // Both spinners are stopped whichever request started them.
        mSwipeRefreshView.setLoading(false);
        mSwipeRefreshView.setRefreshing(false);
        //加载数据
        if (type == 1) {
            recruitList.addAll(list);
        } else {
            recruitList.clear();
            recruitList.addAll(list);
        }

        // The adapter, layout manager and item listener are set up once; later replies only
        // notify.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<HomeRecruitBean.ResultBean.RstBean>(this, R.layout.item_person_home, recruitList) {
                @Override
                protected void convert(ViewHolder holder, final HomeRecruitBean.ResultBean.RstBean rstBean, int position) {
                    XCRoundImageViewByXfermode group_image = (XCRoundImageViewByXfermode) holder.getView(R.id.home_user_item_roundImg);
                    Glide.with(RecruitUserActivity.this).load(rstBean.getUrl()).error(R.drawable.logo_02).into(group_image);
                    holder.setText(R.id.home_user_item_name, rstBean.getNickname());
                    holder.setText(R.id.home_user_item_signature, rstBean.getSummary());
                    holder.setText(R.id.home_user_item_age, rstBean.getAge());
                    holder.setText(R.id.home_user_item_dan, rstBean.getDuan());
                    holder.setText(R.id.home_user_item_game, rstBean.getGame());
                    LinearLayout itemBg = (LinearLayout) holder.getView(R.id.home_user_item_bg);
                    // sex 1 and 2 select the icon and background; any other value sets neither.
                    if (rstBean.getSex() == 1) {
                        holder.setImageResource(R.id.home_user_item_sexImg, R.drawable.nan);
                        itemBg.setBackgroundResource(R.drawable.thumb_label_bg1);
                    } else if (rstBean.getSex() == 2) {
                        holder.setImageResource(R.id.home_user_item_sexImg, R.drawable.nui);
                        itemBg.setBackgroundResource(R.drawable.thumb_label_bg1_2);
                    }
                    RelativeLayout talk = (RelativeLayout) holder.getView(R.id.home_liaotian_layout);
                    // A listener is attached on every bind and captures this row's rstBean, so a
                    // tap opens the chat for the user currently shown.
                    talk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentChat = new Intent(RecruitUserActivity.this, ChatActivity.class);
                            // The chat opens with chatType 1 and with the user's uid, follow state
                            // and nickname.
                            intentChat.putExtra("chatType", 1);
                            intentChat.putExtra("userId", rstBean.getUid());
                            intentChat.putExtra("followType", rstBean.getIsFollow());
                            intentChat.putExtra("userName", rstBean.getNickname());
                            startActivity(intentChat);
                        }
                    });
                }
            };
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(commonAdapter);
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(RecruitUserActivity.this, OtherUserCardActivity.class);
                    // The uid is sent as a String. The item is looked up by position in
                    // recruitList, the list the adapter displays.
                    intent.putExtra("uid", String.valueOf((recruitList.get(position)).getUid()));
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long clicks unconsumed.
                    return false;
                }
            });
        }


    }

    @Override
    public Activity getContext() {
        return this;
    }
}
