/*
 * Pages the user's catch records from the server into a list with pull-to-refresh and load-more.
 * initData fetches one page, where type 0 replaces catchList and type 1 appends to it; a success
 * goes to initView and a failure goes to onLoadFailed. pageIndex is the page last asked for and
 * pageCount is the server's total, and load-more advances only while pageIndex is below pageCount.
 * The adapter wraps catchList and is built on the first data; onStop and onDestroyView set it back
 * to null so the next response builds a new one.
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
import com.lorleno.model.wawa.CatchRecordBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.PopupUtil;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyCatchFragment extends Fragment {
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Released in onDestroyView, which sets the bound view fields back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.blank_bg)
    RelativeLayout blankBg;
    /**
     * The adapter wraps this list, so it is only cleared and appended to, never replaced.
     */
    private List<CatchRecordBean.ResultEntity.RstEntity> catchList = new ArrayList<>();
    private CommonAdapter<CatchRecordBean.ResultEntity.RstEntity> commonAdapter;
    /**
     * Starts at 1 and goes back to 1 on refresh and in onDestroyView.
     */
    private int pageIndex = 1;
    /**
     * Stays 1 until the first response, so load-more does nothing before then.
     */
    private int pageCount = 1;

    //分享界面一些
    private PopupUtil sharePopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_android, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取我的抓中记录
        initData(pageIndex, 0);
        //设置刷新
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        // Example: with pageIndex 2 and pageCount 3, this asks for page 3; once pageIndex reaches
        // 3, further load requests do nothing.
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                if (pageIndex < pageCount) {
                    pageIndex++;
                    initData(pageIndex, 1);
                }
            }
        });
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always goes back to page 1 and replaces the list.
                pageIndex = 1;
                initData(pageIndex, 0);
            }
        });

        //初始化分享界面弹窗
        sharePopup = new PopupUtil();
    }

    /**
     * 获取我的抓中记录
     */
    private void initData(int page, final int type) {
        // The uid and the page number go into the query, and GetToken adds token parameters built
        // from the same map.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page", String.valueOf(page));
        OkHttpUtils.get(Constant.myCatchRecords)
                .tag(Constant.myCatchRecords)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.myCatchRecords, getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is parsed only when isNetDataSuccess accepts it; otherwise it
                        // counts as a failure.
                        if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                            CatchRecordBean catchRecordBean = GsonUtils.getInstance().fromJson(s, CatchRecordBean.class);
                            initView(catchRecordBean, type);
                        } else {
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
     * Ends the right indicator after a failed load; the null check covers a response that arrives
     * after the views have been unbound.
     */
    private void onLoadFailed(int page, int type) {
        if (mSwipeRefreshView == null) {
            return;
        }
        if (type == 0) {
            mSwipeRefreshView.setRefreshing(false);
        } else {
            mSwipeRefreshView.setLoading(false);
            // Undoes the page step only if no refresh has reset pageIndex in the meantime.
            // Example: page 3 fails, pageIndex goes back to 2, and the next load-more asks for
            // page 3 again.
            if (pageIndex == page) {
                pageIndex--;
            }
        }
    }

    /**
     * 加载视图
     */
    private void initView(CatchRecordBean giveRecordBean, final int type) {
        // pageCount is updated from every response, so a change in the server total applies to the
        // next load-more.
        pageCount = Integer.parseInt(giveRecordBean.getResult().getPageCount());
        final List<CatchRecordBean.ResultEntity.RstEntity> rst = giveRecordBean.getResult().getRst();
        // The blank background depends only on the size of this page, not on the size of
        // catchList.
        if(rst.size() == 0){
            blankBg.setVisibility(View.VISIBLE);
        }else{
            blankBg.setVisibility(View.GONE);
        }
        //数据源
        if (type == 0) {
            mSwipeRefreshView.setRefreshing(false);
            catchList.clear();
            catchList.addAll(rst);
        } else {
            mSwipeRefreshView.setLoading(false);
            catchList.addAll(rst);
        }

        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<CatchRecordBean.ResultEntity.RstEntity>(getActivity(),
                    R.layout.item_catch_records, catchList) {
                @Override
                protected void convert(ViewHolder holder, final CatchRecordBean.ResultEntity.RstEntity rstEntity, int position) {
                    ImageView wawaPic = holder.getView(R.id.wawaPic);
                    Glide.with(getActivity()).load(rstEntity.getUrl()).into(wawaPic);
                    TextView wawaName = holder.getView(R.id.wawaName);
                    wawaName.getPaint().setFakeBoldText(true);
                    wawaName.setTextColor(Color.parseColor("#3a85c6"));
                    wawaName.setText(rstEntity.getName());
                    holder.setText(R.id.time, rstEntity.getTime());
                    // Only the status string "1" shows the success label; any other value shows
                    // the failure label.
                    if (rstEntity.getStatus().equals("1")) {
                        holder.setText(R.id.wawaStatus, "成功");
                    } else {
                        holder.setText(R.id.wawaStatus, "失败");
                    }
                }
            };
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(commonAdapter);

            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    //跳转娃娃详情页面
                    Intent intent = new Intent(getActivity(), RecordWawaDetailActivity.class);
                    // Only the record's pid is passed to the detail screen.
                    intent.putExtra("pid", catchList.get(position).getPid());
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
        OkHttpUtils.getInstance().cancelTag(Constant.myCatchRecords);
        // Nulled so the next response builds a new adapter for the new RecyclerView instead of
        // notifying the old one.
        commonAdapter = null;
        pageIndex = 1;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Also nulled on stop, so the first response after returning builds and attaches a new
        // adapter.
        commonAdapter = null;
    }
}
