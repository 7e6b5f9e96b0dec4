/*
 * Reads a named asset from the application's assets into one string using the platform default
 * charset, in chunks of up to 10240 chars.
 */
package com.util.framework;

import android.content.res.AssetManager;

import coffee.frame.App;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils
{
	public String getText(String name)
	{
		AssetManager assetManager = App.getContext().getAssets();
		StringBuilder buf = new StringBuilder();

		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(assetManager.open(name));

			InputStreamReader reader = new InputStreamReader(is);
			char[] arr = new char[10240];
			int len;
			while ((len = reader.read(arr)) != -1) {
				buf.append(arr, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return buf.toString();
	}
}
