/*
 * Callback that receives a handler and its downloaded result object.
 */
package com.melsanex.net;

public interface HttpConnectionListener {
    void downloadEnd(HttpHandler handler, Object object);
}
