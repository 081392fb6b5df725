// Stand-in for lzy imagepicker bean.ImageItem: one picked picture.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;

    public String getPath() {
        return path;
    }
}
