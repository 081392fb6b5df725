package com.lorleno.util;

import com.luck.picture.lib.model.FunctionOptions;

/** Picker options for choosing one picture (backgrounds, covers). */
public class InitImgOptions {
    public static FunctionOptions options = new FunctionOptions.Builder()
            .setType(1)
            .setMaxSelectNum(1)
            .setSelectMode(2)
            .setShowCamera(true)
            .create();
}
