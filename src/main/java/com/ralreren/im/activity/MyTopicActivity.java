/*
 * Shows the user's activities as two tabs, joined and published, with one fragment each in a
 * shared container. onCreate adds both fragments once and then shows one; switching tabs only
 * hides and shows them, so each fragment keeps its state. The two buttons switch the tab and
 * recolour the matching label red. Leaving by the back key, by the system back or by the title
 * back button sets RESULT_OK for the caller.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsanex.util.ActivityStack;
import com.ralreren.im.R;
import com.bellaria.activity.base.BaseFragmentActivity;

/**
 * 说明：主题
 */
public class MyTopicActivity extends BaseFragmentActivity {
	
	private MyJoinTopicFragment joinTopicFragment;
	private MyPubTopicFragment pubTopicFragment;
	
	private FragmentManager fragmentManager;
	/**
	 * Holds both fragments in tab-index order (0 joined, 1 published); hideFragments goes through
	 * this array.
	 */
	private Fragment[] fragments;
	
	private Button btnMyJoin, btnMyPub;
	private TextView tvMyJoin,tvMyPub;
	private int currentTabIndex;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 本页面不处理任何消息
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
		
		super.onCreate(savedInstanceState);
		
		joinTopicFragment = new MyJoinTopicFragment();
		pubTopicFragment = new MyPubTopicFragment();
		
		fragments = new Fragment[] { joinTopicFragment, pubTopicFragment};
		
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Fragments restored after a recreation are removed before the new ones are added.
		Fragment restoredJoin = fragmentManager.findFragmentByTag("my_join_topic");
		if (restoredJoin != null) {
			transaction.remove(restoredJoin);
		}
		Fragment restoredPub = fragmentManager.findFragmentByTag("my_pub_topic");
		if (restoredPub != null) {
			transaction.remove(restoredPub);
		}
		// Both fragments are added in the same transaction, so the hide and show in
		// setTabSelection work on fragments already in the container.
		transaction.add(R.id.fragment_container, joinTopicFragment, "my_join_topic");
		transaction.add(R.id.fragment_container, pubTopicFragment, "my_pub_topic");
		transaction.commit();
		
		currentTabIndex = 0;
		// Tab 0 (joined) is selected at start.
		setTabSelection(currentTabIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void findViewById() {
		setContentView(R.layout.my_topic);
		super.findViewById();

		/* 头部返回按钮 */
		TitleRes titleViewLeft = new TitleRes(R.drawable.title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TitleRes titleViewCenter = new TitleRes(0, "我的活动", null);

		TitleRes titleViewRight = null;
		setTitle(titleViewLeft, titleViewCenter, titleViewRight);
		
		btnMyJoin = (Button) findViewById(R.id.btn_my_join);
		btnMyJoin.setOnClickListener(this);
		tvMyJoin = (TextView) findViewById(R.id.tv_my_join);
		
		
		btnMyPub = (Button) findViewById(R.id.btn_my_pub);
		btnMyPub.setOnClickListener(this);
		tvMyPub = (TextView) findViewById(R.id.tv_my_pub);
		

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_my_join:
			tvMyJoin.setBackgroundColor(Color.RED);
			tvMyPub.setBackgroundColor(getResources().getColor(R.color.common_bg_v2_color));
			
			currentTabIndex = 0;
			setTabSelection(currentTabIndex);
			break;
		case R.id.btn_my_pub:
			tvMyPub.setBackgroundColor(Color.RED);
			tvMyJoin.setBackgroundColor(getResources().getColor(R.color.common_bg_v2_color));
			
			currentTabIndex = 1;
			setTabSelection(currentTabIndex);
			break;

		default:
			break;
		}

		// Called after the switch, so the base class also receives every click, including the two
		// tab buttons.
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before the activity is finished through ActivityStack, so the
			// caller gets RESULT_OK.
			setResult(RESULT_OK);
			ActivityStack.finish(MyTopicActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 设置tab选中状态
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Every fragment has already been hidden, so an index other than 0 or 1 leaves nothing
		// shown.
		switch (index) {

		case 0:
			transaction.show(joinTopicFragment);
			break;

		case 1:
			transaction.show(pubTopicFragment);
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		for (int i = 0; i < fragments.length; i++) {
			// Null entries are skipped, so a slot with no fragment is never passed to hide.
			if (fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
