/*
 * Shows a centered popup offering payment over a slightly dimmed activity window. Its close button
 * dismisses it, and its pay button opens PayActivity and then dismisses it. In either case the
 * dismiss listener restores the window's full brightness and plays the exit animation.
 */
package com.lorleno.ui.wawa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;

public class PopWawaPay implements View.OnClickListener {
    private PopupWindow mPopWindow;
    private Activity mActivity;
    private ImageView closePop;
    private ImageView popPayBt;

    public void showPayPop(Activity activity, View v) {
        mActivity = activity;
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.pop_wawa_pay, null);
        closePop = (ImageView) headerView.findViewById(R.id.closePop);
        popPayBt = (ImageView) headerView.findViewById(R.id.popPayBt);
        closePop.setOnClickListener(this);
        popPayBt.setOnClickListener(this);

        mPopWindow = new PopupWindow(headerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, unlike the other popups here, so it receives key events while it shows
        // instead of the window behind it.
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Only a light dim: 0.95 leaves the activity window almost fully opaque.
        backgroundAlpha(0.95f);
        mPopWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(mActivity, 0));
        // Showing is posted so it runs after the current UI pass, which means setOnDismissListener
        // below is already in place before the popup can appear.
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
            case R.id.closePop:
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.popPayBt:
                // The pay screen is started before dismissing, so the dismiss listener restores
                // window alpha after the launch has been requested.
                Intent intent = new Intent(mActivity, PayActivity.class);
                mActivity.startActivity(intent);
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Dismissing only when the popup is showing makes a repeated call, or a call before
     * showPayPop, do nothing.
     */
    public void closePopup() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            mPopWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(mActivity, 0));
        }
    }

}
