/*
 * Started service, not bound, that puts its handler into HandlerMgr under its class name while it
 * lives. It also keeps a static instance. setState records an integer and, for any nonzero value,
 * wakes one thread waiting on its lock.
 */
package com.ralreren.im;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bellaria.activity.HandlerMgr;

/**
 * heimaService
 *
 */
public class HeimaService extends Service {
	
	private int state=0;
	private Thread msgThread;
	private boolean isRunning=false;
	private static HeimaService instance;
	/**
	 * Bound to the looper of the thread that creates the service; no message type is handled, so
	 * every message is ignored.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
		
	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;

		// Removes any handler left by an earlier instance before registering this one.
		HandlerMgr.remove(HeimaService.class.getName());
		HandlerMgr.put(HeimaService.class.getName(), handler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning=false;
		HandlerMgr.remove(HeimaService.class.getName());
	}

	public static HeimaService getInstance() {
		return instance;
	}
	
	
	private Object lock=new Object();
	public void setState(int status) {
		this.state=status;
		if (status!=0) {
			try {
				synchronized (lock) {
					// notify() needs the monitor of lock, so it runs inside the synchronized
					// block; it wakes at most one waiting thread.
					lock.notify();
				}
			} catch (IllegalMonitorStateException e) {
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
