/*
 * Searches activities by keyword and shows the results in a pull-to-refresh, load-more list.
 * Typing, the search button, pull-down refresh and scrolling to the end all call
 * AppHttp.topicSearch with the shared page counter. The reply arrives in mHandler under
 * AppReqID.topic_search, where pages are merged into allSearchListTopicBeanItems. A page 1 reply
 * replaces that list; later pages append to it. onLoad then closes the list's refresh and load
 * indicators. Tapping a result opens its detail page.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.R;
import com.ralreren.im.activity.html5.TopicDetailsActivity;
import com.ralreren.im.adapter.TopicListAdapter;
import com.ralreren.im.bean.TopicBean;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动检索
 * 
 */
public class TopicSearchActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
		XListView.IXListViewListener {

	private ImageView searchClearIcon, mSearchBtn;
	private TextView tvCancel;
	/**
	 * Rebuilt on every search reply around the accumulated list.
	 */
	private TopicListAdapter mAdapter;
	/**
	 * Holds the last parsed page. It is cleared when the response status is not 1.
	 */
	private List<TopicBean> items;
	/**
	 * Results from every page loaded since the last page 1 request; this is the list shown to the
	 * user.
	 */
	private List<TopicBean> allSearchListTopicBeanItems = new ArrayList<TopicBean>();
	private EditText mSearchEdit; // 搜索框
	private XListView xListView;
	/**
	 * One-based page number for the next request; 1 means a fresh search that replaces the list.
	 */
	private int page = 1;
	private final int pageSize = 10;
	/**
	 * Label shown as the last refresh time; onLoad shows the previous value, then stores the
	 * current time for the next load.
	 */
	private String refreshTime = "刚刚";

	/**
	 * Row restored after each reply so that loading more does not jump back to the top; page 1
	 * requests reset it to 0.
	 */
	private int firstVisiblePosition;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.topic_search:
					cancelLoadingDialog();
					Integer searchStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
					if (searchStatus != null && searchStatus == 1) {
						// The whole reply string is parsed for its "res" array.
						items = JsonUtils.parseList(msg.obj + "", "res", TopicBean.class);
					} else {
						items = null;
						// A failed reply rolls the page back, e.g. a failed page 3 leaves page at
						// 2, so the next load more asks for page 3 again.
						if (page > 1) {
							page--;
						}
					}
					if (items != null && items.size() > 0) {
						// Page 1 replaces the list, while later pages append, so results
						// accumulate while scrolling.
						if (page == 1) {
							allSearchListTopicBeanItems.clear();
						}
						allSearchListTopicBeanItems.addAll(items);
					} else {
						// A failed or empty page 1 clears the list, but an empty later page leaves
						// the earlier results in place.
						if (page == 1) {
							allSearchListTopicBeanItems.clear();
						}
					}

					if (allSearchListTopicBeanItems != null && allSearchListTopicBeanItems.size() > 0) {
						mAdapter = new TopicListAdapter(allSearchListTopicBeanItems, getContext(), xListView);
						xListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// Restores the scroll position saved by onLoadMore, or 0 after a fresh
						// search.
						xListView.setSelection(firstVisiblePosition);
					} else {
						mAdapter = new TopicListAdapter(allSearchListTopicBeanItems, getContext(), xListView);
						xListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
					onLoad();
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page visibility to Umeng analytics, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.topic_search);
		super.findViewById();
		
		xListView = (XListView) findViewById(R.id.xListview);
		xListView.setRefreshTime(refreshTime);
		xListView.setPullLoadEnable(true);// 上拉加载
		xListView.setPullRefreshEnable(true);// 下拉刷新
		xListView.setXListViewListener(this);

		mSearchBtn = (ImageView) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);

		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.setHint("搜索");

		mSearchEdit.setFocusable(true);
		mSearchEdit.requestFocus();

		// Each edit, including programmatic setText calls, starts a new page 1 search with the
		// current text.
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable searchEdit) {
				String keywords = searchEdit.toString();
				page = 1;
				firstVisiblePosition = 0;
				String tradeId = null;
				String provinceId = null;
				String cityId = null;
				AppHttp.getInstance().topicSearch(keywords, tradeId, provinceId, cityId, page, pageSize);
			}
		});

		// The watcher is already attached at this point, so a "content" extra immediately starts a
		// search for it.
		String content = getIntent().getStringExtra("content");
		if (StringUtils.isNotEmpty(content)) {
			mSearchEdit.setText(content);
		}

		searchClearIcon = (ImageView) findViewById(R.id.search_clear_icon);
		searchClearIcon.setOnClickListener(this);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);

		// listview的item点击事件
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail screen receives the id as a string, the timeline as overFlag, the
				// favourite flag, from "0", and the first image path or "" when there is none.
				TopicBean item = (TopicBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getContext(), TopicDetailsActivity.class);
				intent.putExtra("id", item.getId() + "");
				intent.putExtra("overFlag", item.getTimeline());
				intent.putExtra("isFaved", item.getIsFaved());
				intent.putExtra("from", "0");
				if (item.getImage() != null && item.getImage().length > 0) {
					intent.putExtra("topicImagePath", item.getImage()[0]);
				} else {
					intent.putExtra("topicImagePath", "");
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.search_btn:
			final String keywords = mSearchEdit.getText().toString();
			// Empty keywords send nothing; unlike the watcher path, this path also shows the
			// loading dialog.
			if (!isEmpty(keywords)) {
				page = 1;
				firstVisiblePosition = 0;
				showLoadingDialog();
				String tradeId = null;
				String provinceId = null;
				String cityId = null;
				AppHttp.getInstance().topicSearch(keywords, tradeId, provinceId, cityId, page, pageSize);
			}
			break;
		case R.id.search_clear_icon:
			mSearchEdit.setText("");
			break;
		}
	}

	/**
	 * Called after every reply, including failures, so that neither the refresh nor the load-more
	 * indicator stays spinning.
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
		// Clearing the text also fires the TextWatcher, which sends its own page 1 search with the
		// empty keyword.
		mSearchEdit.setText("");
		String keywords = mSearchEdit.getText().toString();
		String tradeId = null;
		String provinceId = null;
		String cityId = null;
		AppHttp.getInstance().topicSearch(keywords, tradeId, provinceId, cityId, page, pageSize);
	}

	@Override
	public void onLoadMore() {
		// Requests the following page with the current keyword; mHandler rolls the counter back if
		// the reply fails.
		page += 1;
		// The current top row is saved so mHandler can restore it after rebuilding the adapter.
		firstVisiblePosition = xListView.getFirstVisiblePosition();
		String keywords = mSearchEdit.getText().toString();
		String tradeId = null;
		String provinceId = null;
		String cityId = null;
		AppHttp.getInstance().topicSearch(keywords, tradeId, provinceId, cityId, page, pageSize);
	}

}
