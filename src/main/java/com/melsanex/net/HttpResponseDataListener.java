/*
 * Receives the Apache HttpResponse headers and then the response body bytes.
 */
package com.melsanex.net;

import org.apache.http.HttpResponse;

public abstract interface HttpResponseDataListener
{
  public abstract void setHttpResponseHeader(HttpResponse response);

  public abstract void setHttpResponseByte(byte[] data);
}
