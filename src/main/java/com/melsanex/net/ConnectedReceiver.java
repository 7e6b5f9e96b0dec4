/*
 * Keeps one app-wide helper that asks ConnectivityManager to use the "wap" feature on network type
 * 0 and forwards each connectivity-change broadcast to a single ConnectionListener.
 * startUsingNetworkFeature registers the broadcast receiver on first use and restarts the feature;
 * stopUsingNetworkFeature releases it; destroy unregisters the receiver and releases the feature.
 * The flags isReceiverRun and isStartFeature record what is active, so each step runs only when
 * needed.
 */
package com.melsanex.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectedReceiver {
    private static ConnectedReceiver mConnectedReceiver;
    private Context mContext;
    private boolean isStartFeature = false;
    private boolean isReceiverRun = false;
    private ConnectivityManager mConnMgr;
    private ConnectionListener mConnectionListener;
    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;

    private ConnectedReceiver(Context context) {
        this.mContext = context;
        this.mConnMgr = ((ConnectivityManager)this.mContext.getSystemService("connectivity"));
    }

    /**
     * The first context passed is kept for the life of the singleton; later arguments are ignored.
     */
    public static ConnectedReceiver getInstance(Context context) {
        if (mConnectedReceiver == null) mConnectedReceiver = new ConnectedReceiver(context);
        return mConnectedReceiver;
    }

    /**
     * Only one listener is held, and a new one replaces the previous.
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        this.mConnectionListener = null;
        this.mConnectionListener = connectionListener;
    }

    public boolean isStartFeature() {
        return this.isStartFeature;
    }

    public ConnectivityManager getConnectivityManager() {
        return this.mConnMgr;
    }

    /**
     * The receiver is registered at most once until destroy. Any active feature is stopped first,
     * so each start is matched by exactly one stop.
     */
    public void startUsingNetworkFeature() {
        if (!(this.isReceiverRun)) {
            // Set before registering, so a repeated call never registers a second receiver.
            this.isReceiverRun = true;
            registerReceiver();
        }
        stopUsingNetworkFeature();
        this.isStartFeature = true;
        // Type 0 is ConnectivityManager.TYPE_MOBILE.
        this.mConnMgr.startUsingNetworkFeature(0, "wap");
    }

    public void stopUsingNetworkFeature() {
        if (this.isStartFeature) {
            this.isStartFeature = false;
            this.mConnMgr.stopUsingNetworkFeature(0, "wap");
        }
    }

    private void registerReceiver() {
        if (this.mContext != null) {
            this.mNetworkStateChangedFilter = new IntentFilter();
            this.mNetworkStateChangedFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.mNetworkStateIntentReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive while no listener is set are dropped.
                    if (ConnectedReceiver.this.mConnectionListener != null)
                        ConnectedReceiver.this.mConnectionListener.onReceive(context, intent);
                }
            };
            this.mContext.registerReceiver(this.mNetworkStateIntentReceiver, this.mNetworkStateChangedFilter);
        }
    }

    /**
     * Unregister errors are printed and ignored, and the flag is cleared anyway, so a later start
     * registers again. The singleton itself is kept.
     */
    public void destroy() {
        if (this.isReceiverRun) {
            try {
                if (this.mContext != null) this.mContext.unregisterReceiver(this.mNetworkStateIntentReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.isReceiverRun = false;
        }
        stopUsingNetworkFeature();
    }
}
