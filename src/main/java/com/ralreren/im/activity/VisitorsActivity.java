/*
 * Shows the user's visitors as a paged list with pull-to-refresh and load-more. findViewById
 * requests page 1; onRefresh resets to page 1 and requests again after two seconds; onLoadMore
 * moves to the next page. Each reply is merged into allMembers, the adapter is rebuilt and the
 * scroll position is restored. Tapping a row opens PersonDetailActivity.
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
import com.ralreren.im.adapter.VisitorsListAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的访客
 */
public class VisitorsActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, XListView.IXListViewListener {

	/**
	 * Row to scroll back to after a reply: 0 after a refresh, and the current first visible row
	 * when loading more.
	 */
	private int firstVisiblePosition;

	private XListView xListView;

	/** 当前列表分页数 */
	private int page = 1;
	/** 每页显示列表条数 */
	private final int pageSize = 10;

	private String refreshTime = "刚刚";

	/**
	 * members holds the last page received, while allMembers collects every page shown.
	 */
	private List<UserInfoBean> members = new ArrayList<UserInfoBean>();
	private List<UserInfoBean> allMembers = new ArrayList<UserInfoBean>();

	private VisitorsListAdapter mAdapter;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.get_visitors_list:
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					cancelLoadingBar();
					// Page 1 replaces the list and later pages append, so page 3 with 10 rows
					// grows a 20-row list to 30. Page 1 with no rows empties it.
					if (status != null && status == 1) {
						members = JsonUtils.parseList(msg.obj + "", "res", UserInfoBean.class);
						if (members != null && members.size() > 0) {
							if (page == 1) {
								allMembers.clear();
							}
							allMembers.addAll(members);
						} else {
							if (page == 1) {
								allMembers.clear();
							}
						}
					} else if (page > 1) {
						page -= 1;
					}
					// Both branches build a new adapter over allMembers; only a non-empty list
					// restores the scroll position.
					if (allMembers != null && allMembers.size() > 0) {
						mAdapter = new VisitorsListAdapter(allMembers, getContext());
						xListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						xListView.setSelection(firstVisiblePosition);
					} else {
						mAdapter = new VisitorsListAdapter(allMembers, getContext());
						xListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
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
	protected void findViewById() {
		setContentView(R.layout.visitor_list);
		super.findViewById();

		TitleRes left = new TitleRes(R.drawable.title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TitleRes middle = new TitleRes(0, "我的访客", null);
		TitleRes right = null;
		setTitle(left, middle, right);

		this.xListView = (XListView) this.findViewById(R.id.xListview);
		this.xListView.setRefreshTime(refreshTime);
		this.xListView.setPullLoadEnable(true);
		this.xListView.setPullRefreshEnable(true);
		this.xListView.setXListViewListener(this);
		showLoadingBar();
		AppHttp.getInstance().getVisitorsList(page, pageSize);
		this.xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends the uid and names as extras and the whole bean as a serializable under
				// "UserInfoBean".
				UserInfoBean userInfoBean = (UserInfoBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getContext(), PersonDetailActivity.class);
				intent.putExtra("inputUid", userInfoBean.getUid());
				intent.putExtra("username", userInfoBean.getUsername());
				intent.putExtra("emusername", userInfoBean.getEmusername());
				Bundle bundle =new Bundle();
				bundle.putSerializable("UserInfoBean", userInfoBean);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		});
	}

	/** 停止刷新，则在刷新结束时调用该函数 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(refreshTime);
		// The time shown is saved for the next call, so the list shows when the previous load
		// ended, and "刚刚" the first time.
		refreshTime = DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void onRefresh() {
		firstVisiblePosition = 0;
		page = 1;
		// The request waits two seconds. onLoad runs right after the request, and the handler runs
		// it again when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppHttp.getInstance().getVisitorsList(page, pageSize);
				onLoad();
			}
		}, 2 * 1000);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request; the handler moves it back if the request fails.
		page += 1;
		this.firstVisiblePosition = xListView.getFirstVisiblePosition();
		AppHttp.getInstance().getVisitorsList(page, pageSize);
	}
}
