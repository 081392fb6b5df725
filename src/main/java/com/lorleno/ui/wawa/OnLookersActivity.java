/*
 * Shows a paged list of users, each row with an avatar, a nickname and a count of dolls caught;
 * tapping a row opens that user's card. The query keys mid and pid are read once from the
 * launching intent, and the first page is requested in onCreate. Pull-to-refresh requests page 1
 * again, and load-more requests the next page until pageCount is reached. Results come back
 * through setOnLookers, where getDataType 1 appends to the list and any other value replaces it.
 * The adapter is created on the first result and later only notified, since it wraps the same
 * onLookersList.
 */
package com.lorleno.ui.wawa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.base.BaseActivity;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.OnLookersBean;
import com.lorleno.presenter.wawapresenter.OnLookersPresenter;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.wawaview.IOnLookersView;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OnLookersActivity extends BaseActivity implements View.OnClickListener,IOnLookersView {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.finish_txt)
    TextView rightTxt;
    @BindView(R.id.click_finish)
    LinearLayout clickRight;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;

    private OnLookersPresenter onLookersPresenter;
    private CommonAdapter<OnLookersBean.ResultEntity.RstEntity> commonAdapter;
    /**
     * Backing list of the adapter; it is refilled in place rather than swapped, so
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<OnLookersBean.ResultEntity.RstEntity> onLookersList = new ArrayList<>();
    /**
     * One-based page number of the last page requested.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the latest result; starting at 1 means load-more stays off until the
     * first response sets the real value.
     */
    private int pageCount = 1;
    /**
     * Both keys default to an empty string and keep that value when the intent extra is missing or
     * empty.
     */
    private String mid = "";
    private String pid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_lookers);
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        initHeader();

        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        onLookersPresenter = new OnLookersPresenter(this);
        if(getIntent()!=null){
            if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra("mid"))){
                mid = getIntent().getStringExtra("mid");
            }
            if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra("pid"))){
                pid = getIntent().getStringExtra("pid");
            }
            // The last argument is 0 here and on refresh, and 1 on load-more, the same values
            // setOnLookers tells apart in getDataType.
            onLookersPresenter.getOnLookers(mid,pid,pageIndex,"2",0);
        }

        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the request means the next load-more continues from page
                // 2.
                pageIndex=1;
                onLookersPresenter.getOnLookers(mid,pid,pageIndex,"2",0);
            }
        });
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("获取更多数据",pageIndex+"----");
                // Example: with pageCount 3, pages 2 and 3 are requested in turn; at pageIndex 3
                // the check fails and the no-more-data toast is shown.
                if(pageIndex<pageCount){
                    // The index is advanced before the request is sent, so the new value is
                    // already used in the call.
                    pageIndex = pageIndex+1;
                    onLookersPresenter.getOnLookers(mid,pid,pageIndex,"2",1);
                }else {
                    MethodUtils.MyToast(OnLookersActivity.this,"没有更多数据了");
                }
            }

        });
    }

    private void initHeader() {
        title.setText("围观群众");
        title.getPaint().setFakeBoldText(true);
        back.setOnClickListener(this);
        // The right-hand header text is not used on this screen.
        rightTxt.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void setOnLookers(List<OnLookersBean.ResultEntity.RstEntity> rst, int pageCount, int getDataType) {
        // Stored before the list changes, so the next load-more compares against the latest total.
        this.pageCount = pageCount;
        if(getDataType==1){
            onLookersList.addAll(rst);
        }else {
            onLookersList.clear();
            onLookersList.addAll(rst);
        }
        // Both spinners are stopped whichever kind of request returned, since a refresh and a
        // load-more are never told apart here.
        mSwipeRefreshView.setRefreshing(false);
        mSwipeRefreshView.setLoading(false);
        if(commonAdapter!=null){
            commonAdapter.notifyDataSetChanged();
        }else {
            // Built once over onLookersList; later results reach it only through the notify branch
            // above.
            commonAdapter = new CommonAdapter<OnLookersBean.ResultEntity.RstEntity>(this,R.layout.item_onlooker,onLookersList) {
                @Override
                protected void convert(ViewHolder holder, OnLookersBean.ResultEntity.RstEntity rstbean, int position) {
                    RoundImageView headerImage = (RoundImageView) holder.getView(R.id.headerImage);
                    Glide.with(OnLookersActivity.this).load(rstbean.getUrl()).into(headerImage);

                    holder.setText(R.id.nickname,rstbean.getNickname());
                    // The caught-count field is put between a fixed prefix and suffix.
                    holder.setText(R.id.record,"共抓到"+rstbean.getWw_count()+"个娃娃");
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(commonAdapter);

            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(OnLookersActivity.this,OtherUserCardActivity.class);
                    // Reads the user from onLookersList by position at tap time, so appended pages
                    // can be tapped as well.
                    intent.putExtra("uid",onLookersList.get(position).getUid());
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
