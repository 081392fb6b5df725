/*
 * Lists the dolls given to or by the current user, page by page, in a list with pull-to-refresh
 * and load-more at the bottom. initData requests one page for the stored uid. On a successful
 * reply, initView parses it, records the total page count, and either replaces (type 0) or extends
 * (type 1) the shared giveList before updating the adapter. Failures go to onLoadFailed, which
 * stops the spinners and rolls back the page counter. Tapping a row opens MyWawaActivity; tapping
 * an avatar opens OtherUserCardActivity for a uid chosen by the record's type.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.GiveRecordBean;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.wawa.MyWawaActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WawaMsgActivity extends AppCompatActivity {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImg;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Built once, around giveList; later pages change giveList in place and only notify this
     * adapter.
     */
    private CommonAdapter<GiveRecordBean.ResultEntity.RstEntity> commonAdapter;
    private List<GiveRecordBean.ResultEntity.RstEntity> giveList = new ArrayList<>();
    /**
     * Last page requested; load-more increments it, refresh resets it to 1, and a failed load-more
     * steps it back.
     */
    private int pageIndex = 1;
    /**
     * Total pages from the latest successful reply; starting at 1 blocks load-more until a reply
     * reports more.
     */
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wawa_give);
        ButterKnife.bind(this);
        initHeader();
        // Type 0 marks a first-page load that replaces the list contents.
        initData(pageIndex, 0);
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Stops at the last page: with pageCount 3, load-more fetches pages 2 and 3 and
                // then does nothing.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    initData(pageIndex, 1);
                }
            }
        });
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1 and replaces the list rather than appending.
                pageIndex = 1;
                initData(pageIndex, 0);
            }
        });
    }

    /**
     * page and type are final so the callback can report which request failed. type 0 means
     * replace, type 1 means append.
     */
    private void initData(final int page, final int type) {
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        param1.put("page", String.valueOf(page));
        OkHttpUtils.get(Constant.giveWawaMsgList)
                .params(param1)
                .params(LorleNoApplication.GetToken(param1, Constant.giveWawaMsgList, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, WawaMsgActivity.this)) {
                            GiveRecordBean giveRecordBean = GsonUtils.getInstance().fromJson(s, GiveRecordBean.class);
                            initView(giveRecordBean, type);
                        } else {
                            // A reply rejected by isNetDataSuccess is treated like a network
                            // error.
                            onLoadFailed(page, type);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        onLoadFailed(page, type);
                    }
                });

    }

    /**
     * Always stops the refresh spinner. For a load-more it also stops the loading state and undoes
     * the page increment, so the next load-more asks for the same page again.
     */
    private void onLoadFailed(int page, int type) {
        mSwipeRefreshView.setRefreshing(false);
        if (type == 1) {
            mSwipeRefreshView.setLoading(false);
            // Rolls back only if no later refresh or load has moved pageIndex. For example,
            // pageIndex 3 with a failed page 3 becomes 2, but if a refresh has already reset it to
            // 1, it stays 1.
            if (pageIndex == page) {
                pageIndex = page - 1;
            }
        }
    }

    private void initView(GiveRecordBean giveRecordBean, int type) {
        // Integer.parseInt throws on a null or non-numeric page count, ending this call before the
        // list is updated.
        pageCount = Integer.parseInt(giveRecordBean.getResult().getPageCount());
        List<GiveRecordBean.ResultEntity.RstEntity> entityList = giveRecordBean.getResult().getRst();
        mSwipeRefreshView.setRefreshing(false);
        mSwipeRefreshView.setLoading(false);
        // Type 0 clears old rows first, so a refresh never duplicates entries; type 1 keeps them
        // and adds the new page after them.
        if (type == 0) {
            giveList.clear();
            giveList.addAll(entityList);
        } else {
            giveList.addAll(entityList);
        }
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            // Each row shows the giver's nickname, avatar, the doll name inside a fixed sentence,
            // and the time string.
            commonAdapter = new CommonAdapter<GiveRecordBean.ResultEntity.RstEntity>(WawaMsgActivity.this, R.layout.item_wawa_msg, giveList) {
                @Override
                protected void convert(ViewHolder viewHolder, GiveRecordBean.ResultEntity.RstEntity rstEntity, final int position) {
                    RoundImageView headerImage = (RoundImageView) viewHolder.getView(R.id.headerImage);
                    viewHolder.setText(R.id.userName, rstEntity.getF_nickname());
                    viewHolder.setText(R.id.reason, "赠送你一只" + rstEntity.getName() + ",快去“我的娃娃”看看吧！");
                    Glide.with(LorleNoApplication.getAppContext()).load(rstEntity.getF_url()).into(headerImage);
                    viewHolder.setText(R.id.time, rstEntity.getTime_str());
                    headerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WawaMsgActivity.this,OtherUserCardActivity.class);
                            // A record type of "1" opens the card of tuid; any other type opens
                            // fuid. The record is read from giveList at click time, using the
                            // position captured when the row was bound.
                            if (giveList.get(position).getType().equals("1")){
                                intent.putExtra("uid",giveList.get(position).getTuid());
                            }else{
                                intent.putExtra("uid",giveList.get(position).getFuid());
                            }
                            startActivity(intent);
                        }
                    });
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(WawaMsgActivity.this));
            mRecyclerView.setAdapter(commonAdapter);
        }
        // Set again on every reply, replacing the previous listener; any row tap opens the user's
        // own doll screen whatever the position.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(WawaMsgActivity.this, MyWawaActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initHeader() {
        rightImg.setVisibility(View.GONE);
        title.setText("娃娃赠送");
        title.getPaint().setFakeBoldText(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
