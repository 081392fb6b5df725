/*
 * Shows the items returned by the Constant.myWawaUnDelivery request in a two-column grid, lets the
 * user tick items, and hands the ticked ids to ReceiveAddressActivity. initData fetches the list
 * and passes the parsed result to initView, which refills myWawaList, rebuilds the adapter and
 * clears the selection. The shared set of ids drives both the check icons and whether the delivery
 * button has a listener. With two or more ids the button goes straight to the address screen; with
 * one it first shows a bottom confirmation popup whose confirm button does the same hand-off.
 */
package com.lorleno.ui.wawa;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.base.baseadapter.wrapper.HeaderAndFooterWrapper;
import com.lorleno.model.wawa.MyWawaBean;
import com.lorleno.ui.wawa.address.ReceiveAddressActivity;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.SysApplication;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class DeliveryWawaActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.wawa_delivery)
    Button wawaDelivery;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    private CommonAdapter<MyWawaBean.ResultEntity> commonAdapter;
    /**
     * Backing list that the adapter reads; initView clears and refills it on each load, and the
     * click handlers index into it.
     */
    private List<MyWawaBean.ResultEntity> myWawaList = new ArrayList<>();
    /**
     * Ids of the ticked items; a HashSet, so a duplicate id counts once and the joined id string
     * follows hash order, not grid order.
     */
    private Set<String> set = new HashSet<>();
    /**
     * Holds the popup from the most recent showBottomPop call, so the chosebody, closedialog and
     * do_option clicks can dismiss it.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_wawa);
        ButterKnife.bind(this);
        initHeader();
        initData();
    }

    /**
     * Loads the list for the current user's uid, adding the token params built from the same map
     * and URL; only a response that isNetDataSuccess accepts reaches initView.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        // The tag equals the URL so that onDestroy can cancel this request by that key.
        OkHttpUtils.get(Constant.myWawaUnDelivery)
                .params(map)
                .tag(Constant.myWawaUnDelivery)
                .params(LorleNoApplication.GetToken(map, Constant.myWawaUnDelivery, this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (MethodUtils.isNetDataSuccess(s, DeliveryWawaActivity.this)) {
                            MyWawaBean myWawaBean = GsonUtils.getInstance().fromJson(s, MyWawaBean.class);
                            List<MyWawaBean.ResultEntity> rst = myWawaBean.getResult();
                            initView(rst);
                        }
                    }
                });
    }

    /**
     * Starts each load from a clean selection: set is emptied and the button is shown closed with
     * no listener before any row binds.
     */
    private void initView(final List<MyWawaBean.ResultEntity> rst) {
        set.clear();
        wawaDelivery.setBackgroundResource(R.drawable.wawa_delivery_close_bg);
        wawaDelivery.setOnClickListener(null);
        myWawaList.clear();
        myWawaList.addAll(rst);
        // A new adapter is built on every load, so a reload after onRestart also drops any ticks
        // the user made before leaving.
        commonAdapter = new CommonAdapter<MyWawaBean.ResultEntity>(this, R.layout.item_mywawa_edit, myWawaList) {
            @Override
            protected void convert(ViewHolder holder, final MyWawaBean.ResultEntity wawaBean, final int position) {
                ImageView wawaPic = holder.getView(R.id.wawaPic);

                Glide.with(DeliveryWawaActivity.this).load(wawaBean.getUrl()).transform(new GlideRoundTransform(DeliveryWawaActivity.this, 5)).into(wawaPic);
                holder.setText(R.id.wawaName,wawaBean.getName());
                holder.setText(R.id.time,wawaBean.getTime_str());
                final RelativeLayout checkClick = holder.getView(R.id.checkClick);
                final ImageView check = holder.getView(R.id.checkImg);
                checkClick.setVisibility(View.VISIBLE);
                // Every bind recomputes the button from set, so its look and listener follow the
                // current selection after any rebind; the listener is this screen's onClick.
                if (set.size() > 0) {
                    wawaDelivery.setBackgroundResource(R.drawable.wawa_delivery_bg);
                    wawaDelivery.setOnClickListener(DeliveryWawaActivity.this);
                } else {
                    wawaDelivery.setBackgroundResource(R.drawable.wawa_delivery_close_bg);
                    wawaDelivery.setOnClickListener(null);
                }
                checkClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView img = (ImageView) checkClick.findViewById(R.id.checkImg);
                        // The row's item is looked up at position - 1, which assumes position
                        // counts the one header view added below.
                        if (set.contains(myWawaList.get(position - 1).getId())) {
                            set.remove(myWawaList.get(position - 1).getId());
                            img.setImageResource(R.drawable.wawa_unchecked);
                        } else {
                            img.setImageResource(R.drawable.dot_press);
                            set.add(myWawaList.get(position - 1).getId());
                        }

                        // After each toggle the button is recomputed from set, so unticking the
                        // last item removes its listener again.
                        if (set.size() > 0) {
                            wawaDelivery.setBackgroundResource(R.drawable.wawa_delivery_bg);
                            wawaDelivery.setOnClickListener(DeliveryWawaActivity.this);
                        } else {
                            wawaDelivery.setBackgroundResource(R.drawable.wawa_delivery_close_bg);
                            wawaDelivery.setOnClickListener(null);
                        }
                    }
                });
                // Rows are recycled, so the icon is always reset from set here rather than kept
                // from an earlier bind.
                if (set.contains(myWawaList.get(position-1).getId())){
                    check.setImageResource(R.drawable.dot_press);
                }else{
                    check.setImageResource(R.drawable.wawa_unchecked);
                }
            }
        };
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The wrapper puts the notice header in front of the adapter's rows.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(commonAdapter);

        TextView header = (TextView) LayoutInflater.from(this).inflate(R.layout.warn_header, null);
        header.setPadding(0, 18, 0, 0);
        header.setText("两个及两个以上全国包邮");
        headerAndFooterWrapper.addHeaderView(header);
        mRecyclerView.setAdapter(headerAndFooterWrapper);
    }

    private void initHeader() {
        title.setText("我的娃娃");
        title.getPaint().setFakeBoldText(true);
        rightTxt.setVisibility(View.GONE);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wawa_delivery:
                // The button only has a listener while set is non-empty, so the else branch covers
                // exactly one ticked item.
                if (set.size()>1){
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String value : set) {
                        stringBuilder.append(value + "#");
                    }

                    // The joined ids end in '#', which is cut off: ids "12" and "7" build "12#7#"
                    // and become "12#7" (the order depends on the HashSet).
                    String goodId = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);  //去除最后一个#号
                    Intent intentSend = new Intent(DeliveryWawaActivity.this, ReceiveAddressActivity.class);
                    intentSend.putExtra("goodId", goodId);
                    startActivity(intentSend);
                    // Registers this screen under the key "DeliveryWawaActivity" with
                    // SysApplication after launching the address screen.
                    SysApplication.getInstance().putActivity("DeliveryWawaActivity",DeliveryWawaActivity.this);
                }else {
                    // A single ticked item asks for confirmation first; the popup's do_option
                    // click performs the same hand-off as the branch above.
                    showBottomPop();
                }
                break;
            case R.id.chosebody:
            case R.id.closedialog:  //收起弹窗
                if (popupWindow != null) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
            // Confirm button of the popup; set has exactly one id here, so goodId is that id with
            // no '#'.
            case R.id.do_option:
                StringBuilder stringBuilder = new StringBuilder();
                for (String value : set) {
                    stringBuilder.append(value + "#");
                }
                String goodId = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);  //去除最后一个#号
                Intent intentSend = new Intent(DeliveryWawaActivity.this, ReceiveAddressActivity.class);
                intentSend.putExtra("goodId", goodId);
                startActivity(intentSend);
                SysApplication.getInstance().putActivity("DeliveryWawaActivity",DeliveryWawaActivity.this);
                if (popupWindow != null) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
        }
    }


    /**
     * Builds a new full-screen popup on each call, replaces the field with it and wires its three
     * clickable views to this screen's onClick.
     */
    private void showBottomPop() {   //显示底部提示框
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_bottom_option, null);

        TextView del_content = (TextView) inflate.findViewById(R.id.del_content);
        del_content.setText("两个娃娃才包邮，一个娃娃运费将由用户承担，确认发货吗？");

        RelativeLayout chosebody = (RelativeLayout) inflate.findViewById(R.id.chosebody);
        chosebody.setOnClickListener(this);

        LinearLayout do_option = (LinearLayout) inflate.findViewById(R.id.do_option);
        do_option.setOnClickListener(this);

        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);

        closedialog.setOnClickListener(this);


        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可触摸弹出框以外区域
        popupWindow.setFocusable(true);
        //允许点击其他区域关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // An alpha of 180 out of 255 leaves the popup root's background partly see-through over
        // the screen.
        inflate.getBackground().setAlpha(180);
        popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        //设置Gravity，让它显示在底部
        popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0);


    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart refreshes the list after returning from another screen; initView
        // then clears the current selection.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending list request so its callback does not run against this finished
        // screen.
        OkHttpUtils.getInstance().cancelTag(Constant.myWawaUnDelivery);
    }
}
