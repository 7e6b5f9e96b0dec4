/*
 * Shows a paged, pull-to-refresh list of topics: either the latest topics, or topics filtered by a
 * province and/or city picked on a separate screen. Requests go out through the AppHttp singleton.
 * Replies come back to mHandler keyed by request id: the topic_list branch fills
 * allListTopicBeanItems, and the topic_search branch fills allSearchTopicBeanItems, each reset on
 * page 1 and appended to on later pages. The page counter, fromCitiesActivityFlag and the
 * province/city fields are shared by initail, onActivityResult, onRefresh and onLoadMore, so a
 * picked region keeps driving later loads until pull-to-refresh clears it.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import coffee.frame.activity.MainActivity;
import coffee.frame.fragment.BaseFragment;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.R;
import com.ralreren.im.activity.html5.TopicDetailsActivity;
import com.ralreren.im.adapter.TopicListAdapter;
import com.ralreren.im.bean.TopicBean;
import com.brarito.pickerview.ProvinceAndCityActivity;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 同城.
 */
public class TopicTabFragmentWheelPicker extends BaseFragment implements
		View.OnClickListener, Handler.Callback, XListView.IXListViewListener {
	/**
	 * 1-based page number sent with each request. onLoadMore increments it before asking for the
	 * next page, and region loads and refresh set it back to 1.
	 */
	private int page = 1;
	private final int pageSize = 10;
	private static int count = 0;
	private XListView xListView;
	private TextView mCity;
	private TopicListAdapter topicListAdapter;
	private List<TopicBean> topicBeanItems;
	private TextView tvMiddle;
	/**
	 * Set once a province or city is picked, which makes initail and onLoadMore call topicSearch
	 * instead of topicList; onRefresh clears it.
	 */
	private boolean fromCitiesActivityFlag = false;
	private String refreshTime = "刚刚";

	/**
	 * A value of -1 in provinceId or cityId means "not picked": it is the getIntExtra default in
	 * onActivityResult and what onRefresh writes back.
	 */
	private int provinceId;
	private String provinceName;
	private int cityId;
	private String cityName;
	/**
	 * Rows of the latest-topics list gathered across pages, kept apart from the search rows below.
	 */
	private List<TopicBean> allListTopicBeanItems = new ArrayList<TopicBean>();
	private List<TopicBean> allSearchTopicBeanItems = new ArrayList<TopicBean>();
	private int firstVisiblePosition;
	private int lastVisiblePosition;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// mHandler is assigned before super.onCreate and receives AppHttp replies, with the
		// AppReqID in msg.what and the reply body in msg.obj; msg.obj + "" turns it into a string.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.topic_list:
					/**
					 * 获取话题列表(最新）
					 */
					cancelLoadingBar();
					topicBeanItems = JsonUtils.parseList(
							msg.obj + "", "res", TopicBean.class);
					// On page 1 the parsed rows replace the accumulated list; on later pages they
					// are appended. A null parse clears every row whatever the page, which leads
					// to the empty view below.
					if(topicBeanItems!=null){
						if(page==1){
							allListTopicBeanItems.clear();
							allListTopicBeanItems.addAll(topicBeanItems);
						}
						count++;
						if(page!=1){
							allListTopicBeanItems.addAll(topicBeanItems);
							topicListAdapter = new TopicListAdapter(allListTopicBeanItems, getActivity(),xListView);
						}else{
							topicListAdapter = new TopicListAdapter(topicBeanItems,	getActivity(),xListView);
						}
					}else{
						allListTopicBeanItems.clear();
					}
					
					// The adapter is rebuilt over the whole accumulated list, so the view shows
					// every page loaded so far: for example, pages 1 and 2 of 10 rows each give a
					// 20-row adapter.
					if (allListTopicBeanItems != null && allListTopicBeanItems.size() > 0) {
						xListView.setVisibility(View.VISIBLE);
						findViewById(R.id.empty_text_linearLayout).setVisibility(View.GONE);
						topicListAdapter = new TopicListAdapter(allListTopicBeanItems, getActivity(),xListView);
						xListView.setAdapter(topicListAdapter);
						topicListAdapter.notifyDataSetChanged();
						xListView.bringChildToFront(xListView.getChildAt(firstVisiblePosition));
						onLoad();
					}else {
						xListView.setVisibility(View.GONE);
						findViewById(R.id.empty_text_linearLayout).setVisibility(View.VISIBLE);
					}
					break;
				case AppReqID.topic_search:
					/**
					 * 话题搜索
					 */
					cancelLoadingBar();
					topicBeanItems = JsonUtils.parseList(
									msg.obj + "", "res", TopicBean.class);
					// A null or empty first search page clears the accumulated results; an empty
					// later page keeps the earlier pages.
					if(topicBeanItems!=null && topicBeanItems.size()>0){
						if(page==1){
							allSearchTopicBeanItems.clear();
						}
						allSearchTopicBeanItems.addAll(topicBeanItems);
					}else if(page==1){
						allSearchTopicBeanItems.clear();
					}
					
					if (allSearchTopicBeanItems != null && allSearchTopicBeanItems.size() > 0) {
						xListView.setVisibility(View.VISIBLE);
						findViewById(R.id.empty_text_linearLayout).setVisibility(
								View.GONE);
						topicListAdapter = new TopicListAdapter(
								allSearchTopicBeanItems, getActivity(),xListView);
						xListView.setAdapter(topicListAdapter);
						topicListAdapter.notifyDataSetChanged();
						xListView.bringChildToFront(xListView.getChildAt(firstVisiblePosition));
						onLoad();
					}else {
						xListView.setVisibility(View.GONE);
						findViewById(R.id.empty_text_linearLayout).setVisibility(
								View.VISIBLE);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.topic_tab,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		initail();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Runs on each onStart, so the views are looked up again and a request is re-sent whenever the
	 * fragment starts. With a region picked, the search restarts at page 1; otherwise topicList is
	 * asked for the current page.
	 */
	public void initail() {
		xListView = (XListView) findViewById(R.id.xListview);
		xListView.setRefreshTime(refreshTime);
		xListView.setPullLoadEnable(false);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		
		mCity = (TextView) findViewById(R.id.topic_city);
		tvMiddle = (TextView) findViewById(R.id.tv_middle);
		if (fromCitiesActivityFlag) {
			page = 1;
			// At most one branch matches; if both ids are -1, nothing is requested.
			if (provinceId != -1 && cityId == -1) {
				tvMiddle.setText(provinceName);
				AppHttp.getInstance().topicSearch("", "", provinceId + "", "", page, pageSize);
			} else if (provinceId == -1 && cityId != -1) {
				tvMiddle.setText(cityName);
				AppHttp.getInstance().topicSearch("", "", "", cityId + "", page, pageSize);
			} else if (provinceId != -1 && cityId != -1) {
				tvMiddle.setText(provinceName + cityName);
				AppHttp.getInstance().topicSearch("", "", provinceId + "", cityId + "", page, pageSize);
			}
		}else {
			AppHttp.getInstance().topicList(null, page, pageSize);
		}
		mCity.setOnClickListener(TopicTabFragmentWheelPicker.this);
		tvMiddle.setOnClickListener(TopicTabFragmentWheelPicker.this);
		findViewById(R.id.topic_left).setOnClickListener(TopicTabFragmentWheelPicker.this);
		findViewById(R.id.topic_to_pub).setOnClickListener(TopicTabFragmentWheelPicker.this);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TopicBean item = (TopicBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),TopicDetailsActivity.class);
				intent.putExtra("id", item.getId() + "");
				intent.putExtra("title", item.getTitle());
				// Only the topic's first image path is passed on; a null or empty image array
				// sends an empty string.
				if (item.getImage() != null && item.getImage().length > 0) {
					intent.putExtra("topicImagePath", item.getImage()[0]);
				} else {
					intent.putExtra("topicImagePath", "");
				}
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_left:
			// 点击搜索
			MainActivity.getInstance().startActivity(new Intent(getActivity(),TopicSearchActivity.class));
			break;
		case R.id.tv_middle:
			Intent intent = new Intent(getActivity(),ProvinceAndCityActivity.class);
			// Request code 200 is what onActivityResult checks to read the picked region.
			startActivityForResult(intent, 200);
			break;
		case R.id.topic_to_pub://发布话题
			MainActivity.getInstance().startActivity(new Intent(getActivity(),TopicPubActivity.class));
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			provinceId = returnIntent.getIntExtra("provinceId", -1);
			provinceName = returnIntent.getStringExtra("provinceName");
			cityId = returnIntent.getIntExtra("cityId", -1);
			cityName = returnIntent.getStringExtra("cityName");
			showLoadingBar();
			// If neither id was picked, the method returns right after showing the loading bar,
			// without setting the flag or sending a request.
			if (provinceId == -1 && cityId == -1) {
				return;
			}
			if (provinceId != -1 && cityId == -1) {
				fromCitiesActivityFlag = true;
				tvMiddle.setText(provinceName);
			} else if (provinceId == -1 && cityId != -1) {
				fromCitiesActivityFlag = true;
				tvMiddle.setText(cityName);
			} else if (provinceId != -1 && cityId != -1) {
				fromCitiesActivityFlag = true;
				tvMiddle.setText(provinceName + cityName);
			}
			// onStart ran before this result, so the region search from page 1 goes out here.
			page = 1;
			// Unpicked ids go out as empty strings: for example, provinceId 5 and cityId -1 send
			// "5" and "".
			AppHttp.getInstance().topicSearch("", "", provinceId == -1 ? "" : provinceId + "", cityId == -1 ? "" : cityId + "", page, pageSize);
		}
	}
	
	/**
	 * The refresh label shows the time of the previous load, then refreshTime is set to now for
	 * the next one, so the first load shows the initial text.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(refreshTime);
		refreshTime = DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Pull-to-refresh drops the region filter, resets the title, and after 2 seconds requests page
	 * 1 of the latest topics.
	 */
	@Override
	public void onRefresh() {
		fromCitiesActivityFlag = false;
		provinceId = -1;
		provinceName = "";
		cityId = -1;
		cityName = "";
		tvMiddle.setText("城市");
		page = 1;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Integer tradeId = null;
				AppHttp.getInstance().topicList(tradeId, 1, pageSize);
				// onLoad runs as soon as the request is sent, not when its reply arrives; the
				// handler calls it again if rows come back.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// page rises before any request. The delayed runnables read page and the ids when they
		// run, 2 seconds later, not when they are posted.
		page++;
		if (fromCitiesActivityFlag) {
			// With the flag set but no id picked, page is still incremented and nothing is
			// requested.
			if (provinceId == -1 && cityId == -1) {
				return;
			}
			if (provinceId != -1 && cityId == -1) {
				tvMiddle.setText(provinceName);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AppHttp.getInstance().topicSearch("", "", provinceId + "", "", page, pageSize);
					}
				}, 2000);
			} else if (provinceId == -1 && cityId != -1) {
				tvMiddle.setText(cityName);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AppHttp.getInstance().topicSearch("", "", "", cityId + "", page, pageSize);
					}
				}, 2000);
			} else if (provinceId != -1 && cityId != -1) {
				tvMiddle.setText(provinceName + cityName);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AppHttp.getInstance().topicSearch("", "", provinceId + "", cityId + "", page, pageSize);
					}
				}, 2000);
			}
		}else {
			// firstVisiblePosition is read by both handler branches, which pass it to getChildAt
			// when the next page arrives.
			firstVisiblePosition = xListView.getFirstVisiblePosition();
			lastVisiblePosition = xListView.getLastVisiblePosition();
			
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					firstVisiblePosition = xListView.getFirstVisiblePosition();
					lastVisiblePosition = xListView.getLastVisiblePosition();
					AppHttp.getInstance().topicList(null, page, pageSize);
				}
			}, 2000);
		}
		
	}
}
