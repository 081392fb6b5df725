package com.lorleno.view;

import android.content.Context;
import android.util.AttributeSet;

/** An image drawn inside a circle (avatars), the same as the chat kit's. */
public class RoundImageView extends com.hyphenate.easeui.view.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
