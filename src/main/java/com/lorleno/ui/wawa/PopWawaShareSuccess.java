/*
 * Builds the share-result popup and dims the activity window to about 0.71 alpha while it shows.
 * Once it is dismissed, by confirm or by an outside touch, alpha goes back to 1 and an exit
 * animation plays.
 */
package com.lorleno.ui.wawa;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;

/**
 * Popup shown after sharing. Its confirm button hands the click to the caller's callback and then
 * closes the popup.
 */
public class PopWawaShareSuccess implements View.OnClickListener {
    private PopupWindow mPopWindow;
    private Activity mActivity;
    private CallBack mCallBack;

    public void showPayPop(Activity activity, View v, CallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.pop_wawa_share_success, null);
        TextView confirm = (TextView) headerView.findViewById(R.id.confirm);
        TextPaint paint = confirm.getPaint();
        paint.setFakeBoldText(true);    //设置中文为加粗
        confirm.setOnClickListener(this);
        mPopWindow = new PopupWindow(headerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable but outside-touchable, so a touch outside the popup dismisses it and runs
        // the same dismiss listener that confirm does.
        mPopWindow.setFocusable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        mPopWindow.setOutsideTouchable(true);
        backgroundAlpha(180f / 255f);
        mPopWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(mActivity, 0));
        // Posted so the popup appears after the current UI pass; the dismiss listener is attached
        // before that happens.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        mPopWindow.setOnDismissListener(new poponDismissListener());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // The reward was asked for when the share completed; confirm only hands back.
                mCallBack.click(view);
                // Because closing comes after the callback, the callback still sees the popup on
                // screen; the dismiss then restores window alpha through poponDismissListener.
                closePopup();
                break;
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Does nothing when the popup is not showing, so calling it again after confirm or an outside
     * touch has no effect.
     */
    public void closePopup() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Alpha goes back to 1 here rather than in closePopup, so every way the popup can
            // close undoes the dimming.
            backgroundAlpha(1f);
            mPopWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(mActivity, 0));
        }
    }

    public interface CallBack {
        void click(View v);
    }
}
