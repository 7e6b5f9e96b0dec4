/*
 * Same screen base as the plain activity version, but built on the support FragmentActivity so
 * subclasses can host support fragments. onCreate registers the activity in ActivityStack (if
 * activityToMgr) and mHandler in HandlerMgr under the simple class name, then runs findViewById
 * before processBiz; onDestroy removes both. A subclass must set mHandler before onCreate reaches
 * its null check, or it is never registered. Starts get FLAG_ACTIVITY_SINGLE_TOP, and the
 * two-argument start can send a logged-out user to the login screen instead.
 */
package com.bellaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import coffee.lib.R;

import com.melsanex.util.ActivityStack;
import com.bellaria.bussiness.BaseDataUtils;
import com.util.framework.Alert;

public abstract class FrameBaseFragmentActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback {

	@Deprecated
	protected Activity context;
	/**
	 * Read both when registering and when unregistering; flipping it in between leaves
	 * ActivityStack holding or missing this activity.
	 */
	protected boolean activityToMgr = true;
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.context = this;
		// Must precede the findViewById hook, where content would be set, because Android rejects
		// window feature requests after content exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(this.activityToMgr){
			ActivityStack.addContext(this);
		}
		if(this.mHandler!=null){
			// Instances of the same class collide on this key; the newest handler wins and the
			// first onDestroy removes it for all.
			HandlerMgr.put(this.getClass().getSimpleName(), mHandler);
		}
		this.findViewById();
		this.processBiz();
	}
	
    public Activity getContext() {
		
		return context;
	}

    
	@Override
	public void startActivity(Intent intent) {
		
		// With SINGLE_TOP, a target already at the top of the task is reused and gets onNewIntent
		// instead of a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		super.startActivity(intent);
	}

	public void hideKeyboard() {
		// getCurrentFocus supplies the token, so the call is skipped when nothing is focused.
		if (getWindow().getAttributes().softInputMode != 
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN 
				&& getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void startActivity(Intent intent, boolean isNeedLogin) {
		
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Login state is read through the context field, which onCreate has set by the time a
		// screen can start others.
		if(isNeedLogin && !BaseDataUtils.getInstance().getUserLogin(this.context)){
			try {
				// 跳转至登录界面，并带上原目标界面
				Class<?> activityClass = Class.forName("com.bellaria.activity.MemberLoginActivity");
			    Intent intent1 = new Intent(this, activityClass);
			    // getComponent must be non-null here, so only explicit intents work with the login
			    // redirect.
			    intent1.putExtra("loginTo", intent.getComponent().getClassName());
				// Goes through the one-argument override, so the login screen also gets
				// SINGLE_TOP.
				this.startActivity(intent1);
				Alert.toast("请先登录");
			} catch (ClassNotFoundException e) {
			
				e.printStackTrace();
			}
			// Returns whether or not the login class was found, so the requested screen never
			// opens from this branch.
			return;
		}
		super.startActivity(intent);
	}
	
	@Override
	protected void onResume() {

		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(this.activityToMgr){
			ActivityStack.remove(this);
		}
		if(this.mHandler!=null){
			HandlerMgr.remove(this.getClass().getSimpleName());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {

		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		switch(id) {
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setMessage(this.getResources().getString(R.string.loading)+"");
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	}

	protected abstract void findViewById();
	protected abstract void processBiz();
	
	/**
	 * 显示加载进度条
	 */
	public void showLoadingDialog(){
		
		// Discarding the cached dialog forces onCreateDialog to run, so each show builds a new
		// progress dialog.
		this.removeDialog(0);
		this.showDialog(0);
	}

	/**
	 * 取消加载进度条
	 */
	protected void cancelLoadingDialog(){
		this.removeDialog(0);
	}
	
}
