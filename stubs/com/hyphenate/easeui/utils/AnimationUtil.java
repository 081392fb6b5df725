// Stand-in for the app-modified EaseUI com.hyphenate.easeui.utils.AnimationUtil: show/hide animations of popups.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /** Fades in while rising by fromYDelta pixels. */
    public static Animation createInAnimation(Context context, int fromYDelta) {
        AnimationSet set = new AnimationSet(context, null);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new TranslateAnimation(0, 0, fromYDelta, 0));
        set.setDuration(300);
        return set;
    }

    /** Fades out while falling by toYDelta pixels. */
    public static Animation createOutAnimation(Context context, int toYDelta) {
        AnimationSet set = new AnimationSet(context, null);
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.addAnimation(new TranslateAnimation(0, 0, 0, toYDelta));
        set.setDuration(300);
        return set;
    }
}
