/*
 * Shows a bottom share panel for a bitmap, sends that bitmap through the UMeng share SDK to one of
 * five platforms, and then reports a successful share to the server. showSharePop must run first,
 * because it stores the activity, bitmap, anchor view and callback in fields that onClick, the
 * share listener and the server call read later. The activity is dimmed to 0.95 alpha while the
 * panel is open, and the dismiss listener restores full opacity. After a successful share,
 * checkAddGold queries Constant.wawaShare, and the returned code decides whether to show a
 * follow-up popup or a toast and whether to finish the host activity.
 */
package com.lorleno.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.ui.wawa.MyCodeActivity;
import com.lorleno.ui.wawa.PopWawaShareSuccess;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupUtil implements View.OnClickListener {
    private Activity mActivity;
    private PopupWindow mPopWindow;
    private CallBack mCallBack;
    private Bitmap mBitmap;
    /**
     * Created once per instance and reused for every successful share, so its popup can be shown
     * again on later shares.
     */
    private PopWawaShareSuccess mPopWawaShareSuccess = new PopWawaShareSuccess();
    private View view;

    /**
     * Receives the outcome of each ShareAction started in onClick; only onResult goes on to the
     * server call.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            checkAddGold();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.i("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // onClick closes the panel as soon as the share starts, so by this point the window is
            // normally already closed.
            Toast.makeText(mActivity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            mPopWindow.dismiss();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Sends the current user's uid, plus the token parameters built from that map and the
     * endpoint. The integer "code" in the JSON reply decides what follows, and a reply that cannot
     * be parsed is only printed.
     */
    private void checkAddGold() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        OkHttpUtils.get(Constant.wawaShare).params(map).params(LorleNoApplication.GetToken(map, Constant.wawaShare, mActivity)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.i("分享结果", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Code 0 shows the share-success popup anchored on the stored view, 1 shows a
                    // failure toast, and 2 shows a success toast; any other code does nothing.
                    switch (code) {
                        case 0:
                            if (mPopWawaShareSuccess != null) {

                                mPopWawaShareSuccess.showPayPop(mActivity, view, new PopWawaShareSuccess.CallBack() {
                                    @Override
                                    public void click(View v) {
                                        switch (v.getId()) {
                                            case R.id.confirm:
                                                if (mPopWawaShareSuccess != null) {
                                                    mPopWawaShareSuccess.closePopup();
                                                }

                                                // Compares classes exactly, so only a MyCodeActivity
                                                // itself is finished, never a subclass.
                                                if (mActivity.getClass() == MyCodeActivity.class) mActivity.finish();
                                                break;
                                        }
                                    }
                                });

                            }
                            break;
                        case 1:
                            MethodUtils.MyToast(mActivity, "分享失败");
                            break;
                        case 2:
                            MethodUtils.MyToast(mActivity, "分享成功");
                            if (mActivity.getClass() == MyCodeActivity.class) mActivity.finish();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("smart", "调用接口");
            }
        });
    }

    private void showShareSuccessPop() {


    }

    /**
     * An ordinary void method, not a constructor: it only stores the callback, and showSharePop
     * overwrites that value anyway.
     */
    public void PopupUtil(CallBack callBack) {
        mCallBack = callBack;
    }

    private UMImage image;

    /**
     * pCallBack must not be null, because onClick calls it on every platform tap before sharing.
     */
    public void showSharePop(Bitmap bitmap, Activity pActivity, View pView, CallBack pCallBack) {
        this.mActivity = pActivity;
        this.mCallBack = pCallBack;
        this.mBitmap = bitmap;
        this.view = pView;


        View conentView = LayoutInflater.from(mActivity).inflate(R.layout.share_common, null);


        LinearLayout wechat_share = (LinearLayout) conentView.findViewById(R.id.wechat_share);
        LinearLayout friends_share = (LinearLayout) conentView.findViewById(R.id.friends_share);
        LinearLayout weibo_share = (LinearLayout) conentView.findViewById(R.id.weibo_share);
        LinearLayout qq_share = (LinearLayout) conentView.findViewById(R.id.qq_share);
        LinearLayout zone_share = (LinearLayout) conentView.findViewById(R.id.zone_share);
        TextView share_cancel = (TextView) conentView.findViewById(R.id.share_cancel);
        wechat_share.setOnClickListener(this);
        friends_share.setOnClickListener(this);
        weibo_share.setOnClickListener(this);
        qq_share.setOnClickListener(this);
        zone_share.setOnClickListener(this);

        share_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });


        // -2 is WRAP_CONTENT, so the panel sizes itself to the inflated layout in both directions.
        mPopWindow = new PopupWindow(conentView, -2, -2);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

        // Dims the activity window; poponDismissListener sets it back to 1.0 on dismissal,
        // including the cancel button path.
        backgroundAlpha(0.95F);

        mPopWindow.getContentView()
                .startAnimation(AnimationUtil.createInAnimation(mActivity, 0));
        // Anchored to the bottom of pView's window with no offset.
        mPopWindow.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new poponDismissListener());
    }

    @Override
    public void onClick(View v) {
        // The caller is told which view was tapped before the share starts.
        mCallBack.click(v);
        // The share image is rebuilt from mBitmap on each tap, with the app logo as its thumbnail.
        UMImage thumb = new UMImage(mActivity, R.drawable.logo_02);
        image = new UMImage(mActivity, mBitmap);
        image.setThumb(thumb);

        // Each branch starts an asynchronous share and closes the panel right away; the result
        // arrives later in umShareListener.
        switch (v.getId()) {
            case R.id.wechat_share:

                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(umShareListener).share();
                closePopup();
                break;
            case R.id.friends_share:
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(umShareListener).share();
                closePopup();

                break;
            case R.id.weibo_share:

                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(umShareListener).share();
                closePopup();

                break;
            case R.id.qq_share:
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(umShareListener).share();
                closePopup();

                break;
            case R.id.zone_share:
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE).withMedia(image).setCallback(umShareListener).share();
                closePopup();

                break;
        }
    }

    // 弹出框消失的时候背景恢复1不透明
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, so the dimming applied in showSharePop is always undone.
            backgroundAlpha(1.0F);
            mPopWindow.getContentView()
                    .startAnimation(AnimationUtil.createOutAnimation(mActivity, 0));
        }

    }

    // 弹出发表窗口时屏幕变成半透明
    private void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 1.0 is opaque, and lower values let what is
        // behind it show through.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }


    // 关闭弹窗
    public void closePopup() {
        // Does nothing when the window was never created or is already hidden.
        if (null != mPopWindow && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Implemented by the caller to learn which share button was tapped; it receives the clicked
     * view.
     */
    public interface CallBack {
        void click(View v);
    }

}
