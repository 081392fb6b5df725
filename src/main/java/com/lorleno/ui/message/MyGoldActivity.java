/*
 * Shows the user's gold-coin bill records in a paged list with pull-to-refresh and load-more, and
 * deletes one record through a bottom popup. initData requests one page. On success, setData
 * either replaces billList (type 0) or appends to it (type 1), creating the adapter on first data
 * and only notifying it afterwards. pageIndex and pageCount drive paging: refresh goes back to
 * page 1, load-more advances only while pageIndex < pageCount, and a failed load-more rolls
 * pageIndex back. A confirmed delete calls the server and then removes the row at its list
 * position.
 */
package com.lorleno.ui.message;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class MyGoldActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.right_image)
    ImageView rightImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    LinearLayout back;
    /**
     * The last page requested, counting from 1; onLoad increments it before requesting, and a
     * failed load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Total pages from the last successful response; it starts at 1, so load-more only shows a
     * toast until a response reports more pages.
     */
    private int pageCount = 1;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshView mSwipeRefreshLayout;
    /**
     * The list the adapter holds, so it is changed in place and never reassigned; a new list would
     * not reach the adapter.
     */
    private List<BillRecordBean.ResultEntity.RstEntity> billList = new ArrayList<>();
    private CommonAdapter<BillRecordBean.ResultEntity.RstEntity> adapter;
    /**
     * The most recently opened delete popup; it is dismissed on confirm, on close, or in onStop.
     */
    public PopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        ButterKnife.bind(this);
        initHeader();
        // The first load uses type 0, so page 1 fills an empty list the same way a refresh does.
        initData(pageIndex, 0);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        mSwipeRefreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with pageCount 3 and pageIndex 2, page 3 is requested; at pageIndex 3
                // the toast is shown instead and no request is made.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    initData(pageIndex, 1);
                } else {
                    MethodUtils.MyToast(MyGoldActivity.this, "没有更多数据了");
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 and uses type 0, so the list is replaced rather than
                // extended.
                pageIndex = 1;
                initData(pageIndex, 0);
            }
        });
    }

    /**
     * The parameter pageIndex shadows the field of the same name; the failure branch writes
     * through MyGoldActivity.this to roll back the field.
     */
    private void initData(final int pageIndex, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("page", String.valueOf(pageIndex));
        // The token parameters are computed from the same map and URL and are sent along with uid
        // and page.
        OkHttpUtils.get(Constant.billMsgList)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.billMsgList, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, MyGoldActivity.this)) {
                            BillRecordBean billRecordBean = GsonUtils.getInstance().fromJson(s,
                                    BillRecordBean.class);
                            setData(billRecordBean, type);
                        } else {
                            // Both indicators are stopped on a reported failure, so the spinner
                            // does not stay on screen.
                            mSwipeRefreshLayout.setLoading(false);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (type == 1) {
                                // Undoes the increment made in onLoad, so the next load-more asks
                                // for the same page again.
                                MyGoldActivity.this.pageIndex--;
                            }
                        }

                    }


                });
    }

    /**
     * 记录数据
     *
     * @param billRecordBean
     * @param type           0 刷新 1 加载
     */
    private void setData(BillRecordBean billRecordBean, int type) {
        // pageCount comes back as a string; a value that is not numeric makes parseInt throw
        // NumberFormatException.
        pageCount = Integer.parseInt(billRecordBean.getResult().getPageCount());
        List<BillRecordBean.ResultEntity.RstEntity> rst = billRecordBean.getResult().getRst();
        mSwipeRefreshLayout.setLoading(false);
        mSwipeRefreshLayout.setRefreshing(false);
            // Type 0 (refresh) clears before adding; type 1 (load) appends the new page after the
            // rows already shown.
            if (type == 0) {
                billList.clear();
                billList.addAll(rst);
            } else {
                billList.addAll(rst);
            }
            // The adapter is built only once, around billList; later pages only need a notify
            // because the adapter reads the same list.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new CommonAdapter<BillRecordBean.ResultEntity.RstEntity>(this, R.layout.item_bill, billList) {
                    @Override
                    protected void convert(ViewHolder holder, BillRecordBean.ResultEntity.RstEntity billListBean, final int position) {
                        holder.setText(R.id.reason, billListBean.getInfo());
                        holder.setText(R.id.time, billListBean.getCtime_str());
                        TextView money = holder.getView(R.id.money);
                        money.getPaint().setFakeBoldText(true);
                        // Type 0 is shown as a debit and any other type as a credit; for example,
                        // type 0 with number 50 shows "-50".
                        if (billListBean.getType() == 0) {
                            holder.setText(R.id.money, "-" + billListBean.getNumber());
                        } else {
                            holder.setText(R.id.money, "+" + billListBean.getNumber());
                        }
                       TextView delete =  holder.getView(R.id.delete);
                        // The listener keeps the position from the time the row was bound;
                        // notifyDataSetChanged after a removal rebinds the rows so the positions
                        // match the list again.
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               // The record's id is passed as showBottomPop's uid argument and
                               // reaches the server as the id parameter in delBillRecord.
                               showBottomPop(billList.get(position).getId(),position);
                            }
                        });

                    }
                };
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerView.setAdapter(adapter);
            }


    }


    private void initHeader() {
        rightImg.setVisibility(View.GONE);
        title.setText("金币消息");
        title.getPaint().setFakeBoldText(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 底部pop创建
     */
    private void showBottomPop(final String uid, final int postion) {
        // A new popup view is inflated each time; closedialog and chosebody send their clicks to
        // this activity's onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bottom_option, null);
        TextView del_content = (TextView) view.findViewById(R.id.del_content);
        del_content.setText("确定删除该条消息吗？");
        RelativeLayout chosebody = (RelativeLayout) view.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(this);
        LinearLayout do_option = (LinearLayout) view.findViewById(R.id.do_option);
        do_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delBillRecord(uid,postion);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        LinearLayout closedialog = (LinearLayout) view.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(this);
        // -1 means MATCH_PARENT for both width and height, so the popup covers the whole window.
        popupWindow = new PopupWindow(view, -1, -1);
        // Focusable lets the popup take key events such as back while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // An alpha of 180 out of 255 leaves the dimmed backdrop about 70% opaque.
        view.getBackground().setAlpha(180);
        popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // back is used only as an anchor to get the window; the content is placed at the bottom
        // with no offset.
        popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The row is removed by index, not by id, so this depends on billList still having the same
     * order it had when the popup opened.
     */
    private void delBillRecord(String id, final int postion) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("id", id);
        OkHttpUtils.get(Constant.delBillMsg)
                .params(map)
                .params(LorleNoApplication.GetToken(map, Constant.delBillMsg, this))
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        if (MethodUtils.isNetDataSuccess(s, MyGoldActivity.this)) {
                            // The row is removed only after the server confirms the delete; on
                            // failure the list is left unchanged.
                            billList.remove(postion);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Closes a popup that is still showing when the activity stops, so it does not stay
        // attached to a window the user has left.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.closedialog:
                // Closing the dialog without deleting notifies the adapter and then dismisses the
                // popup.
                adapter.notifyDataSetChanged();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;


        }

    }
}
