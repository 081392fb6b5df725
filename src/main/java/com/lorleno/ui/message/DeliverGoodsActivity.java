/*
 * Shows received-goods records in a two-column grid with pull-to-refresh and load-more. initData
 * requests one page and passes the parsed response to initView along with the request type: a
 * refresh replaces the list and a load-more appends to it. pageIndex and pageCount are shared
 * between the listeners and the callbacks. Loading more only advances while pageIndex is below
 * pageCount, which is taken from each response, and a failed load-more steps pageIndex back. The
 * adapter is created on the first successful response and reused after that.
 */
package com.lorleno.ui.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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

/**
 * 发货提醒
 */
public class DeliverGoodsActivity extends AppCompatActivity {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImg;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshView mSwipeRefreshView;

    /**
     * Created lazily by the first initView call; later calls only notify it.
     */
    private CommonAdapter<ReceiveWawaBean.ResultEntity.RstEntity> commonAdapter;
    /**
     * Pages are 1-based; a refresh resets this to 1.
     */
    private int pageIndex = 1;  //    第几页
    /**
     * Starts at 1, so load-more does nothing until a response reports more pages.
     */
    private int pageCount = 1;  //    总页数
    /**
     * Shared with the adapter and changed in place, never replaced.
     */
    private List<ReceiveWawaBean.ResultEntity.RstEntity> receiveList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_goods);
        ButterKnife.bind(this);
        initHeader();
        initData(pageIndex, 0);
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With pageCount 3 and pageIndex 2 this requests page 3; at page 3 it only stops
                // the loading spinner.
                if (pageIndex<pageCount){
                    pageIndex++;
                    initData(pageIndex, 1);
                } else {
                    mSwipeRefreshView.setLoading(false);
                }
            }
        });
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                initData(pageIndex, 0);
            }
        });
    }

    /**
     * 获取收到货物的记录
     * @param page  页面
     * @param requestType   加载的类型：0 刷新，1 加载更多
     */
    private void initData(int page, final int requestType){
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        parameters.put("page", String.valueOf(page));
        OkHttpUtils.get(Constant.reveiveGoodsRecord)
                .params(parameters)
                .params(LorleNoApplication.GetToken(parameters, Constant.reveiveGoodsRecord, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, DeliverGoodsActivity.this)){
                            ReceiveWawaBean receiveWawaBean = GsonUtils.getInstance().fromJson(s, ReceiveWawaBean.class);
                            initView(receiveWawaBean, requestType);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only a failed load-more is undone; pageIndex goes back so the next load
                        // asks for the same page again.
                        if (requestType == 1){
                            mSwipeRefreshView.setLoading(false);
                            pageIndex--;
                        }
                    }
                });
    }

    private void initView(ReceiveWawaBean receiveWawaBean, int requestType){
        // pageCount is taken from every response, so a refresh can raise or lower the limit used
        // by load-more.
        pageCount = Integer.parseInt(receiveWawaBean.getResult().getPageCount());
        List<ReceiveWawaBean.ResultEntity.RstEntity> list = receiveWawaBean.getResult().getRst();
        // Type 0 (refresh) stops the refresh spinner and replaces the list; any other type stops
        // the load spinner and appends.
        if (requestType == 0){
            mSwipeRefreshView.setRefreshing(false);
            receiveList.clear();
            receiveList.addAll(list);
        }else{
            mSwipeRefreshView.setLoading(false);
            receiveList.addAll(list);
        }
        if(null!=commonAdapter){
            commonAdapter.notifyDataSetChanged();
        }else{
            commonAdapter = new CommonAdapter<ReceiveWawaBean.ResultEntity.RstEntity>(DeliverGoodsActivity.this, R.layout.item_msg, receiveList) {
                @Override
                protected void convert(ViewHolder holder, ReceiveWawaBean.ResultEntity.RstEntity rstEntity, int position) {
                    Glide.with(DeliverGoodsActivity.this).load(rstEntity.getPid_pic()).into((ImageView) holder.getView(R.id.pid_pic));
                    holder.setText(R.id.pid_name, rstEntity.getPid_name());
                    holder.setText(R.id.time_str, rstEntity.getTime_str());
                    // pstatus 0 shows "待发货"; any other value shows "已发货".
                    holder.setText(R.id.pstatus, rstEntity.getPstatus() == 0 ? "待发货" : "已发货");
                }
            };
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(commonAdapter);
        }
    }

    private void initHeader() {
        rightImg.setVisibility(View.GONE);
        title.setText("发货提醒");
        title.getPaint().setFakeBoldText(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
