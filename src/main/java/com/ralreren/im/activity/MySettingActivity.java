/*
 * Settings screen that routes taps to other screens, clears a cache directory, logs out after a
 * confirm dialog, and runs an in-app update. The update path runs like this: a tap sends a
 * version-check request, and the handler compares the server version with the local one and opens
 * a confirm dialog. onActivityResult then creates the progress dialog and starts downloadApk on a
 * worker thread. That thread writes the APK to external storage and posts message 99 back to the
 * handler, which opens the installer only if the APK's package name and signatures match this app.
 * UPDATE_SERVERAPK, checkUpdateBean and pd are shared across these steps, so each must be set by
 * an earlier step before a later one reads it.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import coffee.frame.Config;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.bean.CheckUpdateBean;
import com.ralreren.im.common.activity.PopDialogActivity;
import com.ralreren.im.utils.AppConfigInfo;
import com.ralreren.im.utils.DeleteDirectoryUtil;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MySettingActivity extends BaseActivity {
	private TextView myVersion;
	private TextView tvVersion;
	/**
	 * File name of the downloaded APK in external storage; it is set only when a version-check
	 * reply carries a version name, and the download and install steps read it.
	 */
	private String UPDATE_SERVERAPK;
	private static final int REQUEST_CODE_DOWNLOAD = 531;
	private static final int REQUEST_CODE_EXIT = 532;
	/**
	 * Created in onActivityResult for the download request and used by downloadApk and the
	 * handler, so it is null until the user confirms an update.
	 */
	private ProgressDialog pd = null;
	/**
	 * Filled in findViewById from the app config and compared with the server version as a plain
	 * string, so any difference, older or newer, counts as an update.
	 */
	private String localVersion;
	private CheckUpdateBean checkUpdateBean;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate; the version-check reply is handled here under the same
		// request id that onClick passes to checkNewVersion.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.check_new_version_mysetting: {
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = (String) JsonUtils.get((String) msg.obj, "info");
					String remoteVersion = (String) JsonUtils.get((String) msg.obj, "version");

					// The bean comes from the reply's "res" part, and the APK name uses only the
					// last path segment of its version name, e.g. a version name "a/1.2" gives
					// 小黑马-1.2.apk.
					checkUpdateBean = JsonUtils.parse((msg.obj + ""), "res", CheckUpdateBean.class);
					if (checkUpdateBean != null) {
						if (checkUpdateBean.getVersionName() != null) {
							UPDATE_SERVERAPK = "小黑马-" + new File(checkUpdateBean.getVersionName()).getName() + ".apk";
						}
					}

					// Status 1 means the check succeeded; an update is then offered only if the
					// versions differ and a download URL is present, otherwise a toast says this
					// is the latest version. Any other status toasts the server's info text.
					if (status != null && status == 1) {
						if (!localVersion.equals(remoteVersion) && checkUpdateBean != null) {
							String targetUrl = checkUpdateBean.getDownloadUrl();
							if (StringUtils.isNotEmpty(targetUrl)) {
								doNewVersionUpdate(checkUpdateBean);
							} else {
								Alert.toast("当前已是最新版本", 1);
							}
						} else {
							Alert.toast("当前已是最新版本", 1);
						}
					} else {
						Alert.toast(info, 1);
					}
				}
					break;
				case 99:
					// Posted by installApk after a download, or when the APK file already exists;
					// the progress dialog is closed before the file is handed to the installer.
					pd.cancel();
					openFileForInstall();
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		// The layout must be set before super.findViewById and the lookups below, which read views
		// from it.
		this.setContentView(R.layout.my_setting);
		super.findViewById();
		setTitle(mBackTitle, new TitleRes(0, "设置", null), null);
		findViewById(R.id.tv_message_send).setOnClickListener(this);
		findViewById(R.id.my_modify_password).setOnClickListener(this);
		findViewById(R.id.my_clear_cache).setOnClickListener(this);
		findViewById(R.id.linearLayout_check_upgrade).setOnClickListener(this);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		findViewById(R.id.my_advice_reply).setOnClickListener(this);
		findViewById(R.id.tv_about).setOnClickListener(this);
		findViewById(R.id.my_exit).setOnClickListener(this);

		myVersion = (TextView)findViewById(R.id.my_version);
		localVersion = AppConfigInfo.getVersionName();
		tvVersion.setText(localVersion);
		// The version is shown twice: it replaces tvVersion's text and is appended after
		// myVersion's existing text.
		myVersion.append(localVersion);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_message_send: {
			Intent intent = new Intent(getContext(), MessageSendSetting.class);
			startActivity(intent);
		}
			break;
		// 修改密码
		case R.id.my_modify_password:
			Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
			intent.putExtra("title", "修改密码");
			startActivity(intent);
			break;
		// 清除缓存
		case R.id.my_clear_cache:
			// On success the default user's login status is saved as false, so clearing the cache
			// also drops the saved login.
			boolean successFlag = deleteAllCacheFilesAndFolders();
			if (successFlag) {
				AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
				Alert.toast("缓存清除成功！");
			} else {
				Alert.toast("缓存清除失败！");
			}
			break;
		// 检查更新
		case R.id.linearLayout_check_upgrade:
			// Only sends the request; the result arrives in mHandler under this request id.
			AppHttp.getInstance().checkNewVersion(AppReqID.check_new_version_mysetting);
			break;
		// 问题反馈
		case R.id.my_advice_reply:
			this.startActivity(new Intent(getContext(), MySuggestActivity.class));
			break;
		// 关于我们
		case R.id.tv_about:
			Intent intent1 = new Intent(getContext(), AboutAppActivity.class);
			startActivity(intent1);
			break;
		// 退出
		case R.id.my_exit:
			Intent intentExit = new Intent(getContext(), PopDialogActivity.class);
			intentExit.putExtra("isTitleShow", true);// 标题显示
			intentExit.putExtra("title", "确定要退出吗？");
			intentExit.putExtra("isBottomLinearLayoutShow", true);// 底部有两个 button
			intentExit.putExtra("isNegativeButtonShow", true);
			intentExit.putExtra("isPositiveButtonShow", true);
			// Logout happens only if this dialog returns RESULT_OK, in onActivityResult.
			startActivityForResult(intentExit, REQUEST_CODE_EXIT);

			break;
		default:
			break;
		}
	}

	/**
	 * Deletes everything under the Config.PZH_365 path and returns the utility's result flag.
	 */
	private boolean deleteAllCacheFilesAndFolders() {
		String absolutePath = Config.PZH_365;
		return DeleteDirectoryUtil.deleteByAbsolutePath(absolutePath);
	}

	/**
	 * Shows a confirm dialog with the new version name; confirming comes back to onActivityResult
	 * under REQUEST_CODE_DOWNLOAD, which starts the download.
	 */
	public void doNewVersionUpdate(CheckUpdateBean checkUpdateBean) {
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本：");
		sb.append(checkUpdateBean.getVersionName());
		sb.append(", 是否更新？");
		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("title", "更新提示");
		intent.putExtra("msg", sb.toString());
		intent.putExtra("cancel", true);
		startActivityForResult(intent, REQUEST_CODE_DOWNLOAD);
	}

	// 这里是下载
	public void downFile(final String url) {
		// Streams the URL's body into the APK file in external storage on a worker thread without
		// updating progress, then calls installApk; any exception closes the dialog and toasts a
		// failure. pd must already exist.
		pd.show();
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url); // 这里是下载路径
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();

					long length = entity.getContentLength(); // 如果服务器下载好则返回这个文件的size
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory() + "", UPDATE_SERVERAPK);

						fileOutputStream = new FileOutputStream(file);

						byte[] b = new byte[1024];
						int charb = -1;
						int count = 0;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;

						}
					}

					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					installApk(); // 调用方法自动安装
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					Alert.toast("下载失败");
				}
			};
		}.start();
	}

	/**
	 * A file with the same name that already exists is installed without downloading; otherwise
	 * the file is fetched over HttpURLConnection with a 5-second connect timeout. pd must already
	 * exist, which onActivityResult ensures.
	 */
	public void downloadApk(final String path) {
		pd.show();
		new Thread() {
			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
				if (file.exists()) {
					installApk();
				} else {
					HttpURLConnection conn = null;
					boolean downloaded = false;
					try {
						URL url = new URL(path);
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						int code = conn.getResponseCode();
						// Only HTTP 200 is downloaded and installed; other codes, like a failed
						// connection or read, close the dialog and say the download failed.
						if (code == 200) {
							// 获取输入流
							// 获取文件长度
							int max = conn.getContentLength();
							// The content length becomes the dialog maximum and is -1 when the
							// server sends no length; progress adds the bytes read, e.g. three
							// full reads of the 1024-byte buffer put it at 3072.
							pd.setMax(max);
							int progress = 0;
							InputStream is = conn.getInputStream();
							try {
								FileOutputStream fos = new FileOutputStream(file);
								try {
									byte[] buffer = new byte[1024];
									int len;
									while ((len = is.read(buffer)) != -1) {
										fos.write(buffer, 0, len);
										progress += len;
										pd.setProgress(progress);
									}
								} finally {
									fos.close();
								}
							} finally {
								is.close();
							}
							installApk();
							// Set only after the file is fully written and install is requested,
							// so the finally block shows the failure toast for every path that
							// does not reach here.
							downloaded = true;
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (ProtocolException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Disconnect runs on every path, including failures.
						if (conn != null) {
							conn.disconnect();
						}
						if (!downloaded) {
							pd.dismiss();
							Alert.toast("下载失败");
						}
					}
				}
			};
		}.start();
	}

	/**
	 * Does not install directly; it posts message 99 so that closing the dialog and starting the
	 * installer run on the handler's thread. It is called from worker threads.
	 */
	public void installApk() {
		new Thread() {
			@Override
			public void run() {
				// 提示用户安装
				Message result = mHandler.obtainMessage();
				result.what = 99;
				mHandler.sendMessage(result);
			}
		}.start();
	}

	public void openFileForInstall() {
		File apkFile = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
		// A failed check deletes the file, so the next downloadApk call fetches it again instead
		// of reusing it.
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			Alert.toast("安装包校验失败", 1);
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// A file URI for the APK, sent with the package-archive MIME type so the system installer
		// handles it.
		Uri uri = Uri.fromFile(apkFile);

		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * Returns true only when the archive parses, has at least one signature, declares this app's
	 * package name, and has a signature array equal to the installed app's in order and content;
	 * if this package is not found, the result is also false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts; cancelling either dialog does nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_DOWNLOAD:
				// The dialog is created right before downloadApk because downloadApk calls
				// pd.show; checkUpdateBean still holds the reply that opened the confirm dialog.
				pd = new ProgressDialog(getContext());
				pd.setTitle("正在下载");
				pd.setMessage("请稍后。。。");
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				downloadApk(checkUpdateBean.getDownloadUrl());
				break;
			case REQUEST_CODE_EXIT:
				// Saves the login status as false before logging out of all activities.
				AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
				HeimaApp.getInstance().logoutAllApplication();
				break;
			default:
				break;
			}

		}
	}

}
