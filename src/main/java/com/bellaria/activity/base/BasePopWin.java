/*
 * Base for popup helpers: subclasses create mPopupWindow, and these methods show it at the bottom
 * with the animations_popup_bottom style or dismiss it.
 */
package com.bellaria.activity.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import coffee.lib.R;

/**
 * 该积累的宗旨是进行一些简单方法的统一
 */
public class BasePopWin {
	protected PopupWindow mPopupWindow;
	/**是否在即将释放的时候进行销毁操作*/
	private boolean isDestory = false;

	protected Activity context;

	protected BasePopWin(Activity context) {
		this.context = context;
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	/**
	 * 请求释放
	 */
	public void requestDestory(boolean isDestory) {
		this.isDestory = isDestory;
	}

	/**
	 * 获取是否请求释放的标识
	 */
	public boolean requestDestory() {
		return isDestory;
	}

	/**
	 * 销毁PopWin
	 */
	public void destory() {
		// Dismisses only when a window exists and the activity is not finishing; the isDestory
		// flag is not consulted here.
		if (mPopupWindow != null) {
			if (!context.isFinishing()) {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * 底部到上面的弹出动画
	 */
	public void showAtBottom(View auchor) {
		if (mPopupWindow != null) {
			mPopupWindow.setAnimationStyle(R.style.animations_popup_bottom);
			mPopupWindow.showAtLocation(auchor,
					Gravity.BOTTOM, 0, 0);
		}
	}
}
