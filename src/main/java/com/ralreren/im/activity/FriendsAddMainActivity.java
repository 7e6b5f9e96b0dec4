/*
 * Builds the add-friend screen on the shared search layout and routes taps. The search button
 * opens FriendsAddInterestActivity with the typed username or phone text, and the second entry
 * opens FriendsAddContactActivity.
 */
package com.ralreren.im.activity;

import android.content.Intent;
import android.view.View;

import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.umeng.analytics.MobclickAgent;

public class FriendsAddMainActivity extends BaseSearchActivity {

	@Override
	protected void findViewById() {
		setContentView(R.layout.friends_add_main);
		// super.findViewById runs after setContentView. mSearchEdit and mSearchBtn are only used
		// after that call.
		super.findViewById();
		
		setCommonTitle("添加好友");
		mSearchEdit.setHint("按照用户名/手机号搜索");
		mSearchBtn.setOnClickListener(this);
		findViewById(R.id.friends_add_1).setOnClickListener(this);
		findViewById(R.id.friends_add_2).setOnClickListener(this);
		findViewById(R.id.friends_add_3).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// A null text becomes the empty string, so the "val" extra is never null.
			String usernameOrMobile = mSearchEdit.getText() == null ? "" : mSearchEdit.getText().toString();
			
			Intent intent = new Intent(getContext(),FriendsAddInterestActivity.class);
			intent.putExtra("title", "查找感兴趣的人");
			intent.putExtra("val", usernameOrMobile);
			startActivity(intent);
			break;
		case R.id.friends_add_2:
			intent = new Intent(getContext(),FriendsAddContactActivity.class);
			startActivity(intent);
			break;
		}
	}
}
