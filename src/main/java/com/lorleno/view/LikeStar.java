/*
 * Floats a copy of a tapped icon up from its place on this overlay: startFavor lays a new
 * ImageView over the anchor, runs one combined grow, rise and fade, and posts its removal when the
 * animation ends.
 */
package com.lorleno.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** An overlay on which a copy of the like icon floats up from where it was tapped and fades away. */
public class LikeStar extends FrameLayout {

    public LikeStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFavor(Activity activity, View anchor) {
        // Only an ImageView anchor lends its drawable; any other anchor leaves the copy blank but
        // the same size.
        final ImageView star = new ImageView(activity);
        if (anchor instanceof ImageView) {
            star.setImageDrawable(((ImageView) anchor).getDrawable());
        }
        int[] anchorPos = new int[2];
        int[] myPos = new int[2];
        // Both positions are window coordinates, so their difference as margins puts the copy
        // exactly over the anchor inside this overlay.
        anchor.getLocationInWindow(anchorPos);
        getLocationInWindow(myPos);
        LayoutParams lp = new LayoutParams(anchor.getWidth(), anchor.getHeight());
        lp.leftMargin = anchorPos[0] - myPos[0];
        lp.topMargin = anchorPos[1] - myPos[1];
        addView(star, lp);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // The rise is three times the anchor height, with 40 px as the least height: a 30 px icon
        // rises 120 px, a 60 px icon 180 px.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -3 * Math.max(anchor.getHeight(), 40)));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done here, because this callback runs inside the
                // draw pass of this layout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(star);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        star.startAnimation(set);
    }
}
