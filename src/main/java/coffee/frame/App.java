/*
 * Stores the Application instance in a static field during onCreate, so code without a passed
 * Context can still reach one.
 */
package coffee.frame;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类，保存全局Context
 */
public class App extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static Context getContext() {
		return context;
	}
}
