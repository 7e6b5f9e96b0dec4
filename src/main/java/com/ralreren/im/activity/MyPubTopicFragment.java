/*
 * Lists the topics the signed-in user has published. Each onStart looks up the list view and
 * requests the "pub" topic list. The reply reaches mHandler, which parses the "res" array into
 * MyTopicBean items and binds a new MyPubTopicListAdapter. An empty result also shows an
 * empty-view message.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import coffee.frame.fragment.BaseFragment;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.R;
import com.ralreren.im.adapter.MyPubTopicListAdapter;
import com.ralreren.im.bean.MyTopicBean;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.List;

/**
 * 
 * 发布的专题，查看发布的活动
 * 
 */
public class MyPubTopicFragment extends BaseFragment implements View.OnClickListener,
		Handler.Callback {

	/** 列表适配器 */
	private MyPubTopicListAdapter mAdapter;
	/** 活动范围的listView */
	private ListView listView;
	/**
	 * Replaced by each reply.
	 */
	private List<MyTopicBean> myPubTopicBeanList;

	// 初始化handler
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the handler exists during the base fragment's
		// creation.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case AppReqID.my_topic_list_pub: // 获取自己发布的话题列表
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = (String) JsonUtils.get((String) msg.obj, "info");
					// Parsed before the status check; a failed status keeps the old adapter and
					// only shows the info toast.
					myPubTopicBeanList = JsonUtils.parseList("" + msg.obj,"res", MyTopicBean.class);
					if (status != null && status == 1) {
						if (myPubTopicBeanList != null && myPubTopicBeanList.size() > 0) {
							mAdapter = new MyPubTopicListAdapter(myPubTopicBeanList, getContext(),listView);
							listView.setAdapter(mAdapter);
						}else{
							// Unlike the joined-topics list, an empty result shows only the empty
							// view, with no toast.
							setEmptyView(listView, "您没有发布过任何活动");
							mAdapter = new MyPubTopicListAdapter(myPubTopicBeanList, getContext(),listView);
							listView.setAdapter(mAdapter);
						}
						
					} else {
						Alert.toast(info);
					}
					break;

				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the list is fetched again each time the fragment becomes
		// visible.
		initail();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_listview,
				container, false);
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件+初始化数据
	 * */
	public void initail() {
		listView = (ListView) findViewById(R.id.listview);
		// The reply comes back to mHandler as my_topic_list_pub.
		AppHttp.getInstance().getMyTopicList("pub");

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
