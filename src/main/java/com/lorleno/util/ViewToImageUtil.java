/*
 * Renders a view into a new ARGB_8888 bitmap of the view's current size.
 */
package com.lorleno.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class ViewToImageUtil {

    /** Draws a laid-out view into a new bitmap. */
    public static Bitmap viewSaveToImage(View view) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows wherever the view draws nothing, so transparent parts come out
        // white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
