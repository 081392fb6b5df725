/*
 * Draws a vertical wheel of strings, with the current one centred in dark grey and its neighbours
 * in light grey. Dragging adds to offsetY. Each time the offset passes half an item height,
 * curIndex steps one item, the offset shifts back by a full item, and onScrollChanged fires. On
 * release the offset snaps to 0 and onScrollFinished reports the final index.
 */
package com.lorleno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** A wheel of texts: drag up or down to move the selected (middle) one. */
public class EasyPickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private ArrayList<String> dataList = new ArrayList<>();
    private int curIndex;
    private float offsetY;
    private float lastY;
    private OnScrollChangedListener onScrollChangedListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int curIndex);

        void onScrollFinished(int curIndex);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is 40 dp tall, and all row and step maths use this height.
        itemHeight = 40 * density;
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
        // Reset so that a new, shorter list never leaves curIndex out of range.
        curIndex = 0;
        offsetY = 0;
        invalidate();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Rows drawn on each side: half the view height in items, plus one, so partly visible edge
        // rows are drawn. Example: a view 5 items tall gives 2 + 1 = 3 rows each side.
        int rows = (int) (getHeight() / itemHeight / 2) + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = curIndex + i;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offsetY;
            paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Subtracting the mean of ascent and descent centres the text vertically on y.
            canvas.drawText(dataList.get(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // A downward drag moves to earlier items. Example: itemHeight 120 and offset 70
                // (over 60) gives curIndex - 1 and offset -50. At index 0 the loop stops, so the
                // offset can keep growing at the ends.
                while (offsetY > itemHeight / 2 && curIndex > 0) {
                    curIndex--;
                    offsetY -= itemHeight;
                    notifyChanged();
                }
                // The mirror case: an upward drag past half an item moves to later items, stopping
                // at the last index.
                while (offsetY < -itemHeight / 2 && curIndex < dataList.size() - 1) {
                    curIndex++;
                    offsetY += itemHeight;
                    notifyChanged();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the centred row without animation, since the index was already
                // stepped during the drag.
                offsetY = 0;
                invalidate();
                // Skipped on an empty list, so the listener never receives index 0 when there is
                // no data.
                if (onScrollChangedListener != null && !dataList.isEmpty()) {
                    onScrollChangedListener.onScrollFinished(curIndex);
                }
                break;
        }
        // Consumes every event so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    private void notifyChanged() {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(curIndex);
        }
    }
}
