/*
 * Declares a configurable HTTP request. A caller sets the URL, method and request type, and
 * optionally an id, listeners, cache options, a POST body and gzip, then calls execute and may
 * call cancel. The constants give the values that these setters and the state callbacks use.
 */
package com.melsanex.net;

/**
 * 配套使用使用的异步类是 {@link HttpHandler}
 * 要设置的值如下，建议设置requestMethod和RequestType其余可以不用
 * 
 */
public abstract interface HttpConnection {
    // 非空
    /** 请求地址 **/
    public abstract void setRequestUrl(String requestUrl);

    /** 请求方法 **/
    public abstract void setRequestMethod(int requestMethod);

    /**
     * 请求类型
     * 
     * @see #NET_HTTPS_GETSTRING
     * @see #NET_HTTP_GETBYTES
     * @see #NET_HTTP_GETSTRING
     * @see #NET_HTTP_GETINPUTSTREAM
     **/
    public abstract void setRequestType(int requestType);

    // 可为空
    /** 请求的Id **/
    public abstract void setStateId(int stateId);

    /** 网络连接状态监听 **/
    public abstract void setStateChangeListener(HttpStateListener listener);

    /** 网络连接状态改变监听 **/
    public abstract void setHttpHandlerListener(HttpHandlerStateListener listener);

    /**
     * Receives the finished result together with the handler that produced it.
     */
    public abstract void setHttpListener(HttpConnectionListener listener);

    /** 是否写缓存 **/
    public abstract void setWriteCache(boolean isUserCache);

    /** 缓存方法 **/
    public abstract void setCacheStyle(short cacheStyle);

    /** 发送数据 (用post方法) **/
    public abstract void setPostData(byte[] data);

    /** 是否使用Gzip **/
    public abstract void setUseGzip(boolean useGzip);

    // 连接上的异常状态
    public static final int Net_Http_ConnectFailed = 0x0000;
    /**
     * Together with Net_Http_ConnectFailed, these form the connection states 0 to 5 in this order.
     */
    public static final int Net_Http_ConnectSucc = 0x0001;
    public static final int Net_Http_SendRequestFailed = 0x0002;
    public static final int Net_Http_Read = 0x0003;
    public static final int Net_Http_ReadFinish = 0x0004;
    public static final int Net_Http_ReadFail = 0x0005;

    // 请求方法
    public static final int NET_HTTP_POST = 0;
    /**
     * Method codes share the values 0 and 1 with request type codes, so an int alone can't tell
     * them apart; pass each to its own setter.
     */
    public static final int NET_HTTP_GET = 1;
    public static final int NET_HTTP_SENDDATA = 2;

    // 请求类型
    public static final int NET_HTTP_GETBYTES = 0;
    /**
     * No request type uses the value 2.
     */
    public static final int NET_HTTP_GETINPUTSTREAM = 1;
    public static final int NET_HTTP_GETSTRING = 3;
    public static final int NET_HTTP_GETBYTESBYGET = 4;
    public static final int NET_HTTP_ALIPAY = 5;
    public static final int NET_HTTPS_GETSTRING = 6;

    // 缓存设置
    public static final short NET_CACHE_SYTLE_DEFUALT = 0;
    /**
     * Cache styles are shorts, to match setCacheStyle(short).
     */
    public static final short NET_CACHE_SYTLE_TODAY = 1;
    public static final short NET_CACHE_SYTLE_ANHOUR = 2;

    /**
     * Call after the setters; the URL, method and type are the values marked as required.
     */
    public abstract void execute();

    public abstract boolean cancel(boolean threadInterrupt);
}
