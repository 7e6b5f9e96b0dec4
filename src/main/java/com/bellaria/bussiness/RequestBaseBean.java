/*
 * Carries one request's inputs: parameters, body, stream or files, type, context and handler. It
 * also carries flags for encryption and dialogs, plus fields that describe the error.
 */
package com.bellaria.bussiness;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class RequestBaseBean {
	public String dataStr;
	public InputStream dataStream;
	public Map<String, File> dataVideo;
	public Map<String, String> datas;
	
	public int dataType;
	public Context ctx;
	public Handler mHandler;
	/**
	 * Encryption is off by default, while both dialogs are on; the constructor leaves these
	 * defaults in place.
	 */
	public boolean isEncrypt = false;
	public boolean isAlertProgressDialog = true;
	public boolean isAlertRetryDialog = true;
	public String errorType = "1";
	public String errorInfo;
	public String errorAPI = "0";
	public String errorRequestString;
	public String errorResponString;

	
	public RequestBaseBean(Context ctx,
			int dataType,
			Map<String, String> datas,
			Handler mHandler) {
		this.ctx = ctx;
		this.mHandler = mHandler;
		this.datas = datas;
		this.dataType = dataType;
	}
}
