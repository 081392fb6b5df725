/*
 * Shows a paged list of recommended groups and lets the user open, join, search for or create one.
 * onCreate asks GroupPresenter for page 1 and sets up two gestures: pull-to-refresh resets to page
 * 1 in mode 0, and load-more asks for the next page in mode 1 while pageIndex is below pageCount.
 * The presenter answers through setGroupList, which replaces or appends to groupList. On the first
 * answer it also builds the adapter chain: a CommonAdapter over groupList, wrapped by a
 * HeaderAndFooterWrapper that carries a search header. Later answers only notify the wrapper,
 * because both adapters read the same groupList.
 */
package com.lorleno.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.base.baseadapter.wrapper.HeaderAndFooterWrapper;
import com.lorleno.model.GroupBean;
import com.lorleno.presenter.GroupPresenter;
import com.lorleno.ui.message.ApplyEnterGroupActivity;
import com.lorleno.ui.message.CreateGroupActivity;
import com.lorleno.ui.message.GroupDetailActivity;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.IGroupView;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends AppCompatActivity implements IGroupView, View.OnClickListener {


    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightImage;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;

    /**
     * Created when the field is initialised, with this activity as its view; replies come back
     * through the IGroupView callbacks setGroupList and getContext.
     */
    private GroupPresenter mGroupPresenter = new GroupPresenter(this);
    /**
     * The page last requested, starting at 1; refresh sets it back to 1 and load-more increments
     * it.
     */
    private int pageIndex = 1;//页码
    /**
     * Set by each setGroupList call; starting at 1 means no load-more happens before the first
     * reply reports more pages.
     */
    private int pageCount = 1;//总页码数
    private CommonAdapter<GroupBean.ResultEntity.RstEntity> commonAdapter;
    private HeaderAndFooterWrapper<Object> headerAndFooterWrapper;
    /**
     * The adapter reads this list directly. It is changed in place and never reassigned, so a
     * notify on the wrapper is enough to show new data.
     */
    private List<GroupBean.ResultEntity.RstEntity> groupList = new ArrayList<GroupBean.ResultEntity.RstEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        initHeader();
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color),
                getResources().getColor(R.color.App_Theme_Color));
        mGroupPresenter.getGroupList(pageIndex, 0);//0为顶部下拉刷新，1为底部下拉加载更多
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshView.setRefreshing(true);
                pageIndex = 1;
                mGroupPresenter.getGroupList(pageIndex, 0);//0为顶部下拉刷新
            }
        });
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with pageCount 3, two loads fetch pages 2 and 3; a third load sees 3 <
                // 3 fail and only shows the toast.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    mGroupPresenter.getGroupList(pageIndex, 1);//1为底部加载更多
                    mSwipeRefreshView.setLoading(true);
                } else {
                    MethodUtils.MyToast(GroupActivity.this, "没有更多数据了");
                }
            }
        });

    }

    private void initHeader() {
        title.setText("推荐群");
        title.getPaint().setFakeBoldText(true);
        back.setOnClickListener(this);
        clickRight.setOnClickListener(this);
    }

    /**
     * Stops both the refresh and the load spinners, whichever request finished. Type 1 appends
     * list to groupList, and any other type replaces its contents.
     */
    @Override
    public void setGroupList(List<GroupBean.ResultEntity.RstEntity> list, int pageCount, int type) {
        //type == 1时是加载更多，为0是下拉刷新
        this.pageCount = pageCount;
        mSwipeRefreshView.setLoading(false);
        mSwipeRefreshView.setRefreshing(false);
        if (type == 1) {
            groupList.addAll(list);
        } else {
            groupList.clear();
            groupList.addAll(list);
        }
        // The wrapper doubles as a first-call flag: while it is null no adapter exists yet, so the
        // block below builds the chain once over groupList.
        if (headerAndFooterWrapper != null) {
            headerAndFooterWrapper.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<GroupBean.ResultEntity.RstEntity>(this, R.layout.item_group, groupList) {
                @Override
                protected void convert(ViewHolder holder, final GroupBean.ResultEntity.RstEntity rstEntity, final int position) {
                    RoundImageView group_image = (RoundImageView) holder.getView(R.id.group_image);
                    Glide.with(LorleNoApplication.getAppContext()).load(rstEntity.getGroup_url()).into(group_image);
                    holder.setText(R.id.group_name, rstEntity.getName());
                    holder.setText(R.id.member_num, rstEntity.getNum());
                    holder.setText(R.id.group_summary, rstEntity.getGroup_summary());
                    LinearLayout addGroup = (LinearLayout) holder.getView(R.id.addGroup);
                    addGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks up the room id in groupList at position - 1, the same one-slot
                            // shift that the item click handler below uses.
                            applyJoinGroup(groupList.get(position - 1).getRoomid());
                        }
                    });
                }
            };
            // The search header is added to the wrapper, not to the inner adapter, so it sits
            // above the group rows.
            headerAndFooterWrapper = new HeaderAndFooterWrapper<Object>(commonAdapter);
            View searchview = LayoutInflater.from(this).inflate(R.layout.include_search, null);
            headerAndFooterWrapper.addHeaderView(searchview);
            searchview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent searchGroup = new Intent(GroupActivity.this, SearchActivity.class);
                    searchGroup.putExtra("type", "2");
                    startActivity(searchGroup);
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(headerAndFooterWrapper);
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Position 0 is the header slot and is ignored. Other positions map to
                    // groupList index position - 1, so position 1 opens the first group's detail
                    // screen.
                    if (position != 0) {
                        Intent intent = new Intent(GroupActivity.this, GroupDetailActivity.class);
                        intent.putExtra("groupId", groupList.get(position - 1).getRoomid());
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
     * Opens the join-request screen and passes the room id under the "userId" extra key.
     */
    private void applyJoinGroup(String groupId){
        //申请加群
        Intent applyintent = new Intent(this, ApplyEnterGroupActivity.class);
        applyintent.putExtra("userId", groupId);
        startActivity(applyintent);
    }


    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Handles only the two header buttons registered in initHeader: back closes this screen, and
     * the right-hand button opens group creation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.click_right:
                Intent intent = new Intent(this, CreateGroupActivity.class);
                startActivity(intent);
                break;
        }
    }
}
