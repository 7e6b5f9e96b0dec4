package com.util.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import coffee.frame.App;

/**
 * 提示：toast 可在任意线程调用，总在UI线程显示
 */
public class Alert {

	public static void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public static void toast(final String msg, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(App.getContext(), msg, duration).show();
			}
		});
	}

	/**
	 * 对话框，按钮依次为 确定/取消/中间 位置，title或msg为null时不显示
	 */
	public static void dialog(Activity context, String title, String msg, Item[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (msg != null) {
			builder.setMessage(msg);
		}
		if (items != null) {
			if (items.length > 0) {
				builder.setPositiveButton(items[0].label, items[0].listener);
			}
			if (items.length > 1) {
				builder.setNegativeButton(items[1].label, items[1].listener);
			}
			if (items.length > 2) {
				builder.setNeutralButton(items[2].label, items[2].listener);
			}
		}
		builder.show();
	}

	/**
	 * 对话框按钮
	 */
	public static class Item {
		public String label;
		public DialogInterface.OnClickListener listener;

		public Item(String label, DialogInterface.OnClickListener listener) {
			this.label = label;
			this.listener = listener;
		}
	}
}
