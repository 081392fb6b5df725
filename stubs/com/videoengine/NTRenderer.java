// Stand-in for com.videoengine.NTRenderer (daniulive SmartPlayer SDK): creates the surface a stream is shown on.
package com.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class NTRenderer {

    public static SurfaceView CreateRenderer(Context context, boolean isOpenGL) {
        return new SurfaceView(context);
    }
}
