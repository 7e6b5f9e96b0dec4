/*
 * Keeps at most one Activity per simple class name in a static map, so activities can be finished
 * one at a time or all at once.
 */
package com.melsanex.util;

import android.app.Activity;

import com.util.log.Log;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 存储context
 * 
 * 
 */
public class ActivityStack {
    private static HashMap<String, Activity> items = new HashMap<String, Activity>();

    public synchronized static void finishAllContext() {
        Iterator<String> it = items.keySet().iterator();
        while (it.hasNext()) {
            String activityName = it.next();
            Activity activity = items.get(activityName);
            // Every stored activity is finished, and the map is cleared only after the loop, so it
            // never changes while being iterated.
            activity.finish();
        }
        items.clear();
    }

    public synchronized static void addContext(Activity activity) {
        String claseName = activity.getClass().getSimpleName();
        // A second activity of the same class replaces the first without finishing it. Classes
        // that share a simple name in different packages also collide.
        if (items.keySet().contains(claseName)) {
            items.remove(claseName);
        }
        items.put(claseName, activity);
        Log.d("ActivityStack-add", items);
    }

    public static void remove(Activity activity) {
        String claseName = activity.getClass().getSimpleName();
        items.remove(claseName);
        Log.d("ActivityStack-remove", items);
    }

    public static void finish(Class<?> cls) {
        String claseName = cls.getSimpleName();
        // The entry stays in the map after finish; remove is what drops it.
        Activity activity = items.get(claseName);
        if (activity != null)
            activity.finish();
        Log.d("ActivityStack-finish", items);
    }
}
