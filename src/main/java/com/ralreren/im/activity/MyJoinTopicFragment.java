/*
 * Lists the topics the signed-in user has joined. Each onStart looks up the list view, asks the
 * server for the "add" topic list and sets an item click listener. The JSON reply reaches
 * mHandler, which parses it into MyTopicBean items and binds a new adapter. An empty result also
 * shows an empty-view message and a toast, and tapping an item opens TopicDetailsActivity for that
 * topic.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import coffee.frame.fragment.BaseFragment;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.R;
import com.ralreren.im.activity.html5.TopicDetailsActivity;
import com.ralreren.im.adapter.MyJoinTopicListAdapter;
import com.ralreren.im.bean.MyTopicBean;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.List;

/**
 * 参加的专题，查看参加的活动
 *
 */
public class MyJoinTopicFragment extends BaseFragment implements View.OnClickListener,Handler.Callback{
	
	/** 列表适配器 */
	private  MyJoinTopicListAdapter mAdapter;
	/** 活动范围的listView */
	private  ListView listView;
	/**
	 * Replaced with each reply, so it holds only the latest list.
	 */
	private List<MyTopicBean> myJoinTopicBeanList;
	
	//初始化handler
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler is set before super.onCreate so it is in place when the base fragment is
		// created.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				
				case AppReqID.my_topic_list_add: //获取自己参加的话题列表
					Integer status = (Integer) JsonUtils.get((String) msg.obj,"status");
					String info = (String) JsonUtils.get((String) msg.obj,"info");
					// The list is parsed before status is checked, from the reply text via "" +
					// msg.obj.
					myJoinTopicBeanList = JsonUtils.parseList(""+msg.obj,"res",MyTopicBean.class);
					if(status != null && status == 1){
						if(myJoinTopicBeanList != null && myJoinTopicBeanList.size() >0){
							mAdapter = new MyJoinTopicListAdapter(myJoinTopicBeanList, getContext(),listView);
							listView.setAdapter(mAdapter);
						}else {//参加的话题进行验空
							// The adapter is still bound for a null or empty list, so the list
							// view is reset before the empty message and long toast are shown.
							mAdapter = new MyJoinTopicListAdapter(myJoinTopicBeanList, getContext(),listView);
							listView.setAdapter(mAdapter);
							setEmptyView(listView, "您没有参加任何活动");
							Alert.toast("你没有报名参加过任何活动", Toast.LENGTH_LONG);
						}
						
						
					}else{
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
		// Runs on every start, so each return to this fragment requests the list again and sets
		// the click listener again.
		initail();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching (false), which is what Fragment.onCreateView
		// expects.
		return inflater.inflate(R.layout.common_listview, container,false);
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
    /**
     * 初始化控件+初始化数据
     * */
	public void initail() {
		// The list view can be looked up here because onCreateView has already inflated the layout
		// by the time onStart runs.
		listView = (ListView)findViewById(R.id.listview);
		AppHttp.getInstance().getMyTopicList("add");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyTopicBean item = (MyTopicBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),TopicDetailsActivity.class);
				// The id is sent as a string, and a null path becomes "" so "topicImagePath" is
				// always present.
				intent.putExtra("id",""+item.getId());
				intent.putExtra("title",item.getTitle());
				if(item.getPath() != null){
					intent.putExtra("topicImagePath",item.getPath());
				}else{
					intent.putExtra("topicImagePath", "");
				}
				getActivity().startActivity(intent);
			}
		});
		
	}

	
	@Override
	public void onClick(View v) {
		v.getId();
	}
}
