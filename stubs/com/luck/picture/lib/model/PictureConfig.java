// Stand-in for PictureSelector v1 model.PictureConfig: opens the picker with the given options and hands the picked
// media to the callback.
package com.luck.picture.lib.model;

import android.content.Context;
import android.content.Intent;

import com.luck.picture.lib.ui.PictureImageGridActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class PictureConfig {
    private static final PictureConfig INSTANCE = new PictureConfig();
    private FunctionOptions options = new FunctionOptions.Builder().create();
    private OnSelectResultCallback callback;

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    public static PictureConfig getPictureConfig() {
        return INSTANCE;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    public FunctionOptions getOptions() {
        return options;
    }

    public void openPhoto(Context context, OnSelectResultCallback callback) {
        this.callback = callback;
        context.startActivity(new Intent(context, PictureImageGridActivity.class));
    }

    /** called by the picker with what was picked; an empty pick is not reported */
    public void deliver(List<LocalMedia> media) {
        OnSelectResultCallback c = callback;
        callback = null;
        if (c != null && !media.isEmpty()) {
            c.onSelectSuccess(media);
        }
    }
}
