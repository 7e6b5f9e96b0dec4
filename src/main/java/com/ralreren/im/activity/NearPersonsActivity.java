/*
 * Shows people near a location in a pull-to-refresh list that loads ten entries per page.
 * findViewById reads the coordinates and requests page 1. The pull listeners change page and
 * firstVisiblePosition before each new request. Every response reaches mHandler, which merges the
 * page into allMembers, re-sorts by distance, rebuilds the adapter and restores the scroll
 * position. The title's right button empties both lists, and tapping a row opens that person's
 * detail screen.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.ralreren.im.activity.compare.UserInfoBeanComparatorByDistance;
import com.ralreren.im.adapter.NearPersonsListAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 附近人
 */
public class NearPersonsActivity extends BaseSearchActivity implements
		XListView.IXListViewListener {

	private XListView xListView;
	private NearPersonsListAdapter mAdapter; // 列表
	/**
	 * Holds only the most recently parsed page. After a successful page-1 response it is the same
	 * list object as allMembers.
	 */
	private List<UserInfoBean> members = new ArrayList<UserInfoBean>();

	/**
	 * Everything shown so far, across all loaded pages. The adapter is always built on this list.
	 */
	private List<UserInfoBean> allMembers = new ArrayList<UserInfoBean>();

	/**
	 * Page number sent with the next request, starting at 1. It is changed before the request goes
	 * out, so the handler reads it as the page that just answered.
	 */
	private int page = 1;
	private static final int pageSize = 10; // page 每页返回多少条数据
	private int firstVisiblePosition; // XListView列表加载完成后要显示的位置

	/**
	 * Label shown as the last refresh time. onLoad displays it and then replaces it with the
	 * current time, so each load shows the time of the previous load.
	 */
	private String refreshTime = "刚刚";
	
	private double latitude;
	private double longitude;

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 主线程Handler 用来处理子线程消息响应
		mHandler = new Handler() {
			// Runs on the main thread for responses posted by the request layer. Only
			// get_near_persons_list is handled; any other message is ignored.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case AppReqID.get_near_persons_list:
					Integer status = (Integer) JsonUtils.get(((String) msg.obj), "status");
					String info = (String) JsonUtils.get(((String) msg.obj), "info");
					if (status != null && status == 1) {
						members = JsonUtils.parseList(msg.obj + "", "res", UserInfoBean.class);
						if (members == null || members.size() == 0) {
							members = new ArrayList<UserInfoBean>();
						}
						if (members != null && members.size() > 0) {  // 查找到数据

							// Page 1 replaces the accumulated list, so a pull-down refresh drops
							// stale entries. Later pages are appended to what is already shown.
							if (page == 1) {
								allMembers.clear();
								allMembers = members;
							} else {
								// 数据追加
								allMembers.addAll(members);
							}

							// The whole accumulated list is re-sorted, not just the new page. A
							// page-2 person nearer than some page-1 people therefore moves above
							// them.
							Collections.sort(allMembers,
									new UserInfoBeanComparatorByDistance()); // 根据距离排序
							
							// A new adapter is built each time, which resets the list to its top.
							// That is why setSelection afterwards scrolls back to the position
							// saved in onLoadMore, or to 0 after a refresh.
							mAdapter = new NearPersonsListAdapter(allMembers,
									getContext());
							
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							onLoad();
							xListView.setSelection(firstVisiblePosition); // 列表滚动至记录位置
						} else { // 未查询到数据，禁止继续上拉加载
							mAdapter = new NearPersonsListAdapter(allMembers,
									getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							onLoad();
							Alert.toast("查询不到符合条件的数据", Toast.LENGTH_LONG);
							xListView.setPullLoadEnable(false);
							xListView.setPullRefreshEnable(true);
						}
					} else {
						// On a failed status, the page counter is rolled back so the next pull-up
						// asks for the same page again. For example, a failed page 3 sets page to
						// 2, and the next onLoadMore requests 3 again.
						Alert.toast(info);
						onLoad();
						if (page > 1) {
							page--;
						}
					}

					cancelLoadingBar();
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
		setContentView(R.layout.near_persons_list);
		super.findViewById();

		// 以下set标题头部显示
		BaseActivity.TitleRes left = new BaseActivity.TitleRes(R.drawable.title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		BaseActivity.TitleRes middle = new BaseActivity.TitleRes(0, "附近的人", null);
		// Empties both the current page and the accumulated list, then pushes the empty list into
		// the adapter if one has been built.
		BaseActivity.TitleRes right = new BaseActivity.TitleRes(0, "清空", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				members.clear();
				allMembers.clear();
				if (mAdapter != null) {
					mAdapter.setItems(members, true);
				}
			}
		});
		setTitle(left, middle, right);


		xListView = (XListView)findViewById(R.id.xListview);
		xListView.setRefreshTime(refreshTime);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		

		showLoadingBar();
		
		// The coordinates come from the launching intent. If an extra is absent, the last stored
		// location for the logged-in user's uid is used instead.
		latitude = getIntent().getDoubleExtra("latitude", AppLogic.getLastLatitude(HeimaApp.getUserInfo().getUid()));
		longitude = getIntent().getDoubleExtra("longitude", AppLogic.getLastLongitude(HeimaApp.getUserInfo().getUid()));
		
		// First request uses page 1. Its response arrives in mHandler, which hides the loading bar
		// shown just above.
		AppHttp.getInstance().getNearPersonsList(latitude, longitude, page, pageSize);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Besides the uid and names, the full bean is passed as a Serializable extra so
				// the detail screen has the complete record.
				UserInfoBean userInfoBean = (UserInfoBean) parent.getItemAtPosition(position);
				
				Intent intent = new Intent(getContext(), PersonDetailActivity.class);
				
				intent.putExtra("inputUid", userInfoBean.getUid());
				intent.putExtra("username", userInfoBean.getUsername());
				intent.putExtra("emusername", userInfoBean.getEmusername());
				
				Bundle bundle = new Bundle();
				
				bundle.putSerializable("UserInfoBean", userInfoBean);
				intent.putExtras(bundle);
				
				getContext().startActivity(intent);
			}
		});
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	// 加载完毕
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(refreshTime);
		refreshTime = DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * XListView异步下拉刷新数据
	 * 
	 */
	@Override
	public void onRefresh() {
		// Re-enables pull-up loading, which an empty page may have switched off.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		page = 1;
		firstVisiblePosition = 0;
		AppHttp.getInstance().getNearPersonsList(latitude, longitude, page, pageSize);
	}

	/**
	 * XListView异步上拉加载更多数据
	 * 
	 */
	@Override
	public void onLoadMore() {
		page++;
		// Records the current top row so that, once the next page is merged and the adapter
		// rebuilt, the list returns here rather than jumping to the top.
		firstVisiblePosition = xListView.getFirstVisiblePosition(); // 这个位置给后面数据回来设置XListView的Adapter后用
		AppHttp.getInstance().getNearPersonsList(latitude, longitude, page, pageSize);
	}
}
