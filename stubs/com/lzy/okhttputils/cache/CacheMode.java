// Stand-in for com.lzy.okhttputils.cache.CacheMode: the cache modes the app uses.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    /** No cache (the default). */
    DEFAULT,
    /** The stored body goes to onCacheSuccess, then the network body to onSuccess (and is stored). */
    FIRST_CACHE_THEN_REQUEST,
    /** The stored body goes to onSuccess with no request; without one the network body is used and stored. */
    IF_NONE_CACHE_REQUEST
}
