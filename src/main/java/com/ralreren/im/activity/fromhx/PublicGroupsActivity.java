/*
 * Lists nearby recommended groups from the server, ten per page, around a position taken from the
 * intent or the user's last known location. Each page is requested with AppHttp.getNearGroupList,
 * and its reply reaches mHandler as get_near_group_list. The handler merges the page into
 * allGroupList, sorts it by distance and builds a new adapter. Search text filters allGroupList by
 * group name into a new adapter, and tapping a row opens GroupSimpleDetailActivity with that
 * group. onRefresh goes back to page 1, and onLoadMore moves to the next page with the same
 * coordinates.
 */
package com.ralreren.im.activity.fromhx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.ralreren.im.activity.compare.GroupInfoBeanComparatorByDistance;
import com.ralreren.im.adapter.PublicGroupAdapter;
import com.ralreren.im.bean.GroupInfoBean;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取附近的群推荐(附近的群)列表
 * 
 */
public class PublicGroupsActivity extends BaseSearchActivity implements XListView.IXListViewListener {

	/**
	 * Holds every page loaded so far and is the source list for search filtering.
	 */
	private List<GroupInfoBean> allGroupList = new ArrayList<GroupInfoBean>();
	
	private ListView listView;
	private PublicGroupAdapter mAdapter;
	private List<GroupInfoBean> groupList = new ArrayList<GroupInfoBean>();
	private Double latitude;
	private Double longitude;
	/**
	 * Page size sent with each request; page counts from 1.
	 */
	private static final int pagenum=10; 
	private int page = 1;
	

	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler=new Handler(){
			@Override  
	        public void handleMessage(Message msg) {    
				
				switch (msg.what) {
				case AppReqID.get_near_group_list: 
					cancelLoadingBar();
					 
		            Integer status = (Integer)JsonUtils.get((String)msg.obj, "status");  
		            String info = (String)JsonUtils.get((String)msg.obj, "info");

					if (status != null && status == 1) {
				          groupList=JsonUtils.parseList(""+msg.obj, "res", GroupInfoBean.class);
							
						    // A null or empty page leaves allGroupList as it was.
						    if(groupList!=null && groupList.size() > 0){
						    	// Page 1 replaces the list and later pages append, so two full
						    	// pages give 20 entries.
						    	if(page==1){
						    		allGroupList.clear();
						    		// From here allGroupList is the same object as the parsed
						    		// page, not a copy.
						    		allGroupList=groupList;
						    	}else{
						    		allGroupList.addAll(groupList);
						    	}
								
							}
							if(allGroupList!=null && allGroupList.size() > 0){
								  
								
								//按距离的远近排序
								    Collections.sort(allGroupList,
											new GroupInfoBeanComparatorByDistance());

								// A fresh adapter is set on every reply, so any active search
								// filter is not reapplied.
								mAdapter = new PublicGroupAdapter(allGroupList, getContext(), listView);
								listView.setAdapter(mAdapter);
							}
						    
					}else {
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
	protected void findViewById() {
		setContentView(R.layout.activity_public_groups);
		super.findViewById();
		BaseActivity.TitleRes left = new BaseActivity.TitleRes(R.drawable.title_back, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		BaseActivity.TitleRes middle = new BaseActivity.TitleRes(0, "群推荐", null);
		BaseActivity.TitleRes right = null;
		setTitle(left, middle, right);

		listView = (ListView) findViewById(R.id.listview);	
 
		
		mSearchEdit.setHint("附近的搜索");
		showLoadingBar();
		// getDoubleExtra returns a primitive that is boxed here, so latitude is set from this
		// point on.
		latitude=getIntent().getDoubleExtra("latitude", AppLogic.getLastLatitude(HeimaApp.getUserInfo().getUid()));			
		longitude=getIntent().getDoubleExtra("longitude", AppLogic.getLastLongitude(HeimaApp.getUserInfo().getUid()));
		// The first page is requested at once; the loading bar shown above is cancelled when the
		// reply is handled.
		AppHttp.getInstance().getNearGroupList(page, pagenum, latitude, longitude);
		 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  Intent intent = new Intent(PublicGroupsActivity.this,GroupSimpleDetailActivity.class);
		            Bundle bundle = new Bundle();
		            // position indexes the list the adapter shows (filtered or not).
		            bundle.putParcelable("GroupInfoBean", (Parcelable) mAdapter.getItem(position));
		             
					intent.putExtras(bundle);
					startActivity(intent);
			}
		});
		
	}
	
	@Override
	public void afterTextChanged(Editable s) { 
		super.afterTextChanged(s);
		// The filter runs again after every edit to the search box.
		filterData(s.toString());
	}
	
	/**
	 * 查询过滤
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<GroupInfoBean> filterDateList = new ArrayList<GroupInfoBean>();
		// Empty text shows the whole list. Otherwise a group matches when its name contains the
		// text as an exact, case-sensitive substring.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = allGroupList;
		} else {
			filterDateList.clear();
			for (GroupInfoBean group : allGroupList) {
				if (group.getName().indexOf(filterStr.toString()) != -1) {
					filterDateList.add(group);
				}
			}
		}
		mAdapter = new PublicGroupAdapter(filterDateList, getContext(), listView);
		listView.setAdapter(mAdapter);

		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	@Override
	public void onRefresh() {
		// The first page is fetched again, and its reply replaces allGroupList in the handler.
		page = 1;
        if(latitude != null && longitude != null){
        	AppHttp.getInstance().getNearGroupList(page, pagenum, latitude, longitude);
        }
	}

	@Override
	public void onLoadMore() {
		// The page number rises before the request, and the handler appends the reply to
		// allGroupList.
		page ++;
		if(latitude != null && longitude != null){
        	AppHttp.getInstance().getNearGroupList(page, pagenum, latitude, longitude);
        }
	}
}
