// Stand-in for chaychan ExpandableLinearLayout: a vertical list showing its first items, with a 展开/收起 row at the
// bottom that shows or hides the rest.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableLinearLayout extends LinearLayout {
    private static final int DEFAULT_ITEM_COUNT = 2;
    private TextView mToggle;
    private boolean mExpanded;

    /**
     * This constructor ignores attrs; the library reads the shown item count and toggle texts from
     * XML attributes, which here are fixed at 2 and 展开/收起.
     */
    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(View view) {
        if (mToggle == null) {
            mToggle = new TextView(getContext());
            mToggle.setGravity(Gravity.CENTER);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            mToggle.setPadding(pad, pad, pad, pad);
            mToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpanded = !mExpanded;
                    refresh();
                }
            });
        }
        removeView(mToggle);
        addView(view);
        addView(mToggle);
        refresh();
    }

    private void refresh() {
        int items = getChildCount() - 1;
        for (int i = 0; i < items; i++) {
            getChildAt(i).setVisibility(mExpanded || i < DEFAULT_ITEM_COUNT ? VISIBLE : GONE);
        }
        mToggle.setVisibility(items > DEFAULT_ITEM_COUNT ? VISIBLE : GONE);
        mToggle.setText(mExpanded ? "收起" : "展开");
    }
}
