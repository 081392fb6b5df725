// Stand-in for banner 1.x loader.ImageLoader: shows one slide's image (the path given to setImages) in an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
