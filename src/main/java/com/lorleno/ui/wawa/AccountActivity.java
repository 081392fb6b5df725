/*
 * Shows the signed-in user's bill records in a paged list with pull-to-refresh, load-more and
 * per-row deletion. onCreate binds the views and requests page 1. A refresh resets pageIndex to 1
 * and reloads. The load listener moves to the next page only while pageIndex is below the
 * pageCount from the last response. initData sends uid, page and token parameters and hands the
 * parsed reply to initView, or calls onLoadFailed with the same type flag. A row's delete button
 * opens a bottom popup whose confirm action calls delBillRecord, and billList is changed in place
 * because the adapter holds it.
 */
package com.lorleno.ui.wawa;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.BillRecordBean;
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

public class AccountActivity extends AppCompatActivity implements View.OnClickListener{


    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.back)
    LinearLayout back;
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
    /**
     * Created on the first successful load; later loads reuse it and only call
     * notifyDataSetChanged.
     */
    private CommonAdapter<BillRecordBean.ResultEntity.RstEntity> commonAdapter;
    /**
     * Holds the most recently shown popup so onClick and onStop can dismiss it.
     */
    public PopupWindow popupWindow;

    /**
     * The same list instance is handed to the adapter, so initView and delBillRecord must mutate
     * it rather than reassign it.
     */
    private List<BillRecordBean.ResultEntity.RstEntity> billList = new ArrayList<>();

    /**
     * pageIndex is the 1-based page last requested; pageCount starts at 1, so load-more requests
     * nothing until a response has set the real total.
     */
    private int pageIndex=1;
    private int pageCount=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        initHeader();
        // Type 0 marks a full reload, so the first response replaces the list rather than
        // appending.
        initData(String.valueOf(pageIndex),0);

        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                initData(String.valueOf(pageIndex),0);
            }
        });
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With pageCount 3, successive loads fetch pages 2 and 3; once pageIndex reaches 3
                // no further request is sent.
                if (pageIndex<pageCount){
                    pageIndex++;
                    initData(String.valueOf(pageIndex),1);
                }
            }
        });
    }
    /**
     * The type flag is passed through to the callbacks unchanged: 0 replaces the list, any other
     * value appends. The token parameters are built from the same map and URL as the request.
     */
    private void initData(String page, final int type) {
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("uid",LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page",page);
        OkHttpUtils.get(Constant.billListRecord)//
                .params(map)//
                .params(LorleNoApplication.GetToken(map, Constant.billListRecord, AccountActivity.this))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A reply that arrives but is not judged successful by isNetDataSuccess is
                        // handled like a network error.
                        if (MethodUtils.isNetDataSuccess(s, AccountActivity.this)) {
                            BillRecordBean billRecordBean = GsonUtils.getInstance().fromJson(s, BillRecordBean.class);
                            initView(billRecordBean,type);
                        } else {
                            onLoadFailed(type);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        onLoadFailed(type);
                    }
                });
    }

    /**
     * Stops both the refresh and loading indicators. For append loads it undoes the increment made
     * in onLoad, so the next pull retries the same page: pageIndex 2 becomes 3, the request fails,
     * and it goes back to 2.
     */
    private void onLoadFailed(int type) {
        mSwipeRefreshView.setRefreshing(false);
        mSwipeRefreshView.setLoading(false);
        if (type != 0) {
            pageIndex--;
        }
    }

    private void initView(BillRecordBean billRecordBean, int type) {
        List<BillRecordBean.ResultEntity.RstEntity> rst = billRecordBean.getResult().getRst();
        // The page total arrives as a string and is re-read on every successful load, refresh or
        // append.
        pageCount=Integer.parseInt(billRecordBean.getResult().getPageCount());
        mSwipeRefreshView.setRefreshing(false);
        mSwipeRefreshView.setLoading(false);
        // type 0 replaces the list, otherwise the page is appended
        if (type==0){
            billList.clear();
            billList.addAll(rst);
        }else {
            billList.addAll(rst);
        }
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            // Rows show the info text, the time and a signed amount. Each delete button captures
            // the row position at bind time.
            commonAdapter = new CommonAdapter<BillRecordBean.ResultEntity.RstEntity>(AccountActivity.this, R.layout.item_bill, billList) {
                @Override
                protected void convert(ViewHolder holder, BillRecordBean.ResultEntity.RstEntity billListBean, final int position) {
                    holder.setText(R.id.reason,billListBean.getInfo());
                    holder.setText(R.id.time,billListBean.getTime_str());
                    TextView money = (TextView) holder.getView(R.id.money);
                    money.getPaint().setFakeBoldText(true);
                    // A record with type 0 and number 10 shows "-10"; any other type shows "+10".
                    if (billListBean.getType()==0){
                        holder.setText(R.id.money,"-"+billListBean.getNumber());
                    }else
                        holder.setText(R.id.money,"+"+billListBean.getNumber());

                    TextView delete = (TextView) holder.getView(R.id.delete);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks up the record id by the bound position and passes both the id
                            // and the index on to the popup.
                            showBottomPop(billList.get(position).getId(),position);

                        }
                    });
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(commonAdapter);
        }
    }

    /**
     * Sends the single id as the ids parameter. Only a successful reply removes the entry at the
     * given index and redraws the list. A failed reply leaves the list unchanged, and no error
     * callback is overridden here.
     */
    private void delBillRecord(String id, final int postion) {
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("ids", id);
        OkHttpUtils.get(Constant.delBillListRecord)
                .params(map)
                .params(LorleNoApplication.GetToken(map,Constant.delBillListRecord,AccountActivity.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, AccountActivity.this)) {
                            billList.remove(postion);
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * The back view closes the activity through onClick, and the right-hand text is hidden.
     */
    private void initHeader() {

        back.setOnClickListener(this);
        title.setText("账单");
        title.getPaint().setFakeBoldText(true);
        rightTxt.setVisibility(View.GONE);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // The close button of the popup and its dimmed area (chosebody) are routed here.
            case R.id.chosebody:
            case R.id.closedialog:
                commonAdapter.notifyDataSetChanged();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }
    /**
     * The first argument receives the record id supplied by the row's delete button. It is passed
     * unchanged to delBillRecord along with the index.
     */
    private void showBottomPop(final String uid, final int postion) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_bottom_option, null);
        TextView content = (TextView) inflate.findViewById(R.id.del_content);
        content.setText("确定删除该条账单吗？");

        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(this);
        LinearLayout do_option = (LinearLayout) inflate.findViewById(R.id.do_option);
        do_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delBillRecord(uid,postion);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(this);
        // The popup fills the screen, so a tap outside the option area lands on chosebody and is
        // routed to onClick.
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A background drawable is set because, on older platform versions, PopupWindow handles
        // outside touches and the back key only when it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Alpha 180 out of 255 leaves the layout's own background partly transparent, so the list
        // stays dimly visible behind the popup.
        inflate.getBackground().setAlpha(180);
        popupWindow.getContentView().startAnimation(
                AnimationUtil.createInAnimation(this, 0));
        // The back view only supplies the window token; Gravity.BOTTOM with zero offsets places
        // the content at the bottom of the screen.
        popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0);
    }
    @Override
    protected void onStop() {
        // Dismisses the popup when the activity stops, so it is not left attached to a window that
        // is no longer in the foreground.
        super.onStop();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
