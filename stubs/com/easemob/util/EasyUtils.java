// Stand-in for the Easemob chat SDK's EasyUtils: an app string looked up by its name.
package com.easemob.util;

import android.content.Context;

public class EasyUtils {
	public static String getAppResourceString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
