/*
 * Same signature as HttpConnectionStateListener: request id, state, data and length.
 */
package com.melsanex.net;

public abstract interface HttpStateListener
{
  public abstract void httpStateChanged(int stateId, int state, byte[] data, int length);
}
