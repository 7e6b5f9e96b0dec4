/*
 * Holds the answer to an update check, the newest version name and its download address, and is
 * Serializable so it can be passed whole.
 */
package com.ralreren.im.bean;

import java.io.Serializable;

/**
 * 新版本信息(/apiapp/checkupdate)
 */
public class CheckUpdateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String versionName;
	private String downloadUrl;

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
