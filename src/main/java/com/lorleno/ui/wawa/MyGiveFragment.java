/*
 * Shows the signed-in user's gift records in a paged RecyclerView with pull-to-refresh and
 * load-more. Each fetch goes through initData(page, type). Type 0 replaces the list (first load or
 * refresh) and type 1 appends the next page. A successful response is handed to initView, which
 * stores pageCount, merges rows into giveList and builds or notifies the adapter. A failure goes
 * to onLoadFailed, which stops the spinner and undoes the page advance. pageIndex, pageCount,
 * giveList and commonAdapter are shared across these callbacks, and onDestroyView resets them so a
 * recreated view starts again from page 1.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.GiveRecordBean;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyGiveFragment extends Fragment {

    Unbinder unbinder;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.blank_bg)
    RelativeLayout blankBg;
    /**
     * Backing list handed to the adapter when it is built, so it must stay the same instance.
     * Refreshes clear and refill it rather than reassigning it.
     */
    private List<GiveRecordBean.ResultEntity.RstEntity> giveList = new ArrayList<>();
    private CommonAdapter<GiveRecordBean.ResultEntity.RstEntity> commonAdapter;
    /**
     * 1-based number of the last page requested. Load-more raises it before sending the request,
     * and onLoadFailed lowers it again if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Total page count reported by the server. It starts at 1, so load-more does nothing until a
     * response reports more pages.
     */
    private int pageCount = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_android, null);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load uses type 0 so the list is replaced rather than appended. It starts
        // before the listeners below are attached.
        initData(pageIndex, 0);
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Stops paging at the end. With pageCount 3 and pageIndex 3 no request is made;
                // with pageIndex 2 the fragment asks for page 3.
                if (pageIndex < pageCount) {
                    pageIndex = pageIndex + 1;
                    initData(pageIndex, 1);
                }
            }
        });
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always goes back to page 1 and replaces the whole list.
                pageIndex = 1;
                initData(pageIndex, 0);
            }
        });
    }

    /**
     * page is 1-based, and type selects replace (0) or append (1); both are carried into the
     * callbacks. Token parameters from GetToken are built from the same params map. The tag lets
     * onDestroyView cancel the request.
     */
    private void initData(final int page, final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        params.put("page", String.valueOf(page));
        OkHttpUtils.get(Constant.userGiveRecords)
                .tag(Constant.userGiveRecords)
                .params(params)
                .params(LorleNoApplication.GetToken(params, Constant.userGiveRecords, getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A response whose payload is not a success is handled the same way as a
                        // network error.
                        if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                            GiveRecordBean giveRecordBean = GsonUtils.getInstance().fromJson(s, GiveRecordBean.class);
                            initView(giveRecordBean, type);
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

    private void onLoadFailed(int page, int type) {
        // Undoes the page advance only for a failed load-more that is still the latest request.
        // For example, pageIndex 3 with page 3 failing goes back to 2, so the next onLoad asks for
        // page 3 again.
        if (type == 1 && pageIndex == page) {
            pageIndex = page - 1;
        }
        // The bound view is null once ButterKnife unbinds in onDestroyView.
        if (mSwipeRefreshView != null) {
            if (type == 0) {
                mSwipeRefreshView.setRefreshing(false);
            } else {
                mSwipeRefreshView.setLoading(false);
            }
        }
    }

    private void initView(GiveRecordBean giveRecordBean, int type) {
        // Reread on every success, so a change in the server's page count takes effect on the next
        // load-more.
        pageCount = Integer.parseInt(giveRecordBean.getResult().getPageCount());
        final List<GiveRecordBean.ResultEntity.RstEntity> rst = giveRecordBean.getResult().getRst();
        // Visibility follows the size of the page just received, not the accumulated list.
        if (rst.size() == 0) {
            blankBg.setVisibility(View.VISIBLE);
        } else {
            blankBg.setVisibility(View.GONE);
        }
        // Both indicators are cleared on success; onLoadFailed clears the one of a failed load.
        mSwipeRefreshView.setRefreshing(false);
        mSwipeRefreshView.setLoading(false);
        // A refresh empties the list before adding page 1, so rows are not shown twice.
        if (type == 0) {
            giveList.clear();
            giveList.addAll(rst);
        } else {
            giveList.addAll(rst);
        }
        // The adapter is built once per view on the first successful response. Later responses
        // only notify it, because it already holds giveList.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<GiveRecordBean.ResultEntity.RstEntity>(getActivity(), R.layout.item_give, giveList) {
                @Override
                protected void convert(ViewHolder holder, final GiveRecordBean.ResultEntity.RstEntity rstEntity, final int position) {
                    // Type "1" builds an outgoing line with the present icon and the recipient's
                    // name. Any other value builds an incoming line with the sender's name.
                    String giveType = rstEntity.getType();
                    RoundImageView giveSign = holder.getView(R.id.giveSign);
                    if (giveType.equals("1")) {
                        giveSign.setImageResource(R.drawable.present);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(); //富文本显示在reason里
                        // With name "AB" and nickname "XY" the text is "送出 AB 给 XY", 11
                        // characters. The span offsets below are counted within it.
                        String content = "送出 " + rstEntity.getName() + " 给 " + rstEntity.getT_nickname();
                        spannableStringBuilder.append(content);
                        // For name length 2 the range is [2, 5), which covers the space before the
                        // name and the name itself. Tapping it opens RecordWawaDetailActivity.
                        spannableStringBuilder.setSpan(new ClickableSpan() {  //第一个值是可点击部分的开始值，第二个值是结束值
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), RecordWawaDetailActivity.class);
                                // The pid is read from giveList at the bound position, not from
                                // the captured rstEntity.
                                intent.putExtra("pid", giveList.get(position).getPid());
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(true);
                                ds.setColor(Color.parseColor("#3a85c6"));  //修改文字颜色
                                ds.setUnderlineText(false);  //去掉下划线
                            }
                        }, 2, rstEntity.getName().length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        // For name "AB" and nickname "XY" the range is [7, 10), the space before
                        // the nickname plus "XY". Tapping it opens the recipient's card using
                        // tuid.
                        spannableStringBuilder.setSpan(new ClickableSpan() {  //第一个值是可点击部分的开始值，第二个值是结束值
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), OtherUserCardActivity.class);
                                intent.putExtra("uid", rstEntity.getTuid());
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(true);
                                ds.setColor(Color.parseColor("#3a85c6"));  //修改文字颜色
                                ds.setUnderlineText(false);  //去掉下划线
                            }
                        }, rstEntity.getName().length() + 5, rstEntity.getName().length() + 6 + rstEntity.getT_nickname().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        TextView reason = holder.getView(R.id.reason);
                        reason.setText(spannableStringBuilder);
                        // ClickableSpan taps are only delivered when the TextView uses
                        // LinkMovementMethod.
                        reason.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        giveSign.setImageResource(R.drawable.receive);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(); //富文本显示在reason里
                        // With name "AB" and nickname "XY" the text is "收到 AB 来自 XY". The extra
                        // character in "来自" shifts the second span by one compared with the
                        // outgoing line.
                        String content = "收到 " + rstEntity.getName() + " 来自 " + rstEntity.getF_nickname();
                        spannableStringBuilder.append(content);
                        spannableStringBuilder.setSpan(new ClickableSpan() {  //第一个值是可点击部分的开始值，第二个值是结束值
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), RecordWawaDetailActivity.class);
                                intent.putExtra("pid", giveList.get(position).getPid());
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(true);
                                ds.setColor(Color.parseColor("#3a85c6"));  //修改文字颜色
                                ds.setUnderlineText(false);  //去掉下划线
                            }
                        }, 2, rstEntity.getName().length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        // For name "AB" and nickname "XY" the range is [8, 11), the space before
                        // the nickname plus "XY". Tapping it opens the sender's card using fuid.
                        spannableStringBuilder.setSpan(new ClickableSpan() {  //第一个值是可点击部分的开始值，第二个值是结束值
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), OtherUserCardActivity.class);
                                intent.putExtra("uid", rstEntity.getFuid());
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setFakeBoldText(true);
                                ds.setColor(Color.parseColor("#3a85c6"));  //修改文字颜色
                                ds.setUnderlineText(false);  //去掉下划线
                            }
                        }, rstEntity.getName().length() + 6, rstEntity.getName().length() + 7 + rstEntity.getF_nickname().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        TextView reason = holder.getView(R.id.reason);
                        reason.setText(spannableStringBuilder);
                        reason.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    holder.setText(R.id.time, rstEntity.getTime_str());
                }
            };
            // The layout manager is set only when the adapter is first attached.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(commonAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cancels any pending page request so its callback cannot run against views that were just
        // unbound.
        OkHttpUtils.getInstance().cancelTag(Constant.userGiveRecords);
        // Clearing the adapter makes the next initView build a new one for the new RecyclerView.
        // Resetting pageIndex makes the first load of a recreated view ask for page 1; pageCount
        // is left as it is.
        commonAdapter = null;
        pageIndex = 1;
    }
}
