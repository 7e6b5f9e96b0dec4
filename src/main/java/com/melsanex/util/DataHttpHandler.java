/*
 * HttpHandler subclass whose constructors all pass the fixed TASK_TAG and forward every other
 * argument unchanged.
 */
package com.melsanex.util;

import android.content.Context;

import com.melsanex.net.HttpHandler;

public class DataHttpHandler extends HttpHandler {
    private static final String TASK_TAG = "GaoPengTask";

    public DataHttpHandler(Context mContext) {
        super(TASK_TAG, mContext);
    }

    public DataHttpHandler(Context mContext, int requestType, int requestMethod) {
        super(TASK_TAG, mContext, requestType, requestMethod);
    }

    public DataHttpHandler(Context mContext, int requestType, int requestMethod, boolean isWriteCache) {
        // Fixes isUseCache to false.
        super(TASK_TAG, mContext, requestType, requestMethod, isWriteCache, false);
    }

    public DataHttpHandler(Context mContext, int requestType, int requestMethod, boolean isWriteCache,
            boolean isUseCache) {
        super(TASK_TAG, mContext, requestType, requestMethod, isWriteCache, isUseCache);
    }

    /**
     * This overload and the next differ only in the type of the sixth argument. A short such as
     * HttpConnection.NET_CACHE_SYTLE_TODAY selects cacheStyle, and a boolean selects isGzip. A
     * plain int literal like 1 matches neither without a (short) cast.
     */
    public DataHttpHandler(Context mContext, int requestType, int requestMethod, boolean isWriteCache,
            boolean isUseCache, short cacheStyle) {
        super(TASK_TAG, mContext, requestType, requestMethod, isWriteCache, isUseCache, cacheStyle);
    }

    public DataHttpHandler(Context mContext, int requestType, int requestMethod, boolean isWriteCache,
            boolean isUseCache, boolean isGzip) {
        super(TASK_TAG, mContext, requestType, requestMethod, isWriteCache, isUseCache, isGzip);
    }

    public DataHttpHandler(Context mContext, int requestType, int requestMethod, boolean isWriteCache,
            boolean isUseCache, short cacheStyle, boolean isGzip) {
        super(TASK_TAG, mContext, requestType, requestMethod, isWriteCache, isUseCache, cacheStyle, isGzip);
    }
}
