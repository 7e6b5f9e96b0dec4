/*
 * Reports a state code for a specific HttpHandler.
 */
package com.melsanex.net;

public abstract interface HttpHandlerStateListener
{
  public abstract void setHttpResponseState(HttpHandler handler, int state);
}
