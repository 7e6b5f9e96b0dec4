/*
 * Base class for screens: onCreate registers the activity with ActivityStack when activityToMgr is
 * true, and registers mHandler with HandlerMgr under the class's simple name, then calls the
 * subclass hooks findViewById and processBiz in that order. onDestroy undoes both registrations.
 * mHandler is read only inside onCreate, so a subclass must assign it before that point to receive
 * HandlerMgr broadcasts. Both startActivity variants add FLAG_ACTIVITY_SINGLE_TOP, and the
 * two-argument one can reroute to a login screen. Dialog id 0 is reserved for the loading progress
 * dialog.
 */
package com.bellaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import coffee.lib.R;

import com.melsanex.util.ActivityStack;
import com.bellaria.bussiness.BaseDataUtils;
import com.util.framework.Alert;

public abstract class FrameBaseActivity extends Activity implements View.OnClickListener, Handler.Callback {

	/**
	 * Assigned to this in onCreate, so it is null until then; getContext and the login check in
	 * startActivity read it.
	 */
	@Deprecated
	protected Activity context;
	/**
	 * onCreate and onDestroy both test this flag, so it must not change between them or the
	 * ActivityStack add and remove stop pairing up.
	 */
	protected boolean activityToMgr = true;
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.context = this;
		// Requested before the findViewById hook, so any setContentView there still comes after
		// it, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(this.activityToMgr){
			ActivityStack.addContext(this);
		}
		if(this.mHandler!=null){
			// The key is the simple class name, so two live instances of one class share a slot:
			// the later put replaces the earlier handler, and destroying either instance removes
			// the entry.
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
		
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		super.startActivity(intent);
	}

	public void hideKeyboard() {
		// The window token comes from the focused view, so nothing is done when no view has focus
		// or the soft input state is already hidden.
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
		// When login is required but missing, the target is not started; the user is sent to the
		// login screen with the target's class name as "loginTo".
		if(isNeedLogin && !BaseDataUtils.getInstance().getUserLogin(this.context)){
			try {
				// 跳转至登录界面，并带上原目标界面
				Class<?> activityClass = Class.forName("com.bellaria.activity.MemberLoginActivity");
			    Intent intent1 = new Intent(this, activityClass);
			    // The intent must name an explicit component, since its class name is what gets
			    // passed on.
			    intent1.putExtra("loginTo", intent.getComponent().getClassName());
				this.startActivity(intent1);
				Alert.toast("请先登录");
			} catch (ClassNotFoundException e) {
			
				e.printStackTrace();
			}
			// Reached after the redirect and also after a failed class lookup, so in both cases
			// the original intent is dropped.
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
		
		// Removing first discards any cached instance, so showDialog calls onCreateDialog again
		// and builds a fresh dialog.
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
