/*
 * Holds the server address and builds paths for app-local folders under the files directory. Each
 * directory getter creates its folder on demand and returns the path.
 */
package coffee.frame;

import java.io.File;

/**
 * 全局配置：服务器地址、本地目录
 */
public class Config {

	/** 服务器地址，由应用启动时设置 */
	public static String SERVER_ADDRESS;

	public static boolean isPrintLog = true;

	/** 应用的本地根目录 */
	public static String PZH_365 = App.getContext().getFilesDir() + "/pzh365";

	public static String getServerUrl() {
		return SERVER_ADDRESS;
	}

	public static String getGuaGuaUrl() {
		return getServerUrl();
	}

	public static String getJsonDir() {
		return dir("json");
	}

	public static String getSharedPrefDir() {
		return dir("pref");
	}

	public static String getBookDir() {
		return dir("book");
	}

	public static String getCrashDir() {
		return dir("crash");
	}

	public static String getCacheDir() {
		return dir("cache");
	}

	/**
	 * Missing parent folders are created too, and the same path comes back whether the folder is
	 * new or existing, e.g. dir("json") gives <filesDir>/pzh365/json.
	 */
	private static String dir(String name) {
		File dir = new File(PZH_365, name);
		dir.mkdirs();
		return dir.getPath();
	}
}
