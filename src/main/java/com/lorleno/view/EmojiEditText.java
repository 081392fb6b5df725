package com.lorleno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text box of posts and replies; the emoji pager types "[1xx]" codes into it. */
public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
