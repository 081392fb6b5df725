// Stand-in for com.lzy.okhttputils.callback.StringCallback: receives a response body as a String on the main thread.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    /** A stored body; response-less. */
    public void onCacheSuccess(String s, Call call) {
    }

    public void onError(Call call, Response response, Exception e) {
    }
}
