/*
 * Shows a paged member list fetched through AppHttp, which can be filtered by an industry picked
 * in a dialog and by text typed in the search box. Requests are sent from findViewById, the
 * industry dialog, pull-to-refresh, load-more and text changes. Their JSON replies arrive in
 * mHandler, which merges pages into allMembers or searchAllMembers and binds a fresh adapter.
 * page, tradeBean and firstVisiblePosition are shared by the senders and the handler: the handler
 * reads page to choose between replacing and appending, and steps it back after a failed search.
 * Users whose hmroleId is 0 get one fixed page of 30, with refresh, load-more, the search row and
 * the industry picker turned off.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.ralreren.im.activity.html5.JoinInActivity;
import com.ralreren.im.adapter.HeimaFriendNetAdapter;
import com.ralreren.im.bean.TopicIndustryBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendsNetFromHeimaActivity extends BaseSearchActivity implements XListView.IXListViewListener {

	/**
	 * Rows per request, except for the single 30-row fetch made for hmroleId 0.
	 */
	private static final int pageSize = 10;
	private XListView xListView;
	private Button btnJoin;
	private HeimaFriendNetAdapter mAdapter;
	private ImageView imgBack;
	private TextView tvMiddle;
	private TextView tvJoinInMsg;
	private RelativeLayout searchItemLine;
	/**
	 * members holds only the rows parsed from the latest reply. allMembers backs the unfiltered
	 * list and searchAllMembers backs the list built from search replies.
	 */
	private List<UserInfoBean> members = new ArrayList<UserInfoBean>();
	private List<UserInfoBean> allMembers = new ArrayList<UserInfoBean>();
	private List<UserInfoBean> searchAllMembers = new ArrayList<UserInfoBean>();
	private List<TopicIndustryBean> trades;
	private TopicIndustryBean tradeBean;
	/**
	 * Checked item passed to the industry dialog. -1 means none, and nothing shown here changes
	 * it.
	 */
	private int tradeIndex = -1;
	private int page = 1;
	private int firstVisiblePosition;
	/**
	 * Header label for the last refresh time. onLoad replaces it with the current timestamp after
	 * each reply.
	 */
	private String refreshTime = "刚刚";

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// mHandler is assigned before super.onCreate, so the handler already exists while
		// base-class setup runs.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.heima_friend_net_list:
					cancelLoadingBar();
					// The "res" array is parsed before status is checked. A status other than 1
					// leaves the list, the page and the spinners unchanged.
					Integer status = (Integer) JsonUtils.get((String) msg.obj,"status");
					members = JsonUtils.parseList(msg.obj + "", "res", UserInfoBean.class);
					if (status != null && status == 1) {
						if (members != null && members.size() > 0) {
							// Page 1 replaces the list and also copies its rows into
							// searchAllMembers, so a search load-more for page 2 appends after the
							// first page's rows.
							if (page == 1) {
								allMembers.clear();
								allMembers = members;
								searchAllMembers.clear();
								searchAllMembers.addAll(members);
							} else {
								allMembers.addAll(members);
							}
							// Every reply binds a new adapter, which starts at the top.
							// setSelection then scrolls back to the row that was first visible
							// when load-more began.
							mAdapter = new HeimaFriendNetAdapter(allMembers,getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							onLoad();
							xListView.setSelection(firstVisiblePosition);// 刷新到指定位置
						} else {
							mAdapter = new HeimaFriendNetAdapter(allMembers, getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							onLoad();
							Alert.toast("查询不到符合条件的数据", 1);
							// An empty page disables load-more until onRefresh turns it back on;
							// pull-to-refresh stays enabled.
							xListView.setPullLoadEnable(false);
							xListView.setPullRefreshEnable(true);
						}
					}

					break;
				// Replies to refresh, load-more and text searches land here. They always feed
				// searchAllMembers, even a refresh sent with empty text.
				case AppReqID.heima_friend_net_search_list:
					cancelLoadingBar();
					Integer searchStatus = (Integer) JsonUtils.get((String) msg.obj,"status");
					String searchInfo = (String) JsonUtils.get((String) msg.obj,"info");
					if (searchStatus != null && searchStatus == 1) {
						members = JsonUtils.parseList(
								msg.obj + "", "res", UserInfoBean.class);
						if (members != null && members.size() > 0) {
							if (page == 1) {
								searchAllMembers.clear();
								searchAllMembers.addAll(members);
							} else {
								searchAllMembers.addAll(members);
							}
							mAdapter = new HeimaFriendNetAdapter(
									searchAllMembers,getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							onLoad();
							xListView.setSelection(firstVisiblePosition);// 刷新到指定位置
						} else {
							mAdapter = new HeimaFriendNetAdapter(
									searchAllMembers, getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							onLoad();
							Alert.toast("查询不到符合条件的数据", 1);
							xListView.setPullLoadEnable(false);
							xListView.setPullRefreshEnable(true);
						}
					}else{
						Alert.toast(searchInfo);
						onLoad();
						if (page > 1) {
							page--;
						}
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
		setContentView(R.layout.heima_friend_net);
		super.findViewById();
		xListView = (XListView) findViewById(R.id.xListview);
		xListView.setRefreshTime(refreshTime);
		xListView.setXListViewListener(this);
		btnJoin = (Button) findViewById(R.id.btn_join_in);
		btnJoin.setOnClickListener(this);
		imgBack = (ImageView) findViewById(R.id.img_heima_friend_left);
		imgBack.setOnClickListener(this);
		tvMiddle = (TextView) findViewById(R.id.tv_heima_friend_middle);
		tvJoinInMsg = (TextView) findViewById(R.id.tv_join_in_msg);
		tvJoinInMsg.setOnClickListener(this);
		searchItemLine = (RelativeLayout) findViewById(R.id.search_item_line);
		mSearchEdit.setHint("按人名 手机号 公司");
		// Each entry to this setup restarts from page 1.
		page = 1;
		showLoadingBar();
		// Role 0 gets one 30-row page, with paging, refresh, the search row and the industry
		// picker disabled and the join prompt shown. Other roles get 10-row paging.
		if (HeimaApp.getUserInfo().getHmroleId() == 0) {
			AppHttp.getInstance().getHeimaFriendNetList(null, page,30);
			tvMiddle.setOnClickListener(null);
			tvJoinInMsg.setVisibility(View.VISIBLE);
			xListView.setPullLoadEnable(false);
			xListView.setPullRefreshEnable(false);
			searchItemLine.setVisibility(View.GONE);
		} else {
			AppHttp.getInstance().getHeimaFriendNetList(null, page,pageSize);
			tvMiddle.setOnClickListener(this);
			tvJoinInMsg.setVisibility(View.GONE);
			xListView.setPullLoadEnable(true);
			xListView.setPullRefreshEnable(true);
			searchItemLine.setVisibility(View.VISIBLE);
		}
		// showTradeDialog builds its items from this list, in the same order.
		trades = HeimaApp.getInstance().getTopicIndustryList();
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				UserInfoBean userInfoBean = (UserInfoBean) parent.getItemAtPosition(position);
				Intent intentDetail = new Intent(getContext(), PersonDetailActivity.class);
				intentDetail.putExtra("inputUid", userInfoBean.getUid());
				intentDetail.putExtra("username", userInfoBean.getUsername());
				intentDetail.putExtra("emusername", userInfoBean.getEmusername());
				// isFriendFlag is true for any hmroleId other than 0 and false for 0.
				if (HeimaApp.getUserInfo().getHmroleId() != 0) {
					intentDetail.putExtra("isFriendFlag", true);
				}else{
					intentDetail.putExtra("isFriendFlag", false);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("UserInfoBean", userInfoBean);
				intentDetail.putExtras(bundle);
				startActivity(intentDetail);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join_in:
		case R.id.tv_join_in_msg:
			Intent intent = new Intent(getContext(), JoinInActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_heima_friend_middle:
			showTradeDialog();
			break;
		case R.id.img_heima_friend_left:
			this.finish();
			break;
		default:
			break;
		}
		// super.onClick still runs for every click, including views not matched above.
		super.onClick(v);
	}

	private void showTradeDialog() {

		// Labels keep the order of trades, so "which" indexes both arrays.
		final String[] items = new String[trades.size()];

		for (int i = 0; i < trades.size(); i++) {
			items[i] = trades.get(i).getName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择行业类别");
		builder.setSingleChoiceItems(items, tradeIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing an industry resets page to 1 and refetches the plain list filtered by
				// that industry's id.
				tradeBean = trades.get(which);
				tvMiddle.setText(items[which]);
				dialog.cancel();
				page = 1;
				showLoadingBar();
				AppHttp.getInstance().getHeimaFriendNetList(tradeBean.getId(),page,pageSize);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	/**
	 * The header gets the previous refreshTime before the current time is stored. It therefore
	 * always shows the time of the load before this one.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(refreshTime);
		refreshTime = DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void onRefresh() {
		// Refresh clears the industry filter, the search text and the scroll anchor, then asks the
		// search endpoint for page 1 with an empty query. Clearing the text fires afterTextChanged
		// with an empty string, which sends nothing, so only the request below goes out.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		tradeBean = null;
		page = 1;
		mSearchEdit.setText("");
		firstVisiblePosition = 0;
		tvMiddle.setText("黑马人脉");
		AppHttp.getInstance().getHeimaFriendNetSearchList(null, "", page,pageSize);
	}

	@Override
	public void onLoadMore() {
		// page is incremented before sending, and the handler steps it back if the search reply
		// fails. The current text and the chosen industry, if any, are sent so later pages match
		// the active filter.
		page++;
		firstVisiblePosition = xListView.getFirstVisiblePosition();
		String val = mSearchEdit.getEditableText().toString();
		if (tradeBean!=null) {
			AppHttp.getInstance().getHeimaFriendNetSearchList(tradeBean.getId(), val,page,pageSize);
		}else{
			AppHttp.getInstance().getHeimaFriendNetSearchList(null, val,page,pageSize);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		super.afterTextChanged(editable);
		String val = editable.toString();
		// Each non-empty edit restarts the search at page 1 with the current industry. Emptying
		// the box sends no request and leaves the last results on screen.
		if (StringUtils.isNotEmpty(val)) {
			page = 1;
			if (tradeBean!=null) {
				AppHttp.getInstance().getHeimaFriendNetSearchList(tradeBean.getId(), val,page,pageSize);
			}else{
				AppHttp.getInstance().getHeimaFriendNetSearchList(null, val,page,pageSize);
			}
		} 
		
	}
}
