/*
 * Reports a state change for a request id, with optional data and its length.
 */
package com.melsanex.net;

public abstract interface HttpConnectionStateListener
{
  public abstract void httpStateChanged(int stateId, int state, byte[] data, int length);
}
