// Stand-in for PictureSelector v1 model.FunctionConfig: the media types and selection modes.
package com.luck.picture.lib.model;

public class FunctionConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;
}
