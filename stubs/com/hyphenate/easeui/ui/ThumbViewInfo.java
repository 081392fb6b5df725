// Stand-in for the app-modified EaseUI com.hyphenate.easeui.ui.ThumbViewInfo: an image url for the preview.
package com.hyphenate.easeui.ui;

import android.graphics.Rect;

import java.io.Serializable;

public class ThumbViewInfo implements Serializable {
    private final String url;
    /** On-screen bounds of the thumbnail; not carried to the preview screen. */
    private transient Rect bounds;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
