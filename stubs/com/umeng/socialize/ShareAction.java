// Stand-in for com.umeng.socialize.ShareAction (Umeng share): with no share app here, a share of an image completes
// at once: the listener gets onStart, then onResult (onError when there is nothing to share), on the main thread.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (media == null || media.asBitmap() == null) {
                    listener.onError(platform, new IllegalArgumentException("no image to share"));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
