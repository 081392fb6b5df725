/*
 * Shows the catch records for the mid value taken from the hosting WawaBottomActivity, with
 * pull-to-refresh. Every successful reply replaces the whole list, and a blank background appears
 * when the returned page is empty. Each row loads an avatar, shows a gender icon, nickname and
 * time, and opens either a video screen or the user's card. Requests are tagged, so onDestroyView
 * can cancel any still in flight along with releasing the bound views.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseFragment;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.RecordBean;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CatchRecordsFragment extends BaseFragment {

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshView mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.blank_bg)
    RelativeLayout blankBg;
    /**
     * Released in onDestroyView, which clears the bound view fields.
     */
    Unbinder unbinder;

    /**
     * Kept across view recreation; initView attaches it again to a new RecyclerView when needed.
     */
    private CommonAdapter<RecordBean.ResultEntity.RstEntity> commonAdapter;
    private List<RecordBean.ResultEntity.RstEntity> recordList = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Updated from each reply; no load-more listener is registered in this class.
     */
    private int pageCount = 1;
    /**
     * Empty until onActivityCreated reads it from the host activity.
     */
    private String mid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_android, null);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means this fragment must be hosted by WawaBottomActivity.
        mid = ((WawaBottomActivity) getActivity()).getMid();
        // With an empty mid no initial request is made. A later pull-to-refresh still sends a
        // request, with an empty mid.
        if (!StringUtils.isNullOrEmpty(mid))
            initData(pageIndex, 0);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                initData(pageIndex, 0);
            }
        });
    }

    /**
     * The pageIndex parameter shadows the field, so the field is not changed here. The tag is the
     * same value that onDestroyView cancels.
     */
    private void initData(int pageIndex, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mid", mid);
        map.put("page", String.valueOf(pageIndex));
        OkHttpUtils.get(Constant.catchRecords)
                .params(map)
                .tag(Constant.catchRecords)
                .params(LorleNoApplication.GetToken(map, Constant.catchRecords, getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                            RecordBean recordBean = GsonUtils.getInstance().fromJson(s, RecordBean.class);
                            initView(recordBean, type);
                        } else if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (mSwipeRefreshLayout != null)
                            mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initView(RecordBean recordBean, int type) {

        if (recordBean.getResult().getRst().size() == 0) {
            blankBg.setVisibility(View.VISIBLE);
        } else
            blankBg.setVisibility(View.GONE);
        // The page total arrives as a string and is parsed on every successful load.
        pageCount = Integer.parseInt(recordBean.getResult().getPageCount());
        mSwipeRefreshLayout.setRefreshing(false);
        // The list is cleared whatever the type, so the screen shows only the page just fetched.
        recordList.clear();
        recordList.addAll(recordBean.getResult().getRst());
        if (commonAdapter != null) {
            // After the view is recreated, the new RecyclerView has no adapter, so the retained
            // one is attached again with a fresh layout manager.
            if (mRecyclerView.getAdapter() != commonAdapter) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(commonAdapter);
            }
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<RecordBean.ResultEntity.RstEntity>(getActivity(), R.layout.item_records, recordList) {
                @Override
                protected void convert(ViewHolder holder, final RecordBean.ResultEntity.RstEntity rstEntity, int position) {
                    RoundImageView headerImage = (RoundImageView) holder.getView(R.id.headerImage);
                    // Loading through the application context ties the image request to the app
                    // rather than to this fragment's lifecycle.
                    Glide.with(LorleNoApplication.getAppContext()).load(rstEntity.getUrl()).into(headerImage);

                    RoundImageView gender = (RoundImageView) holder.getView(R.id.gender);
                    // Sex "1" shows the male icon; any other string shows the female icon.
                    if (rstEntity.getSex().equals("1")) {
                        gender.setImageResource(R.drawable.ico_male);
                    } else
                        gender.setImageResource(R.drawable.ico_female);

                    holder.setText(R.id.nickName, rstEntity.getNickname());
                    holder.setText(R.id.time, rstEntity.getCtime());

                    LinearLayout video = (LinearLayout) holder.getView(R.id.video);
                    video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), WawaVideoViewActivity.class);
                            // The record's video address is passed to the video screen under the
                            // "videoUrl" key.
                            intent.putExtra("videoUrl", rstEntity.getVideo_url());
                            startActivity(intent);
                        }
                    });
                    headerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //头像跳转到个人详情页面
                            Intent intent = new Intent(getActivity(), OtherUserCardActivity.class);
                            intent.putExtra("uid", rstEntity.getUid());
                            startActivity(intent);
                        }
                    });
                }
            };

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(commonAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cancels the tagged list request, so its callbacks do not run against views that have
        // just been released.
        OkHttpUtils.getInstance().cancelTag(Constant.catchRecords);
    }
}
