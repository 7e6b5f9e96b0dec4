/*
 * Keeps one shared store for the current user's data. The UserBean is cached in memory and written
 * to storage through ObjectSerialize. Login state, push registration, username and password go
 * into the default SharedPreferences under the keys "hasLogin", "pushReg", "username" and
 * "password". Callers reach it through getInstance.
 */
package com.bellaria.bussiness;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import coffee.frame.App;

import com.bellaria.bean.UserBean;
import com.util.lang.MathUtils;
import com.util.lang.ObjectSerialize;

import java.util.ArrayList;

public class BaseDataUtils {
	private UserBean userInfoBean = null ;
    private static BaseDataUtils baseDataUtils;
    /**
     * Creates the instance on first use, then returns the same one.
     */
    public static BaseDataUtils getInstance(){
    	if(baseDataUtils == null){
    		synchronized (BaseDataUtils.class) {
    			baseDataUtils = new BaseDataUtils();
			}
    	}
    	return baseDataUtils;
    }
    
    /**
     * On first use, or after the cache is set to null, reads the stored UserBean back; the result
     * may still be null if nothing was stored.
     */
    public UserBean getUserInfoBean(){
    	if(userInfoBean == null){
    		userInfoBean = ObjectSerialize.read(UserBean.class,null);
    	}
    	return userInfoBean;
    }
    
    /**
     * A null argument clears only the cache, not storage, so the next getUserInfoBean reloads the
     * stored copy.
     */
    public void setUserInfoBean(UserBean mUserInfoBean){
    	userInfoBean = mUserInfoBean;
    	if(mUserInfoBean != null){
    		ObjectSerialize.write(mUserInfoBean, null);
    	}
    }
    
    /**
     * flag true adds money to userMoney; false subtracts it and floors the result at zero. For
     * example, "10.5" minus "20" gives -9.5, which is clamped to 0 and stored as "0.0". The new
     * value is written to storage afterwards.
     */
    public void updateUserMoney(String money, boolean flag){
    	// Loads the cache, because the lines below use the field directly.
    	getUserInfoBean();
    	if(flag){
    		double tmp = MathUtils.add(userInfoBean.userMoney, money);
    		userInfoBean.userMoney = tmp+"";
    	}else{
    		double tmp = MathUtils.sub(userInfoBean.userMoney, money);
    		if(tmp < 0){
    			tmp = 0;
    		}
    		userInfoBean.userMoney = tmp+"";
    	}
    	ObjectSerialize.write(userInfoBean, null);
    }

	public boolean isPushReg() {
		SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
		return mSp.getBoolean("pushReg", false);
		
	}
	
	public void setPushReg(boolean regFlag){
		SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
		mSp.edit().putBoolean("pushReg", regFlag).commit();
	}
	
	public boolean getUserLogin(Context ctx){
		SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(ctx);
		return mSp.getBoolean("hasLogin", false);
		
	}
	
	public void setUserLogin(boolean loginFlag,Context ctx){
		SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(ctx);
		mSp.edit().putBoolean("hasLogin", loginFlag).commit();
	}

	public ArrayList<String> getUserNamePassword(Context ctx){
		SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(ctx);
		ArrayList<String> data = new ArrayList<String>();
		// Missing keys come back as empty strings, so the list always holds the username then the
		// password.
		data.add(mSp.getString("username", ""));
		data.add(mSp.getString("password", ""));
		return data;
	}

	/**
	 * Returns the stored username, or "" when none was saved.
	 */
	public String getUsername() {
		ArrayList<String> user = BaseDataUtils.getInstance().getUserNamePassword(App.getContext());
    	if(user.size()>0) {
    		return user.get(0);
    	}else {
    		return null;
    	}
	}
	
	public void setUserNamePassword(String userName,String password,Context ctx){
		SharedPreferences mSp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Each value is committed on its own, so the two are written one after the other.
		mSp.edit().putString("username", userName).commit();
		mSp.edit().putString("password", password).commit();
	}


}
