package com.lorleno.view;

import android.content.Context;
import android.util.AttributeSet;

/** The round avatar of profile cards and user rows. */
public class XCRoundImageViewByXfermode extends RoundImageView {

    public XCRoundImageViewByXfermode(Context context) {
        super(context);
    }

    public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
