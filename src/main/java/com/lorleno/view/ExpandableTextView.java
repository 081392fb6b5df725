package com.lorleno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleno.R;

/**
 * A text (child @id/expandable_text) shown on at most 3 lines; a tap on it or on the toggle
 * (child @id/expand_collapse, shown only when the text is longer) opens or closes the rest.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private TextView mTv;
    private View mButton;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTv = (TextView) findViewById(R.id.expandable_text);
        mButton = findViewById(R.id.expand_collapse);
        mTv.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mTv.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    public void setText(CharSequence text) {
        mCollapsed = true;
        mTv.setMaxLines(COLLAPSED_LINES);
        mTv.setText(text);
        mButton.setVisibility(GONE);
        mTv.post(new Runnable() {
            @Override
            public void run() {
                if (mTv.getLineCount() > COLLAPSED_LINES) {
                    mButton.setVisibility(VISIBLE);
                }
            }
        });
    }
}
