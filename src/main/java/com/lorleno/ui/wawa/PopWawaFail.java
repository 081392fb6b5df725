/*
 * Shows a centered result popup with a ten-second countdown over a dimmed activity window.
 * showPayPop inflates the layout, wires the three buttons to this object, posts the popup's
 * display and starts the timer. Each button click is only forwarded to the caller's CallBack. The
 * popup closes through closePopup, which the timer itself calls when it runs out before calling
 * giveUpCatchWawa, so the activity passed in must be a WawaActivity.
 */
package com.lorleno.ui.wawa;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;

public class PopWawaFail implements View.OnClickListener {
    /**
     * Countdown length and tick spacing in milliseconds: ten seconds with a tick each second.
     */
    private static final int TIME_MILLISINFUTURE = 10000;
    private static final int TIME_DOWNINTERVAL = 1000;
    private PopupWindow mPopWindow;
    private Activity mActivity;
    private TextView timeCount;
    private MyCount mMyCount;
    private CallBack mCallBack;

    /**
     * sharestatus must not be null, since equals is called on it. The value "1" selects one label
     * for the share button, and any other value selects the other.
     */
    public void showPayPop(Activity activity, View v, String sharestatus,CallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        // A new timer is made on each call and started only at the end, after the popup is set up;
        // closePopup cancels it and drops it.
        mMyCount = new MyCount(TIME_MILLISINFUTURE, TIME_DOWNINTERVAL);
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.pop_wawa_fail, null);
        TextView share = (TextView) headerView.findViewById(R.id.share);
        if(sharestatus.equals("1")){
            share.setText("取消");
        }else {
            share.setText("分享得金币");
        }

        LinearLayout closePop = (LinearLayout) headerView.findViewById(R.id.closePop);
        LinearLayout playAgain = (LinearLayout) headerView.findViewById(R.id.playAgain);
        timeCount = (TextView) headerView.findViewById(R.id.timeCount);
        share.setOnClickListener(this);
        closePop.setOnClickListener(this);
        playAgain.setOnClickListener(this);
        mPopWindow = new PopupWindow(headerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor outside-touchable, so the popup does not dismiss itself on an
        // outside touch; closePopup, including the timer's own call to it, closes it.
        mPopWindow.setFocusable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        mPopWindow.setOutsideTouchable(false);
        // 180/255, about 0.71, dims the whole activity window behind the popup until alpha is set
        // back to 1.
        backgroundAlpha(180f / 255f);
        mPopWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(mActivity, 0));
        // The show call is posted to the decor view's queue so it runs after the current UI pass
        // rather than inside it.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        mPopWindow.setOnDismissListener(new poponDismissListener());
        mMyCount.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                // Clicks are handed on and nothing else happens: the popup stays open and the
                // timer keeps running.
                mCallBack.click(view);
                break;
            case R.id.closePop:
                mCallBack.click(view);
                break;
            case R.id.playAgain:
                mCallBack.click(view);
                break;
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void closePopup() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            backgroundAlpha(1f);
        }
        // Nulling the timer lets a repeated closePopup skip the cancel.
        if (mMyCount != null) {
            mMyCount.cancel();
            mMyCount = null;
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            mPopWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(mActivity, 0));
        }
    }

    public interface CallBack {
        void click(View v);
    }

    class MyCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            closePopup();
            ((WawaActivity)mActivity).giveUpCatchWawa();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 9999 ms remaining shows (9).
            timeCount.setText("(" + millisUntilFinished / 1000 + ")");
        }

    }
}
