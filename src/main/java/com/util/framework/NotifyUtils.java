/*
 * Posts and cancels auto-cancelling status bar notifications through one lazily fetched
 * NotificationManager. Both calls first pass through isValid, which caches the manager, and a
 * notification's ID also serves as its PendingIntent request code.
 */
package com.util.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import coffee.frame.App;
import coffee.lib.R;

public class NotifyUtils {
	
    /**
     * With BASE at 10000 these IDs are 10001 and 10002.
     */
    public interface NtfID {
        int NTF_ID_NEW_MSG_SYS = BASE + 1;
        int NTF_ID_NEW_MSG_IM = BASE + 2;
    }
    
    private static NotificationManager mNotificationManager;
    private static int BASE = 10000;
    public static void notify(int ID, Intent intent, Integer flagAddInDefault, String tickerText, String contentTitle, String contentText) {
    	if(!isValid()) return;
    	int iconID = 0;
    	if(ID == NtfID.NTF_ID_NEW_MSG_SYS){
    		iconID = R.drawable.ic_launcher;
    	}else{
    		iconID = R.drawable.ic_launcher;
    	}
		// Using ID as the request code keeps each ID's PendingIntent distinct, and
		// FLAG_UPDATE_CURRENT makes a repeat post with the same ID replace the earlier intent's
		// extras.
		PendingIntent mPendingIntent = PendingIntent.getActivity(App.getContext(), ID, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Notification mNotification = new Notification(iconID,tickerText,System.currentTimeMillis());
        mNotification.flags |=  Notification.FLAG_AUTO_CANCEL;
        // When given, the flags replace defaults outright; when null the constructor's defaults
        // stay.
        if(flagAddInDefault != null){
            mNotification.defaults = flagAddInDefault;
        }
        mNotification.setLatestEventInfo(App.getContext(), contentTitle, contentText, mPendingIntent);
        mNotificationManager.notify(ID, mNotification);
	}
	
	public static void cancel(int ID){
    	if(!isValid()) return;
		mNotificationManager.cancel(ID);
    }
	
	/**
	 * Returns false only if the service lookup yields null, in which case notify and cancel do
	 * nothing.
	 */
	private static boolean isValid(){
		if(mNotificationManager == null)
			mNotificationManager = (NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		return mNotificationManager != null;
	}
	
}
