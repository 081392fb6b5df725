/*
 * Settings screen that binds its rows through ButterKnife, sends row clicks through one shared
 * onClick switch keyed by view id, and keeps two flags in SharedPreferences: the do-not-disturb
 * switch state and whether the delivery-address row has been opened. Toggling the switch saves its
 * state and replaces the EaseUI settings provider, so chat notifications, sound and vibration
 * follow it. Logout goes through a confirmation dialog that signs out of the Hyphenate client,
 * removes the Umeng push alias, clears the local login flag and opens the login screen. Cache
 * clearing uses a full-screen popup whose confirm and close controls are wired separately.
 */
package com.lorleno.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseActivity;
import com.lorleno.ui.wawa.WawaSettingActivity;
import com.lorleno.ui.wawa.address.ManageAddressActivity;
import com.lorleno.util.ClearCacheUtil;
import com.lorleno.util.LogUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.SharedPreferencesUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Implements View.OnClickListener so the activity itself can be the listener for the rows, the
 * back button and the popup's close control, all told apart by view id in onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.click_right)
    LinearLayout clickRight;
    @BindView(R.id.blackList)
    RelativeLayout blackList;
    @BindView(R.id.feed_back)
    RelativeLayout feedBack;
    @BindView(R.id.aboutUs)
    RelativeLayout aboutUs;
    @BindView(R.id.loginOut)
    RelativeLayout loginOut;
    @BindView(R.id.clearCache)
    RelativeLayout clearCache;
    @BindView(R.id.mSwitch)
    Switch mSwitch;
    private LinearLayout chosebody;
    /**
     * The popup and its inflated view are rebuilt on each ShowCacheSet call; mPopupWindow stays
     * null until the cache popup has been shown once, which is why the close case checks it for
     * null.
     */
    private PopupWindow mPopupWindow;
    private View inflate;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.delivery_address_setting)
    RelativeLayout deliveryAddressSetting;
    @BindView(R.id.manage_address_badge)
    ImageView manageAddressBadge;
    @BindView(R.id.ico_next)
    ImageView icoNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Binding must run before initHeader and the listener setup below, because both
        // dereference the injected view fields.
        ButterKnife.bind(this);
        initHeader();

        //添加监听
        clearCache.setOnClickListener(this);
        blackList.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        loginOut.setOnClickListener(this);
        deliveryAddressSetting.setOnClickListener(this);

    }

    /**
     * 初始化导航栏
     */
    private void initHeader() {
        rightImage.setVisibility(View.GONE);
        title.setText("设置");
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);
        back.setOnClickListener(this);

        //更新消息开关状态
        boolean disturb_status = SharedPreferencesUtils.getBooleanData(Constant.DISTURBSTATUS, false);
        if (disturb_status) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }

        // The listener is attached only after the saved state has been restored, so the setChecked
        // calls above do not fire it; the EaseUI provider is therefore replaced only when the user
        // toggles the switch.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                //Switch click
                SharedPreferencesUtils.putBooleanShareData(Constant.DISTURBSTATUS, isChecked);
                EaseUI easeUI = EaseUI.getInstance();

                // A new provider is installed on every toggle, capturing isChecked: with the
                // switch on (isChecked true), notification, sound and vibration each return false,
                // and with it off each returns true; the speaker flag is true either way.
                easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
                    @Override
                    public boolean isMsgNotifyAllowed(EMMessage message) {
                        return !isChecked;
                    }

                    @Override
                    public boolean isMsgSoundAllowed(EMMessage message) {
                        return !isChecked;
                    }

                    @Override
                    public boolean isMsgVibrateAllowed(EMMessage message) {
                        return !isChecked;
                    }

                    @Override
                    public boolean isSpeakerOpened() {
                        return true;
                    }
                });
            }
        });

        //收货地址
        boolean manageAddressPoint = SharedPreferencesUtils.getBooleanData("manageAddressPoint", false);
        // The flag stays false until the address row is tapped once, so a fresh install shows the
        // badge and hides the arrow, and from then on the arrow shows instead.
        if (manageAddressPoint) {
            manageAddressBadge.setVisibility(View.GONE);
            icoNext.setVisibility(View.VISIBLE);
        } else {
            manageAddressBadge.setVisibility(View.VISIBLE);
            icoNext.setVisibility(View.GONE);
        }

    }

    /**
     * Only the positive button does any work; the negative button just dismisses the dialog.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //退出环信登陆
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtils.i("退出环信登陆成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });

                //移除自身的alias
                PushAgent.getInstance(SettingActivity.this).removeAlias(LorleNoApplication.getLocalStore().getUserData().getUid(), "LORLENO.API", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        LogUtils.i(b+"--------"+s);
                    }

                });

                //恢复默认值
                LorleNoApplication.getLocalStore().setLoginIn(false);

                // LoginActivity has no import, so it resolves from this same package.
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                LorleNoApplication.destoryActivity("MainActivity");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Tapping chosebody clears all caches, dismisses the popup and shows a toast; the close
     * control instead goes through this activity's onClick.
     */
    private void ShowCacheSet() {
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_cache_chose, null);
        chosebody = (LinearLayout) inflate.findViewById(R.id.chosebody);

        chosebody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearCacheUtil.clearAllCache(SettingActivity.this); //清除所有缓存
                mPopupWindow.dismiss();
                MethodUtils.MyToast(SettingActivity.this, "已清除全部缓存");
            }
        });
        LinearLayout closedialog = (LinearLayout) inflate.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(this);

        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));//设置自定义pop需此两句才能点击pop外隐藏pop
        // The popup fills the screen in both directions, so its content background at alpha 180
        // out of 255 works as a translucent overlay behind the dialog body.
        inflate.getBackground().setAlpha(180);
        mPopupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, 0));
        // The feedback row serves only as the anchor view that showAtLocation needs for a window;
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the screen.
        View parent = SettingActivity.this.findViewById(R.id.feed_back);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.blackList:
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            case R.id.clearCache:
                ShowCacheSet();
                break;
            case R.id.delivery_address_setting:
                // The flag is saved and the badge is hidden at once, but the arrow is not made
                // visible here; it appears only when initHeader runs again on a later creation of
                // this screen.
                SharedPreferencesUtils.putBooleanShareData("manageAddressPoint",true);
                manageAddressBadge.setVisibility(View.GONE);
                Intent intent1 = new Intent(this,ManageAddressActivity.class);
                startActivity(intent1);
                break;
            case R.id.feed_back:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.aboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.loginOut:
                showAlertDialog();
                break;
            case R.id.wawa_setting:
                Intent intent = new Intent(this,WawaSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.closedialog:
                // This case is reached from the popup's close control; the null and isShowing
                // checks make a tap after dismissal do nothing.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

}
