/*
 * Requests the sign-up members of the activity whose id is in the "id" extra and fills the list
 * when the reply arrives in mHandler. msg.what is the request id and msg.obj the JSON text. A
 * status of 1 shows the "res" list; anything else shows the "info" text as a toast.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.bellaria.activity.base.BaseActivity;
import com.ralreren.im.R;
import com.ralreren.im.adapter.TopicMembersListAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

/**
 * 我发布的活动的报名成员(extra "id": 活动id)
 */
public class TopicMembersActivity extends BaseActivity {

	private ListView mListView;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the handler exists before the base setup runs.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.get_topic_members_list:// 报名成员列表
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					// A missing or null status takes the error branch, the same as any value other
					// than 1.
					if (status != null && status == 1) {
						mListView.setAdapter(new TopicMembersListAdapter(
								JsonUtils.parseList(msg.obj + "", "res", UserInfoBean.class), getContext()));
					} else {
						Alert.toast((String) JsonUtils.get((String) msg.obj, "info"));
					}
					break;
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.topic_join_list);
		super.findViewById();
		setTitle(mBackTitle, new TitleRes("报名成员"), null);
		mListView = (ListView) findViewById(R.id.listview);
		// The reply comes back asynchronously through mHandler, after mListView has been set
		// above.
		AppHttp.getInstance().getTopicMembersList(getIntent().getStringExtra("id"));
	}
}
