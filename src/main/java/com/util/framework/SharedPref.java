/*
 * Stores string values by key in one of two places chosen by external storage state at each call.
 * When storage is mounted, each key becomes a file in the shared pref directory holding the Base64
 * value; otherwise the default SharedPreferences is used. get checks the same state, so a value
 * written while storage was unmounted is not seen once it is mounted, and the reverse.
 * saveToInternal and getFromInternal instead always use a private preferences file.
 */
package com.util.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;

import coffee.frame.App;
import coffee.frame.Config;

import com.util.lang.FileUtils;
import com.util.log.Log;

import java.io.File;

public class SharedPref {

    private static final String TAG = "SharedPref";

    public static void put(String name,String contentValue){
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            // URL-safe Base64 with no wrapping keeps the file name to one line free of slashes;
            // for example key "ab" becomes file "YWI=".
            String encodeName = Base64.encodeToString(name.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            File cacheFile = new File(Config.getSharedPrefDir(), encodeName);
            String encodeValue = Base64.encodeToString(contentValue.getBytes(),Base64.URL_SAFE|Base64.NO_WRAP);
            FileUtils.write(cacheFile.getPath(), encodeValue);
            Log.d(TAG, "put_sdcard "+name+"-"+contentValue);
        }else{
            Context context = App.getContext();
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // commit writes synchronously before returning.
            preferences.edit().putString(name, contentValue).commit();
            Log.d(TAG, "put_pref "+name+"-"+contentValue);
        }
    }

    public static String get(String name){
        // Empty is returned when the default preferences hold no value for the key.
        String contentVale = "";
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            String encodeName = Base64.encodeToString(name.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            File cacheFile = new File(Config.getSharedPrefDir(), encodeName);
            String content = FileUtils.read(cacheFile.getPath());
            byte[] decode = Base64.decode(content, Base64.URL_SAFE | Base64.NO_WRAP);
            contentVale =new String(decode);
            Log.d(TAG, "get_sdcard "+name+"-"+contentVale);
        }else{
            Context context = App.getContext();
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            contentVale =  preferences.getString(name, "");
            Log.d(TAG, "get_pref "+name+"-"+contentVale);
        }
        return contentVale;
    }
    /**
     * Names a private preferences file kept apart from the default preferences used by put and
     * get.
     */
    private static final String NAME = "wwj";
    public static void saveToInternal(String name,String contentValue){
    	Context context = App.getContext();
        SharedPreferences pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(name, contentValue);
        editor.commit();
        Log.d(TAG, "saveToInternal_pref "+name+"-"+contentValue);
    }
    public static String getFromInternal(String name){
    	Context context = App.getContext();
        SharedPreferences pref =  context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    	String contentValue = pref.getString(name, "");
    	Log.d(TAG, "getFromInternal_pref "+name+"-"+contentValue);
    	return contentValue;
    }

}
