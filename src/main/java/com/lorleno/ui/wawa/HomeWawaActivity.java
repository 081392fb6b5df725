/*
 * Shows a two-column grid of machines and a banner carousel on a pull-to-refresh screen, acting as
 * the view that HomeWawaPresenter calls back through the IHomeWawaView methods. onCreate binds the
 * views, requests permissions, and asks the presenter for grid and banner data. It also starts a
 * Handler loop that asks for grid data again every second; onStop removes the loop and onRestart
 * starts it again. setHomeData refills the wawaList that the adapter wraps, and setGaughtRecord
 * shows a popup under the header bar that the same handler closes three seconds later.
 */
package com.lorleno.ui.wawa;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideRoundTransform;
import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.base.WawaBaseActivity;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.GaughtRecordAllBean;
import com.lorleno.model.wawa.HomeWawaBean;
import com.lorleno.presenter.wawapresenter.HomeWawaPresenter;
import com.lorleno.runtimepermissions.PermissionsManager;
import com.lorleno.runtimepermissions.PermissionsResultAction;
import com.lorleno.util.PopupUtil;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.IHomeWawaView;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, as the banner's click target, and as the click listener for the
 * back button and the "my" button in the header.
 */
public class HomeWawaActivity extends WawaBaseActivity implements View.OnClickListener,
        OnBannerListener,
        IHomeWawaView {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.wawa_home_bar)
    LinearLayout bar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.click_finish)
    LinearLayout clickFinish;
    @BindView(R.id.finish_txt)
    TextView finishTxt;
    /**
     * Holds the banner image URLs; setBannerList empties and refills this same list before handing
     * it to the banner.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * The adapter keeps this exact list object, so it must be cleared and refilled in place rather
     * than reassigned, or the grid would keep showing the old rows.
     */
    private List<HomeWawaBean.ResultEntity.RstEntity> wawaList = new ArrayList<>();
    private HomeWawaPresenter homePresenter;
    /**
     * Stays null until the first setHomeData call, so a non-null value also means the layout
     * manager and item click listener are already in place.
     */
    private CommonAdapter commonAdapter;
    /**
     * Milliseconds; used both as the first delay and as the period of the polling loop.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    //定时刷新
    final Handler handler = new Handler();
    /**
     * initHandler replaces this on each call, and onStop removes only the instance stored here.
     */
    private Runnable runnable;
    /**
     * Created on the first caught record and reused for later ones by swapping its content view.
     */
    private PopupWindow popupWindow;
    /**
     * The one pending auto-dismiss; each new record cancels the previous one before posting its
     * own.
     */
    private Runnable dismissRunnable;
    private PopupUtil mPopupUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_wawa);
        // Must come before initHeader, which uses the bound views.
        ButterKnife.bind(this);
        initHeader();
        requestPermissions();
        homePresenter = new HomeWawaPresenter(this);
        // First grid load; later loads come from pull-to-refresh and from the polling loop.
        homePresenter.getHomeData();

        homePresenter.getHomeBanner();
        // The first poll runs one second after creation.
        initHandler();

        // Pull-to-refresh reloads only the grid, not the banner; the spinner is turned off in
        // setHomeData when the data arrives.
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                homePresenter.getHomeData();
            }
        });

        // Used by banner position 1 to show the share popup.
        mPopupUtil = new PopupUtil();
    }


    /**
     * Reschedules itself before it fetches, so the next tick is already queued even if getHomeData
     * throws and the catch swallows it. Example: started at t=0, fetches run at about 1000, 2000,
     * 3000 ms until onStop removes the callback.
     */
    private void initHandler() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    //每隔1s循环执行run方法
                    handler.postDelayed(this, SPLASH_DISPLAY_LENGHT);
                    //获取首页数据
                    homePresenter.getHomeData();
                } catch (Exception e) {
                }
            }
        };
        handler.postDelayed(runnable, SPLASH_DISPLAY_LENGHT);
    }

    /**
     * Sets the fixed title and button label with fake bold on the title, tints the refresh spinner
     * with the theme colour, and wires the two header buttons to onClick.
     */
    private void initHeader() {
        title.setText("欢乐抓娃娃");
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);
        mSwipeRefreshView.setColorSchemeColors(getResources().getColor(R.color.App_Theme_Color));
        finishTxt.setText("我的娃娃");
        clickFinish.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void OnBannerClick(int position) {
        // Banner positions 0, 1 and 2 open MainActivity with the boolean extra wawaSign, a share
        // popup, and MyCodeActivity; any other position does nothing.
        if (position == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("wawaSign", true);
            startActivity(intent);
        } else if (position == 1) {
            // Decodes a bundled drawable into the bitmap to share; the popup is anchored on the
            // back button and its click callback is empty.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_a);
            mPopupUtil.showSharePop(bmp, this, back, new PopupUtil.CallBack() {
                @Override
                public void click(View v) {

                }
            });
        } else if (position == 2) {
            Intent intent = new Intent(this, MyCodeActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Every call stops the refresh spinner and refills wawaList. The first call builds the adapter
     * and click listener around wawaList; later calls only notify.
     */
    @Override
    public void setHomeData(List<HomeWawaBean.ResultEntity.RstEntity> list) {
        mSwipeRefreshView.setRefreshing(false);
        // The click listener below captures this alias, so clicks read the current contents of
        // wawaList after every refill.
        final List<HomeWawaBean.ResultEntity.RstEntity> rst = wawaList;
        rst.clear();
        rst.addAll(list);
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        } else {
            commonAdapter = new CommonAdapter<HomeWawaBean.ResultEntity.RstEntity>(this,
                    R.layout.item_home_wawa, rst) {
                @Override
                protected void convert(ViewHolder holder, HomeWawaBean.ResultEntity.RstEntity wawaBean, int position) {
                    ImageView wawaPic = holder.getView(R.id.wawaPic);
                    // Loads the machine image with rounded corners of radius 5.
                    Glide.with(HomeWawaActivity.this).load(wawaBean.getUrl())
                            .transform(new GlideRoundTransform(HomeWawaActivity.this, 5))
                            .into(wawaPic);

                    holder.setText(R.id.wawaName, wawaBean.getName());
                    ImageView gameStatusImg = holder.getView(R.id.gameStatusImg);
                    int status = wawaBean.getStatus();
                    int type = wawaBean.getType();
                    // Status 0, 1 and 4 each set a label and a dot image; any other status sets
                    // neither.
                    if (status == 0) {
                        holder.setText(R.id.gameStatusTxt, "游戏中");
                        gameStatusImg.setImageResource(R.drawable.checked);
                    } else if (status == 1) {
                        holder.setText(R.id.gameStatusTxt, "空闲中");
                        gameStatusImg.setImageResource(R.drawable.wawa_rest_bg);
                    } else if (status == 4) {
                        holder.setText(R.id.gameStatusTxt, "维修中");
                        gameStatusImg.setImageResource(R.drawable.round_grey_dot);
                    }
                    // Type 1 (discount) shows zkprice and every other type shows price, as the
                    // home strip does. The click handler uses the same rule, so the price passed
                    // on matches the price shown.
                    if (type == 1) {
                        holder.setText(R.id.price, wawaBean.getZkprice() + "币/次");
                    } else {
                        holder.setText(R.id.price, wawaBean.getPrice() + "币/次");
                    }
                }
            };
            // A two-column grid, set once together with the adapter.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mRecyclerView.setAdapter(commonAdapter);
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(HomeWawaActivity.this, WawaActivity.class);
                    // The adapter position indexes rst directly, so this row is the one the cell
                    // was drawn from.
                    intent.putExtra("mid", rst.get(position).getMid());
                    intent.putExtra("pid", rst.get(position).getPid());
                    if (rst.get(position).getType() == 1) {
                        intent.putExtra("price", rst.get(position).getZkprice());
                    } else {
                        intent.putExtra("price", rst.get(position).getPrice());
                    }
                    intent.putExtra("wawaUrl", rst.get(position).getUrl());
                    intent.putExtra("wawaName", rst.get(position).getName());
                    // The stream address fields are passed through unchanged for WawaActivity.
                    intent.putExtra("plug_flow", rst.get(position).getPlug_flow());
                    intent.putExtra("pull_flow1", rst.get(position).getPull_flow1());
                    intent.putExtra("pull_flow2", rst.get(position).getPull_flow2());
                    intent.putExtra("pull_flow3", rst.get(position).getPull_flow3());
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
        }
    }

    @Override
    public void setBannerList(List<String> url) {
        // Each call rebuilds the carousel from the new URLs, with a 4000 ms delay between slides,
        // a centred indicator, and this activity as the click handler.
        picList.clear();
        picList.addAll(url);
        banner.setImages(picList)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(this)
                .setDelayTime(4000)
                .setIndicatorGravity(BannerConfig.CENTER)
                .start();
    }

    @Override
    public Context getContext() {
        // Gives the presenter the activity as its Context.
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens MyWawaActivity from the header's right-hand button.
            case R.id.click_finish:
                Intent intent = new Intent(this, MyWawaActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Lets the banner library load each entry of picList through Glide, whatever object type the
     * path is.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Autoplay runs only while the activity is visible; onStop stops it.
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
        // Removes only the polling loop; a pending popup dismiss is left queued.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, never on first launch, so the loop onCreate started is
        // not doubled.
        this.initHandler();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on this handler, the polling loop and the
        // popup dismiss alike, before the window itself is closed.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setGaughtRecord(final GaughtRecordAllBean.ResultBean result) {
        // A fresh notification layout is inflated for each record and filled with the catcher's
        // avatar, nickname and product name.
        View inflate = LayoutInflater.from(this).inflate(R.layout.wawa_global_notification, null);
        RoundImageView img = (RoundImageView) inflate.findViewById(R.id.wawa_notification_img);
        TextView name = (TextView) inflate.findViewById(R.id.wawa_notification_name);
        TextView info = (TextView) inflate.findViewById(R.id.wawa_notification_info);
        Glide.with(this).load(result.getUrl()).into(img);
        name.setText(result.getNickname());
        info.setText("抓到 " + result.getProduct_name());
        // The first record creates the window; later ones close the one showing and swap in the
        // new content, so only one notification is on screen.
        if(popupWindow== null){
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.dismiss();
            popupWindow.setContentView(inflate);
        }
        popupWindow.setAnimationStyle(R.style.global_anim_style);
        // Drops the popup directly below the header bar.
        popupWindow.showAsDropDown(bar);
        // Cancels the earlier timer so it cannot close the new notification early. Example:
        // records at 0 and 2000 ms close the popup at 5000 ms, not 3000.
        handler.removeCallbacks(dismissRunnable);
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        };
        handler.postDelayed(dismissRunnable, 3000);
    }

    /**
     * 授权
     */
    @TargetApi(23)
    private void requestPermissions() {
        // Asks for every permission in the manifest that is not yet granted; both callbacks are
        // empty, so the result changes nothing here.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the system result so PermissionsManager can call the pending
        // PermissionsResultAction.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng share SDK so that shares started from the popup can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
