/*
 * Shows another user's items in a two-column grid, fetched from the server by the user id passed
 * in the launching intent. onCreate binds the views and sets up the header, then loads only when a
 * non-empty "uid" extra is present; pull-to-refresh repeats the same request. A successful
 * response is parsed with Gson and handed to initView, which refills the shared wawaList and
 * either notifies the existing adapter or creates it on the first load. Tapping a cell opens
 * WawaDetailActivity for that entry.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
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
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.MyWawaBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.view.SwipeRefreshView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍：查看别人的娃娃
 */

public class OtherWawaActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * If the extra is missing, uid stays empty and a pull-to-refresh still sends the request with
     * an empty other_uid.
     */
    private String uid = "";
    private int pageIndex = 1;
    private int pageCount = 1;
    private CommonAdapter<MyWawaBean.ResultEntity> commonAdapter;
    /**
     * The adapter is built on this same list instance, so initView must change its contents in
     * place rather than assign a new list.
     */
    private List<MyWawaBean.ResultEntity> wawaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_wawa);
        // Binding must come after setContentView and before initHeader, because initHeader uses
        // the bound views.
        ButterKnife.bind(this);
        initHeader();
        if (getIntent() != null && !StringUtils.isNullOrEmpty(getIntent().getStringExtra("uid"))) {
            uid = getIntent().getStringExtra("uid");
            initData();
        }
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));

    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("other_uid", uid);
        // The request carries both the viewed user's id and the logged-in user's id, read from the
        // local store.
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.myWawa)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.myWawa, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The refresh spinner is stopped before the body is checked, so it ends
                        // even when the response is rejected.
                        mSwipeRefreshView.setRefreshing(false);//结束刷新
                        if (MethodUtils.isNetDataSuccess(s, OtherWawaActivity.this)) {
                            try {
                                // initView is only reached when the "result" field is a non-empty
                                // string; otherwise the current list stays on screen.
                                if (!StringUtils.isNullOrEmpty(new JSONObject(s).getString("result"))) {
                                    MyWawaBean myWawaBean = GsonUtils.getInstance().fromJson(s, MyWawaBean.class);
                                    initView(myWawaBean);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error only the spinner is stopped; the list on screen is
                        // kept.
                        mSwipeRefreshView.setRefreshing(false);//结束刷新
                    }
                });

    }

    private void initView(MyWawaBean myWawaBean) {
        List<MyWawaBean.ResultEntity> rst = myWawaBean.getResult();
        mSwipeRefreshView.setRefreshing(false);//结束刷新
        // Each load replaces the whole list rather than appending a page.
        this.wawaList.clear();
        this.wawaList.addAll(rst);
        // The adapter and layout manager are created once, on the first successful load; later
        // loads only notify.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<MyWawaBean.ResultEntity>(this, R.layout.item_mywawa, wawaList) {
                @Override
                protected void convert(ViewHolder holder, final MyWawaBean.ResultEntity wawaBean, int position) {
                    ImageView wawaPic = holder.getView(R.id.wawaPic);
                    Glide.with(OtherWawaActivity.this).load(wawaBean.getUrl()).transform(new GlideRoundTransform(OtherWawaActivity.this, 5)).into(wawaPic);
                    holder.setText(R.id.wawaName, wawaBean.getName());
                    holder.setText(R.id.time, wawaBean.getTime_str());
                    // The click listener is set again on every bind; each call replaces the
                    // previous one, and the callback's position indexes wawaList.
                    setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent = new Intent(OtherWawaActivity.this, WawaDetailActivity.class);
                            // Tapping the third cell gives position 2, so the pid and id of
                            // wawaList.get(2) are sent.
                            intent.putExtra("pid", wawaList.get(position).getPid());
                            intent.putExtra("id", wawaList.get(position).getId());
                            intent.putExtra("otherUid", uid);
                            // isMe false, together with otherUid, tells the detail screen that the
                            // entry belongs to another user.
                            intent.putExtra("isMe", false);
                            startActivity(intent);

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Returning false leaves long presses unconsumed.
                            return false;
                        }
                    });
                }

            };
            // With two columns, five entries fill three rows, and the last row holds one cell.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mRecyclerView.setAdapter(commonAdapter);
        }
    }

    //标题栏
    private void initHeader() {
        back.setOnClickListener(this);
        title.setText("Ta的娃娃");
        title.getPaint().setFakeBoldText(true);
        // The right header icon is hidden; only the back button is wired.
        rightImage.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so other ids are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }
}
