// Stand-in for lzy imagepicker ImagePicker: the shared picker settings ImageGridActivity works by.
// The stand-in offers no camera and crops without a crop screen: the picked picture's center, in the focus
// frame's proportions, saved at outPutX x outPutY (the rectangle style only).
package com.lzy.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int RESULT_CODE_ITEMS = 1004;

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = true;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
    }

    /**
     * The flag is ignored here, while in imagepicker it keeps the saved crop rectangular even when
     * the circle frame is shown.
     */
    public void setSaveRectangle(boolean isSaveRectangle) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /** in single mode with crop on: the cropped copy's path (saved in the cache dir); else path itself */
    public String cropIfAsked(Context context, String path) {
        Bitmap source = multiMode || !crop ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        int w = source.getWidth(), h = source.getHeight();
        // Takes the largest centered box in the focus frame's ratio. For example, a 1000x600
        // picture with a 280x280 frame gives cropW = min(1000, 600) = 600 and cropH = min(600,
        // 1000) = 600, cut from x 200, y 0, then scaled to outPutX x outPutY.
        int cropW = Math.min(w, h * focusWidth / focusHeight), cropH = Math.min(h, w * focusHeight / focusWidth);
        Bitmap cropped = Bitmap.createScaledBitmap(
                Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH), outPutX, outPutY, true);
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return path;
        }
        return file.getAbsolutePath();
    }
}
