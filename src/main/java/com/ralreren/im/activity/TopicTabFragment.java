/*
 * Shows topics in a pull-to-refresh list, one page of 10 at a time. The list is either the general
 * topic list or a search filtered by a chosen province and, optionally, a city. Requests go
 * through AppHttp, and replies come back to mHandler keyed by request id. A page-1 reply replaces
 * the collected items and later pages append. A failed reply steps the page counter back. The
 * fields page, provinceBean, cityBean and firstVisiblePosition are shared between the code that
 * sends requests and the handler, and they decide which query a load-more repeats. Two dialogs
 * pick the region: province first, then city.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchFragmentActivity;
import com.ralreren.im.activity.html5.TopicDetailsActivity;
import com.ralreren.im.adapter.TopicListAdapter;
import com.ralreren.im.bean.TopicBean;
import com.ralreren.im.bean.TopicCityBean;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.image.HttpLoader;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题页
 */
public class TopicTabFragment extends BaseSearchFragmentActivity implements View.OnClickListener, Handler.Callback, XListView.IXListViewListener{

	private ImageView imgLeft;
 	private XListView xListView;
	private TextView tvMiddle;
	/**
	 * The page is 1-based. onLoadMore raises it before sending, and a failed reply lowers it again
	 * so the next load-more asks for the same page.
	 */
	private int page = 1;
	private final int pageSize = 10;
	private List<TopicBean> topicBeanItems;
	private List<TopicCityBean> provinces;
	/**
	 * These are positions in provinces and in the chosen province's child list. A value of -1
	 * means no item is pre-checked in the dialog.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private TopicCityBean provinceBean;
	private TopicCityBean cityBean;
	/**
	 * onLoad shows this value and then stores the current time. As a result, the label always
	 * shows when the previous load finished, and "刚刚" shows on the first one.
	 */
	private String refreshTime = "刚刚";
	/**
	 * General-list results and search results build up in separate lists. Each reply rebuilds the
	 * adapter over the list that matches its request type.
	 */
	private List<TopicBean> allListTopicBeanItems = new ArrayList<TopicBean>();
	private List<TopicBean> allSearchTopicBeanItems = new ArrayList<TopicBean>();
	private TopicListAdapter topicListAdapter;
	private ImageView imgVip;
	/**
	 * Set from the list in onLoadMore and reset to 0 for a new query. Each reply scrolls back to
	 * it after the adapter is replaced.
	 */
	private int firstVisiblePosition;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@SuppressLint("HandlerLeak") @Override
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.topic_list:
					// 列表获取
					cancelLoadingBar();
					Integer topicListStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
					String topicListInfo = (String) JsonUtils.get((String) msg.obj, "info");
					if (topicListStatus != null && topicListStatus == 1) {
						topicBeanItems = JsonUtils.parseList(msg.obj + "", "res", TopicBean.class);
						// Page 1 means a new query, so earlier items are dropped. Any other page
						// appends to the items already loaded.
						if (page == 1) {
							allListTopicBeanItems.clear();
							allListTopicBeanItems.addAll(topicBeanItems);
						}else{
							allListTopicBeanItems.addAll(topicBeanItems);
						}
						
						if (allListTopicBeanItems != null && allListTopicBeanItems.size() > 0) {
							// The adapter is rebuilt over the whole collected list on every reply,
							// which resets the scroll. setSelection below restores the saved
							// position.
							topicListAdapter = new TopicListAdapter(allListTopicBeanItems, getActivity(), xListView);
							xListView.setAdapter(topicListAdapter);
							topicListAdapter.notifyDataSetChanged();
							xListView.bringChildToFront(xListView.getChildAt(firstVisiblePosition));
						} else {
							topicListAdapter = new TopicListAdapter(allListTopicBeanItems, getActivity(), xListView);
							xListView.setAdapter(topicListAdapter);
							topicListAdapter.notifyDataSetChanged();
							Alert.toast("没有搜索到符合条件的查询结果");
						}
						xListView.setSelection(firstVisiblePosition);
						onLoad();
					}else {
						Alert.toast(topicListInfo);
						// Page 1 is never rolled back, so the counter stays at 1 or above.
						if (page > 1) {
							page--;
						}
						onLoad();
					}
					break;
					
