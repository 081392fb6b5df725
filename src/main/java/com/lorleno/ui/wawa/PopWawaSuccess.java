/*
 * Shows a centered success popup with a frame animation, a bold share button and a close area,
 * over an activity window dimmed to 180/255 alpha. Both buttons only forward the click to the
 * caller's CallBack. The popup goes away through closePopup or an outside touch, and the dismiss
 * listener then restores full window alpha and plays the exit animation.
 */
package com.lorleno.ui.wawa;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.easeui.utils.AnimationUtil;
import com.lorleno.R;

public class PopWawaSuccess implements View.OnClickListener {
    private PopupWindow mPopWindow;
    private Activity mActivity;
    private CallBack mCallBack;
    private ImageView mImageView;

    public void showPayPop(Activity activity, View v, CallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.pop_wawa_success, null);
        TextView share = (TextView) headerView.findViewById(R.id.share);
        TextPaint paint = share.getPaint();
        paint.setFakeBoldText(true);    //设置中文为加粗
        LinearLayout closePop = (LinearLayout) headerView.findViewById(R.id.closePop);
        mImageView = (ImageView) headerView.findViewById(R.id.image1);
        // The image1 view in the layout must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        final AnimationDrawable drawable = (AnimationDrawable) mImageView.getDrawable();
        // Starting is posted to the image view's queue so the frame animation begins after the
        // current UI pass, not while the view is still being set up.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }
        });
        share.setOnClickListener(this);
        closePop.setOnClickListener(this);
        mPopWindow = new PopupWindow(headerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Outside-touchable and not focusable: a touch outside dismisses the popup, while clicks
        // on share and close do not.
        mPopWindow.setOutsideTouchable(true);
        backgroundAlpha(180f / 255f);
        mPopWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(mActivity, 0));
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
            case R.id.share:
                // Neither branch dismisses the popup or restores the window alpha.
                mCallBack.click(view);
                break;
            case R.id.closePop:
                mCallBack.click(view);
                break;
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Only dismisses; the alpha reset happens in the dismiss listener that dismiss triggers.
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

    public interface CallBack {
        void click(View v);
    }
}
