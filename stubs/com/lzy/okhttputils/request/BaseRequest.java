// Stand-in for com.lzy.okhttputils.request.BaseRequest: params, tag and cache mode of a request; runs it on okhttp's threads.
package com.lzy.okhttputils.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Caching works only after OkHttpUtils.init, because without a context no SharedPreferences file
 * is opened. Only successful (2xx) bodies are stored, and a stored body reaches onSuccess with a
 * null response. A canceled call reports neither an error nor a success. This stub takes no
 * headers, unlike okhttputils, whose requests do.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;
    private CacheMode cacheMode = CacheMode.DEFAULT;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(Map<String, String> map) {
        if (map != null) params.putAll(map);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    protected abstract Request.Builder builder();

    /** The url with every param in name order: the cache key. */
    protected String urlWithParams() {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call = utils.getOkHttpClient().newCall(builder().tag(tag).build());
        final String cacheKey = urlWithParams();
        final SharedPreferences cache = cacheMode == CacheMode.DEFAULT || OkHttpUtils.getContext() == null ? null
                : OkHttpUtils.getContext().getSharedPreferences("okhttputils_cache", Context.MODE_PRIVATE);
        final String cached = cache == null ? null : cache.getString(cacheKey, null);
        if (cached != null) {
            if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                utils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(cached, call, null);
                    }
                });
                return;
            }
            utils.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(cached, call);
                }
            });
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                if (c.isCanceled()) return;
                utils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(c, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call c, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    onFailure(c, e);
                    return;
                }
                if (c.isCanceled()) return;
                final boolean ok = response.isSuccessful();
                if (ok && cache != null) cache.edit().putString(cacheKey, body).apply();
                // posted with the tag as token, so cancelTag also drops an answer not yet delivered
                utils.getDelivery().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(body, c, response);
                        } else {
                            callback.onError(c, response, new IOException("HTTP " + response.code()));
                        }
                    }
                }, tag, android.os.SystemClock.uptimeMillis());
            }
        });
    }
}