				case AppReqID.topic_search:
					// 话题搜索
					cancelLoadingBar();
					Integer topicSearchStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
					String topicSearchInfo = (String) JsonUtils.get((String) msg.obj, "info");
					if (topicSearchStatus != null && topicSearchStatus == 1) {
						topicBeanItems = JsonUtils.parseList(msg.obj + "", "res", TopicBean.class);
						// An empty reply clears the results only on page 1, so a region with no
						// topics shows the "no results" toast. An empty later page keeps what is
						// already loaded.
						if (topicBeanItems != null && topicBeanItems.size() > 0) {
							if (page == 1) {
								allSearchTopicBeanItems.clear();
							}
							allSearchTopicBeanItems.addAll(topicBeanItems);
						}else{
							if (page == 1) {
								allSearchTopicBeanItems.clear();
							}
						}
						if (allSearchTopicBeanItems != null && allSearchTopicBeanItems.size() > 0) {
							topicListAdapter = new TopicListAdapter(allSearchTopicBeanItems, getActivity(), xListView);
							xListView.setAdapter(topicListAdapter);
							topicListAdapter.notifyDataSetChanged();
							xListView.setSelection(firstVisiblePosition);
						}else{
							topicListAdapter = new TopicListAdapter(allSearchTopicBeanItems, getActivity(), xListView);
							xListView.setAdapter(topicListAdapter);
							topicListAdapter.notifyDataSetChanged();
							Alert.toast("没有搜索到符合条件的查询结果");
						}
						onLoad();
					}else {
						Alert.toast(topicSearchInfo);
						if (page > 1) {
							page--;
						}
						onLoad();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		return inflater.inflate(R.layout.topic_tab, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initail();
	}

	@Override
	public void onStart() {
		super.onStart();
	    // Tapping the search box does not search here. It opens TopicSearchActivity with the text
	    // currently in the box.
	    mSearchEdit.setHint("搜索");
		mSearchEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String content = mSearchEdit.getText().toString();
				Intent intent = new Intent(getActivity(),TopicSearchActivity.class);
				intent.putExtra("content", content);
				getActivity().startActivity(intent);
			}
		});
		
		int userId = HeimaApp.getUserInfo().getUid();
		// For example, uid 42 gives the prefix followed by "42&size=small". The round avatar then
		// loads into the top-left image.
		String personalImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + userId + "&size=" + "small";
		HttpLoader.getInstance().loadImageRoundFromCacheAndNet(personalImageUrl, imgLeft,getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivityScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivityScreen");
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
		// 清除选项
		provinceIndex = -1;
		cityIndex = -1;
		provinceBean = null;
		cityBean = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void initail() {
		imgLeft = (ImageView) findViewById(R.id.topic_left);
		imgLeft.setOnClickListener(this);
		imgVip = (ImageView) findViewById(R.id.img_vip);
		// The VIP badge is hidden only when hmroleId is 0 and viproleId is not "20". For example,
		// hmroleId 0 with viproleId "20" still shows it.
		if (HeimaApp.getUserInfo().getHmroleId()==0&&!HeimaApp.getUserInfo().getViproleId().equals("20")) {
			imgVip.setVisibility(View.GONE);
		}else {
			imgVip.setVisibility(View.VISIBLE);
		}

		xListView = (XListView) findViewById(R.id.xListview);
		xListView.setRefreshTime(refreshTime);
		xListView.setPullLoadEnable(false);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		tvMiddle = (TextView) findViewById(R.id.tv_middle);

		// 缓存取出并初始化
		provinces = HeimaApp.getInstance().getProvinceAndCityList();

		// A chosen province survives view recreation, so a rebuilt view reloads that region's
		// search instead of the general list. With no city, an empty city id is sent.
		if (provinceBean != null) {
			page = 1;
			Integer provinceId=null,cityId=null;
			String province = "";;
			String city="";;
			provinceId = provinceBean.getId();
			province = provinceBean.getName();
			if (cityBean != null) {
				cityId = cityBean.getId();
				city = cityBean.getName();
				
			}
			tvMiddle.setText(province+city);
			AppHttp.getInstance().topicSearch("", "", provinceId + "", cityId == null ? "" : cityId + "", page, pageSize);
		} else {
			Integer tagId = null;
			AppHttp.getInstance().topicList(tagId, page, pageSize);
		}

		tvMiddle.setOnClickListener(this);
		findViewById(R.id.topic_to_pub).setOnClickListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row's bean is read through the adapter. Its id is passed on as a string.
				TopicBean item = (TopicBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
				intent.putExtra("id", item.getId()+"");
				intent.putExtra("title", item.getTitle());
				// Only the first image is passed on. A topic without an image gets an empty
				// path.
				if (item.getImage()!=null&&item.getImage().length>0) {
					intent.putExtra("topicImagePath", item.getImage()[0]);
				}else{
					intent.putExtra("topicImagePath", "");
				}
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_middle:
			showProvinceDialog();
			break;
		case R.id.topic_left:
			MainActivity.getInstance().startActivity(new Intent(getContext(), MyTopicActivity.class));
			break;
		case R.id.topic_to_pub:
			MainActivity.getInstance().startActivity(new Intent(getActivity(), TopicPubActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
	}

	private void onLoad() {
		// Both indicators are stopped, because this method ends pull-refresh and load-more alike.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(refreshTime);
		refreshTime = DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
	}
	
	@Override
	public void onRefresh() {
		// A pull-refresh drops any region filter and returns to page 1 of the general list,
		// scrolled to the top.
		provinceBean = null;
		cityBean = null;
		provinceIndex = -1;
		cityIndex = -1;
		tvMiddle.setText("城市");
		page = 1;
		firstVisiblePosition = 0;
		// The request is sent 2 seconds later through mHandler. onLoad here stops the indicators
		// before the reply arrives, and the handler calls onLoad again when it does.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Integer tradeId = null;
				AppHttp.getInstance().topicList(tradeId, page, pageSize);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		page++;
		// The scroll position is captured so the reply keeps the user in place after appending.
		firstVisiblePosition = xListView.getFirstVisiblePosition();//item first position
		// The region test mirrors initail, so load-more continues whichever query produced the
		// current list.
		if (provinceBean != null) {
			Integer provinceId = provinceBean.getId();
			String province = provinceBean.getName();
			if (cityBean != null) {
				Integer cityId = cityBean.getId();
				String city = cityBean.getName();
				tvMiddle.setText(province + city);
				AppHttp.getInstance().topicSearch("", "", provinceId + "", cityId + "", page, pageSize);
			} else {
				tvMiddle.setText(province);
				AppHttp.getInstance().topicSearch("", "", provinceId + "", "", page, pageSize);
			}
		} else {
			AppHttp.getInstance().topicList(null, page, pageSize);
		}
	}

	/**
	 * 显示省份选择对话框
	 */
	private void showProvinceDialog() {
		// The names are built in list order, so a dialog position maps straight to an index in
		// provinces.
		String[] items = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			TopicCityBean topicCityBean = provinces.get(i);
			items[i] = topicCityBean.getName();
			// This pre-checks the current province by id. With no province chosen, provinceIndex
			// stays -1.
			if (provinceBean != null && topicCityBean.getId() == provinceBean.getId()) {
				provinceIndex = i;
			}
		}
		AlertDialog.Builder provincesBuilder = new AlertDialog.Builder(getActivity());
		provincesBuilder.setTitle("请选择省份");
		provincesBuilder.setSingleChoiceItems(items, provinceIndex,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int i) {
				// Tapping the province that is already checked does nothing and leaves the dialog
				// open. Picking a different one clears the city and opens the city dialog. No
				// search is sent until that dialog is answered.
				if (provinceIndex != i) {
					provinceIndex = i;
					provinceBean = provinces.get(i);
					cityBean = null;
					cityIndex = -1;
					dialog.cancel();
					showCityDialog();
				}
			}
		});
		provincesBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int i) {
				dialog.cancel();
			}
		});
		provincesBuilder.create().show();
	}

	/**
	 * 显示城市选择对话框
	 */
	private void showCityDialog() {
		// A province must have been picked first, because the city list comes from the chosen
		// province's children.
		if (provinceIndex >= 0) {
			final List<TopicCityBean> citiesList = provinces.get(provinceIndex).getChild();
			String[] items = new String[citiesList.size()];
			for (int i = 0; i < citiesList.size(); i++) {
				TopicCityBean topicCityBean = citiesList.get(i);
				items[i] = topicCityBean.getName();
				if (cityBean!=null&&topicCityBean.getId() == cityBean.getId()) {
					cityIndex = i;
				}
			}
			AlertDialog.Builder citiesBuilder = new AlertDialog.Builder(getActivity());
			citiesBuilder.setTitle("请选择城市");
			citiesBuilder.setSingleChoiceItems(items, cityIndex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// Only a different city triggers a search, from page 1.
							if (cityIndex != i) {
								cityIndex = i;
								cityBean = citiesList.get(i);
								page = 1;
								firstVisiblePosition = 0;
								tvMiddle.setText(provinceBean.getName()+ cityBean.getName());
								AppHttp.getInstance().topicSearch("","",provinceBean.getId()+ "",cityBean.getId()+ "",page, pageSize);
							}
							dialog.cancel();
						}
					});
			citiesBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					// Cancelling the city choice still searches, over the whole chosen province
					// with an empty city id.
					tvMiddle.setText(provinceBean.getName());
					page = 1;
					firstVisiblePosition = 0;
					AppHttp.getInstance().topicSearch("", "", provinceBean.getId() + "", "", page, pageSize);
					dialog.cancel();
				}
			});
			citiesBuilder.create().show();
		} else {
			// Shown when no province position is set, so there is no city list to offer.
			Toast.makeText(getActivity(), "请先选择省份", Toast.LENGTH_LONG).show();
		}
	}
}
