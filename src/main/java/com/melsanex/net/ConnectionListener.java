/*
 * Callback that ConnectedReceiver invokes for each connectivity-change broadcast.
 */
package com.melsanex.net;

import android.content.Context;
import android.content.Intent;

public abstract interface ConnectionListener
{
  public abstract void onReceive(Context context, Intent intent);
}
