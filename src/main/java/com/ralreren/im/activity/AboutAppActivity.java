/*
 * Shows the about screen: findViewById inflates the layout, sets the title, appends the installed
 * version name to the version label, and sends taps on the protocol text or its row to the user
 * protocol screen.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreren.im.R;
import com.ralreren.im.activity.html5.UserProtocolActivity;
import com.ralreren.im.utils.AppConfigInfo;
import com.bellaria.activity.base.BaseActivity;

public class AboutAppActivity extends BaseActivity
{

	private TextView currentVersion;

	private String versionString;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById()
	{
		setContentView(R.layout.about_app);
		super.findViewById();

		setTitle(mBackTitle, new TitleRes(0, "关于小黑马", null), null);

		currentVersion = (TextView) findViewById(R.id.tv_current_version);
		versionString = AppConfigInfo.getVersionName();
		// append keeps the layout's own label text in front, so the label reads as that text
		// followed by the version name.
		currentVersion.append(versionString);

		findViewById(R.id.tv_user_protocol).setOnClickListener(this);
		findViewById(R.id.linearLayout_user_protocol).setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The text and its enclosing row share one case, so a tap on either opens the same
		// protocol screen.
		case R.id.tv_user_protocol:
		case R.id.linearLayout_user_protocol:
			Intent intent = new Intent(getContext(), UserProtocolActivity.class);
			startActivity(intent);

			break;
		}
	}

}
