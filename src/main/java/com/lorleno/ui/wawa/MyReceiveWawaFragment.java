/*
 * Shows the user's received-item records as a paged list with pull-to-refresh and load-more.
 * initData requests one page by uid and page number, sends a successful reply to initView and any
 * failure to onLoadFailed. type 0 marks a refresh that replaces receiveList, and type 1 marks a
 * load-more that appends to it. pageIndex holds the last page requested and pageCount the total
 * from the newest reply, and load-more runs only while pageIndex is below pageCount. The adapter
 * is built on the first reply after view creation or after onStop, and tapping a row opens
 * RecordWawaDetailActivity with that row's pid.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.ReceiveWawaBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyReceiveWawaFragment extends Fragment {
    Unbinder unbinder;
    /**
     * Set to null in onStop and onDestroyView, so the next reply builds a fresh adapter and
     * attaches it to mRecyclerView again.
     */
    private CommonAdapter<ReceiveWawaBean.ResultEntity.RstEntity> commonAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is notified
     * afterwards.
     */
    private List<ReceiveWawaBean.ResultEntity.RstEntity> receiveList = new ArrayList<>();
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.blank_bg)
    RelativeLayout blankBg;

    /**
     * Raised before a load-more request and lowered again if that request fails.
     */
    private int pageIndex = 1;
    private int pageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_android, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(pageIndex, 0);
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        //初始化上拉事件
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with pageIndex 2 and pageCount 3, page 3 is requested; once pageIndex
                // is 3, nothing is sent.
                if (pageIndex < pageCount) {
                    ++pageIndex;
                    initData(pageIndex, 1);
                }
            }
        });
        //实现下拉刷新事件
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 no matter how far paging had reached, and its reply
                // clears the list.
                pageIndex = 1;
                initData(pageIndex, 0);
            }
        });
    }

    /**
     * The pageIndex parameter shadows the field, so the callbacks see the page this request asked
     * for even if the field changes before the reply arrives.
     */
    private void initData(int pageIndex, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page", String.valueOf(pageIndex));
        OkHttpUtils.get(Constant.reveiveGoodsRecord)
                .params(map)
                .tag(Constant.reveiveGoodsRecord)
                .params(LorleNoApplication.GetToken(map, Constant.reveiveGoodsRecord, getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                            ReceiveWawaBean receiveWawaBean = GsonUtils.getInstance().fromJson(s, ReceiveWawaBean.class);
                            initView(receiveWawaBean, type);
                        } else {
                            // An error reported in the body and a transport error both end in
                            // onLoadFailed, so the spinner stops in either case.
                            onLoadFailed(pageIndex, type);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        onLoadFailed(pageIndex, type);
                    }
                });
    }

    private void onLoadFailed(int page, int type) {
        // unbind in onDestroyView nulls the bound fields, so a reply that arrives after that
        // returns here without touching views.
        if (mSwipeRefreshView == null) {
            return;
        }
        if (type == 0) {
            mSwipeRefreshView.setRefreshing(false);
        } else {
            mSwipeRefreshView.setLoading(false);
            // Rolls back only when no newer action has moved the field. Example: load-more raised
            // pageIndex from 2 to 3 and page 3 failed, so pageIndex returns to 2 and the next
            // load-more asks for 3 again. If a refresh set the field to 1 in between, it stays 1.
            if (pageIndex == page) {
                pageIndex--;
            }
        }
    }

    private void initView(ReceiveWawaBean receiveWawaBean, int type) {
        // pageCount arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException.
        pageCount = Integer.parseInt(receiveWawaBean.getResult().getPageCount());
        List<ReceiveWawaBean.ResultEntity.RstEntity> rst = receiveWawaBean.getResult().getRst();
        // The empty view depends only on this reply's rows, so an empty load-more page shows it
        // even while earlier rows are listed.
        if (rst.size() == 0) {
            blankBg.setVisibility(View.VISIBLE);
        } else {
            blankBg.setVisibility(View.GONE);
        }
        // A refresh replaces the list's contents and a load-more appends to them; the same list
        // object stays in place in both cases.
        if (type == 0) {
            mSwipeRefreshView.setRefreshing(false);
            receiveList.clear();
            receiveList.addAll(rst);
        } else {
            mSwipeRefreshView.setLoading(false);
            receiveList.addAll(rst);
        }
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<ReceiveWawaBean.ResultEntity.RstEntity>(getActivity(), R.layout.item_catch_records, receiveList) {
                @Override
                protected void convert(ViewHolder holder, final ReceiveWawaBean.ResultEntity.RstEntity rstEntity, int position) {
                    ImageView wawaimg = holder.getView(R.id.wawaPic);
                    Glide.with(getActivity()).load(rstEntity.getPid_pic()).into(wawaimg);

                    TextView wawaName = holder.getView(R.id.wawaName);
                    wawaName.getPaint().setFakeBoldText(true);
                    wawaName.setTextColor(Color.parseColor("#3a85c6"));
                    wawaName.setText(rstEntity.getPid_name());

                    holder.setText(R.id.time, rstEntity.getTime_str());

                    int status = rstEntity.getPstatus();
                    TextView textView = holder.getView(R.id.wawaStatus);
                    // Status 0 shows the pending label in orange, and any other value shows the
                    // shipped label in grey.
                    if (status == 0) {
                        textView.setText("待发货");
                        textView.setTextColor(Color.parseColor("#ffb22c"));
                    } else {
                        textView.setText("已发货");
                        textView.setTextColor(Color.parseColor("#849090"));
                    }
                }
            };
            // The layout manager and adapter are set only when a new adapter is made, and that
            // replaces any earlier adapter on the RecyclerView.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(commonAdapter);
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(getActivity(), RecordWawaDetailActivity.class);
                    // position indexes receiveList directly, which is the same list the adapter
                    // was built on.
                    intent.putExtra("pid", receiveList.get(position).getPid());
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
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cancels the tagged page request, and pageIndex goes back to 1 so the recreated view
        // starts from the first page; pageCount keeps its value until the next reply.
        OkHttpUtils.getInstance().cancelTag(Constant.reveiveGoodsRecord);
        commonAdapter = null;
        pageIndex = 1;
    }

    @Override
    public void onStop() {
        super.onStop();
        commonAdapter = null;
    }
}
