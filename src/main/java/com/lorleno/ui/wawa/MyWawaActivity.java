/*
 * Shows the signed-in user's dolls in a two-column grid and enables the delivery and give buttons
 * only when at least one doll has a post status other than "0" or "1". The list is requested from
 * MyWawaPresenter on every resume and arrives through setWawaList, which rebuilds the grid adapter
 * over myWawaList each time it gets a non-empty result. A second callback, setGaughtRecord, shows
 * a three-second popup below the top bar, reusing one PopupWindow and one Handler. onDestroy
 * cancels requests tagged Constant.myWawa, clears pending popup dismissals and closes the popup.
 */
package com.lorleno.ui.wawa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.WawaBaseActivity;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.GaughtRecordAllBean;
import com.lorleno.model.wawa.MyWawaBean;
import com.lorleno.presenter.wawapresenter.MyWawaPresenter;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.wawaview.IMyWawaView;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MyWawaActivity extends WawaBaseActivity implements View.OnClickListener, IMyWawaView {

    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.finish_txt)
    TextView finishTxt;
    @BindView(R.id.click_finish)
    LinearLayout clickFinish;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.wawa_delivery)
    LinearLayout wawaDelivery;
    @BindView(R.id.wawa_give)
    LinearLayout wawaGive;
    @BindView(R.id.deliveryImg)
    ImageView deliveryImg;
    @BindView(R.id.deliveryTxt)
    TextView deliveryTxt;
    @BindView(R.id.giveImg)
    ImageView giveImg;
    @BindView(R.id.giveTxt)
    TextView giveTxt;
    @BindView(R.id.mywawa_bar)
     LinearLayout bar;
    @BindView(R.id.blank_bg)RelativeLayout blankBg;
    @BindView(R.id.mywawa_btn)LinearLayout bottomBtn;

    /**
     * Created on the first setGaughtRecord call and reused afterwards; it stays null if no record
     * ever arrives, hence the null check in onDestroy.
     */
    private PopupWindow popupWindow;
    private CommonAdapter<MyWawaBean.ResultEntity> commonAdapter;
    /**
     * Backing list of the grid adapter; row binding and item clicks both read from it by position,
     * so it must stay in step with what the adapter shows.
     */
    private List<MyWawaBean.ResultEntity> myWawaList= new ArrayList<>();
    /**
     * Rebuilt on each non-empty result and only checked for size, to decide whether the delivery
     * and give buttons are enabled.
     */
    private List<MyWawaBean.ResultEntity> unDeliveryWawaList = new ArrayList<>();

    private MyWawaPresenter myWawaPresenter;
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread and
     * can touch the popup.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wawa);
        ButterKnife.bind(this);
        initHeader();
        // The presenter is created here but not asked for data; onResume runs after onCreate and
        // makes the first request, so no list is loaded twice on start.
        myWawaPresenter = new MyWawaPresenter(this);
    }

    @Override
    public void setGaughtRecord(GaughtRecordAllBean.ResultBean result) {
        // A new content view is inflated on every call, while the popup window itself is shared.
        View inflate = LayoutInflater.from(this).inflate(R.layout.wawa_global_notification, null);
        RoundImageView img = (RoundImageView) inflate.findViewById(R.id.wawa_notification_img);
        TextView name = (TextView) inflate.findViewById(R.id.wawa_notification_name);
        TextView info = (TextView) inflate.findViewById(R.id.wawa_notification_info);

            Glide.with(this)
                    .load(result.getUrl())
                    .into(img);
            name.setText(result.getNickname());
            info.setText("抓到 "+result.getProduct_name());

        if (popupWindow == null) {
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Dismissing before swapping the content means a record that arrives while the popup
            // is still showing replaces the old one instead of stacking a second window.
            popupWindow.dismiss();
            popupWindow.setContentView(inflate);
        }
        popupWindow.setAnimationStyle(R.style.global_anim_style);
        // Anchored below the bar view, so the bar must already be laid out when a record arrives.
        popupWindow.showAsDropDown(bar);

        // Cancels the dismiss queued by an earlier record so each popup gets its full 3000 ms: a
        // record at 0 ms and another at 2000 ms would otherwise see the second hidden at 3000 ms,
        // after only 1 s.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }

        },3000);
    }

    /**
     * Registers the delivery and give listeners once; setWawaList later removes or restores them
     * depending on the list's post statuses.
     */
    private void initHeader() {
        title.setText("我的娃娃");
        title.getPaint().setFakeBoldText(true);
        finishTxt.setText("记录");
        back.setOnClickListener(this);
        clickFinish.setOnClickListener(this);
        wawaDelivery.setOnClickListener(this);
        wawaGive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the record screen branch uses this shared variable; the delivery and give branches
        // build their own intents.
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wawa_delivery:
                Intent intentDelivery = new Intent(this, DeliveryWawaActivity.class);
                startActivity(intentDelivery);
                break;
            case R.id.wawa_give:
                Intent intentGive = new Intent(this, GiveWawaActivity.class);
                startActivity(intentGive);
                break;
            case R.id.click_finish:
                intent = new Intent(this, WawaRecordActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void setWawaList(List<MyWawaBean.ResultEntity> rst) {
        // An empty result shows the blank background, hides the bottom buttons and drops the old
        // rows.
        if(rst.size()==0){
            blankBg.setVisibility(View.VISIBLE);
            bottomBtn.setVisibility(View.GONE);
            mRecyclerView.setAdapter(null);
        }else {
            blankBg.setVisibility(View.GONE);
            bottomBtn.setVisibility(View.VISIBLE);
            myWawaList.clear();
            myWawaList.addAll(rst);
            // Emptied before the scan so statuses from an earlier result don't carry over into the
            // button state.
            unDeliveryWawaList.clear();
            // Status "0" is applied and "1" delivered; any other value counts the doll as not yet
            // delivered. The bottom buttons follow the whole list.
            for (MyWawaBean.ResultEntity wawaBean : rst) {
                if (!wawaBean.getPost_status().equals("0") && !wawaBean.getPost_status().equals("1")) {
                    unDeliveryWawaList.add(wawaBean);
                }
            }
            // Example: statuses "0" and "2" leave one doll in the list, so both buttons are
            // enabled; statuses "0" and "1" leave it empty, so both buttons are greyed and their
            // listeners set to null, making taps do nothing.
            if (unDeliveryWawaList.size() > 0) {
                deliveryImg.setImageResource(R.drawable.after_);
                deliveryTxt.setTextColor(getResources().getColor(R.color.add_game_col));
                wawaDelivery.setOnClickListener(MyWawaActivity.this);
                giveImg.setImageResource(R.drawable.wawa_give);
                giveTxt.setTextColor(getResources().getColor(R.color.add_game_col));
                wawaGive.setOnClickListener(MyWawaActivity.this);
            } else {
                deliveryImg.setImageResource(R.drawable.after_close);
                deliveryTxt.setTextColor(getResources().getColor(R.color.info_def));
                wawaDelivery.setOnClickListener(null);
                giveImg.setImageResource(R.drawable.wawa_give_close);
                giveTxt.setTextColor(getResources().getColor(R.color.info_def));
                wawaGive.setOnClickListener(null);
            }
            // A fresh adapter is built on every non-empty result, wrapping the same myWawaList
            // that was just refilled.
            commonAdapter = new CommonAdapter<MyWawaBean.ResultEntity>(this, R.layout.item_mywawa,myWawaList) {
                @Override
                protected void convert(ViewHolder holder, final MyWawaBean.ResultEntity wawaBean, int position) {
                    ImageView wawaPic = (ImageView) holder.getView(R.id.wawaPic);
                    // Loads with the application context and rounds the image corners with a
                    // radius of 5.
                    Glide.with(LorleNoApplication.getAppContext())
                            .load(wawaBean.getUrl())
                            .transform(new GlideRoundTransform(MyWawaActivity.this, 5))
                            .into(wawaPic);

                    ImageView deliveryStatus = (ImageView) holder.getView(R.id.deliveryStatus);

                    // Status "0" shows the applied badge and "1" the delivered badge. Any other
                    // value hides the badge.
                    if (myWawaList.get(position).getPost_status().equals("0")) {
                        deliveryStatus.setVisibility(View.VISIBLE);
                        deliveryStatus.setImageResource(R.drawable.applyed);
                    } else if (myWawaList.get(position).getPost_status().equals("1")) {
                        deliveryStatus.setVisibility(View.VISIBLE);
                        deliveryStatus.setImageResource(R.drawable.deliveried);
                    } else {
                        deliveryStatus.setVisibility(View.GONE);
                    }
                    holder.setText(R.id.wawaName, wawaBean.getName());
                    holder.setText(R.id.time, wawaBean.getTime_str());

                    //item点击
                   setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                       @Override
                       public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                           // Opens the detail screen with the tapped doll's pid and id, flagged as
                           // the owner's own doll.
                           Intent intent = new Intent(MyWawaActivity.this,WawaDetailActivity.class);
                           intent.putExtra("pid",myWawaList.get(position).getPid());
                           intent.putExtra("id",myWawaList.get(position).getId());
                           intent.putExtra("isMe",true);
                           startActivity(intent);
                       }

                       @Override
                       public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                           return false;
                       }
                   });
                }
            };

            // The layout manager is reset along with the adapter, giving two columns per row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
            mRecyclerView.setAdapter(commonAdapter);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (myWawaPresenter != null) {
            // Refetches on every resume, so returning from the delivery, give or detail screens
            // shows updated statuses.
            myWawaPresenter.getWawaList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests carrying this tag so their results don't reach the destroyed
        // activity's views.
        OkHttpUtils.getInstance().cancelTag(Constant.myWawa);
        // Drops a pending popup dismissal that could otherwise run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
