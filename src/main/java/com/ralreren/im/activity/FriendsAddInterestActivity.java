/*
 * Shows the users returned by a search for interesting people, using the "val" intent extra as the
 * query. findViewById sends the searchAndServerCommandUsers request and binds an adapter over an
 * empty list. When the reply has status 1, the handler replaces members and the adapter, or
 * switches to the empty text if no list can be parsed; on any other status it toasts info. Tapping
 * a user opens PersonDetailActivity with the uid, the names and the whole bean. MobclickAgent is
 * told of each resume and pause.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.R;
import com.ralreren.im.activity.compare.UserInfoBeanComparator;
import com.ralreren.im.adapter.FriendsAddInterestListAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查找感兴趣的人
 */
public class FriendsAddInterestActivity extends BaseActivity {
	private ListView mListView;
	private FriendsAddInterestListAdapter mAdapter;
	private String val;
	/**
	 * Replaced by each successful reply; kept non-null so the adapter and filterData always have a
	 * list.
	 */
	private List<UserInfoBean> members;

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is assigned before super.onCreate, so it already exists during anything that
		// call triggers.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.search_and_server_command_users:// 搜索感兴趣的人
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = (String) JsonUtils.get((String) msg.obj, "info");
					if (status != null && status == 1) {
						members = JsonUtils.parseList("" + msg.obj, "res", UserInfoBean.class);
						// If no list can be parsed, members becomes empty, the list view is hidden
						// and the empty_text view is shown instead.
						if (members == null) {
							members = new ArrayList<UserInfoBean>();
							mListView.setVisibility(View.GONE);
							findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
							setEmptyView(mListView, null);
							mListView.setAdapter(null);
						} else {
							mListView.setVisibility(View.VISIBLE);
							findViewById(R.id.empty_text).setVisibility(View.GONE);
							mAdapter = new FriendsAddInterestListAdapter(members, getContext());
							mListView.setAdapter(mAdapter);

						}
					} else {
						Alert.toast(info);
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	protected void findViewById() {
		setContentView(R.layout.friend_interest_search_list);
		super.findViewById();
		setCommonTitle("查找感兴趣的人");
		val = getIntent().getStringExtra("val");

		// The request goes out before the list view is bound; its reply is applied only later,
		// when the handler receives it.
		AppHttp.getInstance().searchAndServerCommandUsers(val);

		mListView = (ListView) findViewById(R.id.listview);
		if(members==null){
			members = new ArrayList<UserInfoBean>();
		}
		mAdapter = new FriendsAddInterestListAdapter(members, getContext());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfoBean item = (UserInfoBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getContext(), PersonDetailActivity.class);
				intent.putExtra("inputUid", item.getUid());
				intent.putExtra("username", item.getUsername());
				intent.putExtra("emusername", item.getEmusername());
				// The full bean travels as a Serializable in addition to the separate uid and name
				// extras.
				Bundle bundle = new Bundle();
				bundle.putSerializable("UserInfoBean", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Empty text restores all members. Otherwise it keeps users whose username or corp contains
	 * the text, then sorts them with UserInfoBeanComparator. An empty members list with non-empty
	 * text gives an empty result.
	 */
	private void filterData(String filterStr) {
		List<UserInfoBean> filterDateList = new ArrayList<UserInfoBean>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = members;
		} else if (members != null && members.size() > 0) {
			filterDateList.clear();
			for (UserInfoBean item : members) {

				if (item.getUsername().indexOf(filterStr.toString()) != -1
						|| item.getCorp().indexOf(filterStr) != -1) {
					filterDateList.add(item);
				}
			}
			// 对筛选结果排序
			Collections.sort(filterDateList, new UserInfoBeanComparator());
		}
		mAdapter.setItems(filterDateList, true);
	}

	/**
	 * Defers entirely to the superclass, with no extra key handling here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

}
