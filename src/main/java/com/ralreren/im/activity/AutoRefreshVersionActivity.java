/*
 * Offers the update described by the CheckUpdateBean and download URL in the launching Intent,
 * then downloads and installs it. After the layout is set, doNewVersionUpdate shows a confirm
 * dialog; accepting creates progressDialog and calls downFile, which streams the response on a
 * worker thread into a fixed file in external storage. When the whole body is written, down()
 * posts a message to handler, which closes the dialog and calls update(). update() launches the
 * system installer only if the file's package name and signatures match this app; otherwise it
 * deletes the file and finishes.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralreren.im.R;
import com.ralreren.im.bean.CheckUpdateBean;
import com.ralreren.im.utils.AppConfigInfo;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 软件更新自动提示界面、立即更新界面
 */
public class AutoRefreshVersionActivity extends BaseActivity
{
	private String newVersionName = "";

	private int newVersionCode = -1;

	private PackageInfo packageInfo;

	private ProgressDialog progressDialog = null;

	/**
	 * downFile writes this name and update reads it back, so both resolve the same file in the
	 * external storage root.
	 */
	private String UPDATE_SERVERAPK = "小黑马.apk";

	private String downloadUrl;

	// 下载完成后关闭进度框并开始安装
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		// The handler was created during field init on the thread building the activity, so this
		// runs there, and any message, whatever its what, closes the dialog and starts the
		// install.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			progressDialog.cancel();
			update();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById()
	{
		setContentView(R.layout.auto_refresh_version);

		super.findViewById();

		// Both extras must come from the launching Intent; a missing CheckUpdateBean makes
		// doNewVersionUpdate throw a NullPointerException on getVersionName.
		downloadUrl = getIntent().getStringExtra("downloadUrl");
		packageInfo = AppConfigInfo.getPackageInfo();
		checkUpdateBean = (CheckUpdateBean) getIntent().getSerializableExtra("CheckUpdateBean");
		doNewVersionUpdate();
	}

	private CheckUpdateBean checkUpdateBean;

	public void doNewVersionUpdate()
	{
		newVersionName = checkUpdateBean.getVersionName();
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本：");
		sb.append(newVersionName);
		sb.append(", 是否更新？");

		Dialog dialog = new AlertDialog.Builder(AutoRefreshVersionActivity.this).setTitle("软件更新")
				.setMessage(sb.toString()) 
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int i)
					{
						// progressDialog is created only here, so downFile, the handler and the
						// catch block all depend on the user having tapped this button first.
						progressDialog = new ProgressDialog(AutoRefreshVersionActivity.this.getContext());
						progressDialog.setTitle("正在下载");
						progressDialog.setMessage("请稍后。。。");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile(downloadUrl);
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Declining closes the activity without downloading anything.
						finish();
					}
				}).create();
		dialog.show();
	}

	// 下载文件
	public void downFile(final String url)
	{
		// Shown on the calling thread before the worker starts, so it is visible during the whole
		// transfer.
		progressDialog.show();
		new Thread()
		{
			public void run()
			{
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response = null;
				try
				{
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try
					{
						if (is != null)
						{
							// Opening the stream replaces any earlier download of the same name.
							File file = new File(android.os.Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
							fileOutputStream = new FileOutputStream(file);
							byte[] b = new byte[1024];
							int charb = -1;
							int count = 0;
							// Copies in 1024-byte chunks until read returns -1; a 2500-byte body,
							// for example, is written as 1024, 1024 and 452 bytes.
							while ((charb = is.read(b)) != -1)
							{
								fileOutputStream.write(b, 0, charb);
								count += charb;
							}
						}
						fileOutputStream.flush();
					}
					finally
					{
						if (fileOutputStream != null)
						{
							fileOutputStream.close();
						}
					}
					// down() is reached only after the whole body is written. Any exception skips
					// it, closes the dialog and says the download failed.
					down();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any HTTP or I/O failure ends here: the dialog goes away, a toast reports
					// failure, and the activity stays open with no install attempted.
					progressDialog.dismiss();
					Alert.toast("下载失败");
				}
			}

		}.start();

	}

	/**
	 * 下载完成后,MAIN进程发送MESSAGE提示用户安装APK
	 */
	public void down()
	{
		// The extra thread only posts the message; the handler delivers it on its own thread, so
		// update() never runs on the download thread.
		new Thread()
		{
			public void run()
			{
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * handler 接受到message后执行更新操作
	 */
	public void update()
	{
		File apkFile = new File(android.os.Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
		// A file that fails the check is deleted and the screen closes without launching the
		// installer.
		if (!isSignedAsThisApp(apkFile))
		{
			apkFile.delete();
			finish();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(apkFile);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * True only when the archive parses, has at least one signature, declares this app's package
	 * name, and its signature array equals the installed one element by element (Arrays.equals); a
	 * NameNotFoundException also yields false.
	 */
	private boolean isSignedAsThisApp(File apk)
	{
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName))
			{
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Builds the message from the package info read in findViewById; name 1.2 with code 5 gives
	 * 当前版本：1.2 Code:5, and the only button finishes the screen.
	 */
	public void notNewVersionUpdate()
	{
		int verCode = packageInfo.versionCode;
		String verName = packageInfo.versionName;

		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append("\n已是最新版本，无需更新");
		Dialog dialog = new AlertDialog.Builder(AutoRefreshVersionActivity.this).setTitle("软件更新")
				.setMessage(sb.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int i)
					{
						finish();
					}
				}).create();
		dialog.show();
	}
}
