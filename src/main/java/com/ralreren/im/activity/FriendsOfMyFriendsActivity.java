/*
 * Shows a paged list of suggested people from getFriendOfMyFriendList, with pull-to-refresh,
 * load-more and a tap that opens the person's detail screen. findViewById sends the first request
 * for page 1, and onRefresh and onLoadMore change page and firstVisiblePosition before sending
 * more requests. Every reply goes to mHandler, which replaces the list on page 1 and appends on
 * later pages. After a failed later page it steps page back, and on every reply it binds a new
 * adapter.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.ralreren.im.adapter.FriendsOfMyFriendsAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendsOfMyFriendsActivity extends BaseSearchActivity implements Handler.Callback, XListView.IXListViewListener, View.OnClickListener {

	private final int pageSize = 10;
	private XListView xListView;
	private FriendsOfMyFriendsAdapter mAdapter;
	private int page = 1;
	private int firstVisiblePosition;
	private String refreshTime = "刚刚";

	/**
	 * members holds only the last reply's rows. allMembers is the accumulated list the adapter
	 * shows.
	 */
	private List<UserInfoBean> members = new ArrayList<UserInfoBean>();
	private List<UserInfoBean> allMembers = new ArrayList<UserInfoBean>();
	
	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// mHandler is assigned before super.onCreate, so it exists while base-class setup runs.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.friend_of_my_friend_list:
					Integer reqState = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = (String) JsonUtils.get((String) msg.obj, "info");
					cancelLoadingBar();
					// Status 1 with rows: page 1 clears the list and then appends, while later
					// pages only append. Status 1 with no rows clears the list only on page 1. Any
					// other status keeps the list and steps page back when it is above 1, so a
					// failed page 3 returns page to 2 and the next load-more retries it.
					if (reqState != null && reqState == 1) {
						members = JsonUtils.parseList(msg.obj + "", "res", UserInfoBean.class);
						if (members != null && members.size() > 0) {
							if (page == 1) {
								allMembers.clear();
							}
							allMembers.addAll(members);
						} else if (page == 1) {
							allMembers.clear();
						}
					} else if (page > 1) {
						page--;
					}
					// Both branches bind a fresh adapter, which starts at the top. Only a
					// non-empty list scrolls back to firstVisiblePosition.
					if (allMembers != null && allMembers.size() > 0) {
						mAdapter = new FriendsOfMyFriendsAdapter(allMembers, getContext());
						xListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						xListView.setSelection(firstVisiblePosition);// 刷新到指定位置
					} else {
						mAdapter = new FriendsOfMyFriendsAdapter(allMembers, getContext());
						xListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
					// onLoad runs on every reply, success or failure, so the refresh and load-more
					// spinners always stop.
					onLoad();
					break;
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.friend_of_my_friend_list);
		super.findViewById();
		// The title has a back icon that calls onBackPressed and centred text with no action.
		setTitle(new BaseActivity.TitleRes(R.drawable.title_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				}), 
				new BaseActivity.TitleRes(0, "好友推荐", null),
				null);
		xListView = (XListView) findViewById(R.id.xListview);
		xListView.setRefreshTime(refreshTime);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		showLoadingBar();
		AppHttp.getInstance().getFriendOfMyFriendList(page, pageSize);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfoBean userInfoBean = (UserInfoBean) parent.getItemAtPosition(position);
				Intent intentDetail = new Intent(getContext(), PersonDetailActivity.class);
				intentDetail.putExtra("inputUid", userInfoBean.getUid());
				intentDetail.putExtra("username", userInfoBean.getUsername());
				intentDetail.putExtra("emusername", userInfoBean.getEmusername());
				Bundle bundle = new Bundle();
				bundle.putSerializable("UserInfoBean", userInfoBean);
				intentDetail.putExtras(bundle);
				getContext().startActivity(intentDetail);
			}
		});

	}

	/**
	 * Shows the previous refreshTime, then stores the current time for the next load.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(refreshTime);
		refreshTime = DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void onRefresh() {

		firstVisiblePosition = 0;
		page = 1;
		// The refresh request goes out 2000 ms later through mHandler. onLoad runs right after
		// sending, so the spinner stops before the reply, and onLoad runs again when the reply
		// arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppHttp.getInstance().getFriendOfMyFriendList(page, pageSize);// 获取好友推荐列表
				onLoad();
			}
		}, 2000L);
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh, there is no delay here. The first visible row is saved so the handler
		// can scroll back to it after binding the new adapter.
		page++;
		firstVisiblePosition = xListView.getFirstVisiblePosition();
		AppHttp.getInstance().getFriendOfMyFriendList(page, pageSize);

	}
}
