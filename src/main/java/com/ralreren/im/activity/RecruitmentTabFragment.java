/*
 * Shows a paged list of recruitment entries in a pull-to-refresh list, either as the full list or
 * as search results for text typed into the inherited search box. Requests go out through AppHttp
 * with a request id, and the Handler built in onCreate receives the JSON reply. The handler merges
 * the reply into one of two backing lists according to page, binds a new adapter and stops the
 * refresh and load-more indicators. page and firstVisiblePosition are shared by all request paths:
 * each fresh query resets page to 1, onLoadMore increments it, and a failed reply on a later page
 * decrements it again. An OK result from the publish screen or the my-list screen reloads page 1
 * of the full list.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchFragmentActivity;
import com.ralreren.im.adapter.RecruitmentListAdapter;
import com.ralreren.im.bean.RecruitmentBean;
import com.ralreren.im.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.util.image.HttpLoader;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentTabFragment extends BaseSearchFragmentActivity implements View.OnClickListener,Handler.Callback,XListView.IXListViewListener{
	

	
	/**
	 * Captured in onLoadMore before the next page is requested and restored after the adapter is
	 * replaced, because setAdapter starts the list back at the top; reset to 0 for every page-1
	 * reload.
	 */
	private int firstVisiblePosition;//用于加载下一页后重新设置第一个可见项位置
	/**
	 * A 1-based page number sent with every request; the handler uses page == 1 to decide whether
	 * to clear the backing list before appending.
	 */
	private int page = 1;//用于列表加载下一页
	private final int pageSize = 10;//每页加载数据
	/**
	 * Label shown as the last refresh time; it starts as a literal and onLoad replaces it with a
	 * formatted current timestamp.
	 */
	private String refreshTime = "刚刚";//刷新时间
	
	
	
	private ImageView imgLeft;//左边头像	
	private ImageView imgVip;
	private TextView tvMiddle;//中间标题
	private ImageView imgRecruitmentToPub;//跳转到集市发布页面
	private XListView xListView;
	/**
	 * Holds only the latest parsed reply; each handled message first sets it to null, so a failed
	 * reply is treated as empty.
	 */
	private List<RecruitmentBean> recruitmentBeanItems;
	private List<RecruitmentBean> allListRecruitmentBeanItems = new ArrayList<RecruitmentBean>();//用于ListView列表显示数据集市
	private List<RecruitmentBean> allSearchListRecruitmentBeanItems = new ArrayList<RecruitmentBean>();//用于ListView搜索显示数据集市
	private RecruitmentListAdapter recruitmentListAdapter;
	
	
	/**
	 * Both request codes lead to the same page-1 reload in onActivityResult.
	 */
	private static final int publishRequestCode = 321;//用于发布页面回调刷新页面
	private static final int myRecruitmentRequestCode = 322;//用于我的招聘与求职列表页面回调刷新页面
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
	
		// Both request ids follow the same steps on different backing lists: read status, keep res
		// only when status is 1, roll page back on failure past page 1, clear the list on page 1,
		// append, then bind a new adapter.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Integer status;
				String info;
				switch (msg.what) {
				
					case AppReqID.get_all_recruitment_list://发布列表
						recruitmentBeanItems = null;
					
						cancelLoadingBar();
						status = (Integer) JsonUtils.get(msg.obj + "", "status");
						
						info = (String) JsonUtils.get(msg.obj + "", "info");
						// Example: if loading page 3 fails, page drops back to 2, so the next
						// onLoadMore asks for page 3 again; on page 1 there is nothing to roll
						// back.
						if(status != null && status == 1){//查询成功
							
							recruitmentBeanItems = JsonUtils.parseList(msg.obj + "", "res", RecruitmentBean.class);
						}else if (page > 1) {
							page--;
						}
						
						if(recruitmentBeanItems != null && recruitmentBeanItems.size() > 0){//获取到更多项，需要加到listitems语句中
							
							 // A successful page-1 reply replaces the previous rows instead of
							 // appending to them.
							 if (page == 1) {
								 allListRecruitmentBeanItems.clear();
		                     }
						
						    allListRecruitmentBeanItems.addAll(recruitmentBeanItems);
						    
						}else {//没有获取到数据，第一页时需清空之前的数据
		                    // An empty or failed page-1 reply empties the list, so the list shows
		                    // no rows rather than the previous results.
		                    if (page == 1) {
		                    	allListRecruitmentBeanItems.clear();
		
		                    }
						}
						// Both branches bind a new adapter over the same list; only the non-empty
						// branch restores the scroll position saved by onLoadMore.
						if(allListRecruitmentBeanItems != null && allListRecruitmentBeanItems.size() > 0){
							recruitmentListAdapter =  new RecruitmentListAdapter(allListRecruitmentBeanItems, getActivity(), xListView);
							xListView.setAdapter(recruitmentListAdapter);
							recruitmentListAdapter.notifyDataSetChanged();
							
							xListView.setSelection(firstVisiblePosition);//恢复之前的可见位置
							
						}else{
							recruitmentListAdapter =  new RecruitmentListAdapter(allListRecruitmentBeanItems, getActivity(), xListView);
							xListView.setAdapter(recruitmentListAdapter);
							recruitmentListAdapter.notifyDataSetChanged();
						}
						// Stops whichever indicator started the request and updates the
						// refresh-time label.
						onLoad();
						
						break;
						
								
					// Follows the same flow as the full list but uses
					// allSearchListRecruitmentBeanItems and skips cancelLoadingBar, so switching
					// between search and full list swaps the adapter's backing list.
					case AppReqID.search_recruitment_list_key://按标签搜索发布列表
						recruitmentBeanItems = null;
					
						status = (Integer) JsonUtils.get(msg.obj + "", "status");
						
						info = (String) JsonUtils.get(msg.obj + "", "info");
						if(status != null && status == 1){//查询成功
							
							recruitmentBeanItems = JsonUtils.parseList(msg.obj + "", "res", RecruitmentBean.class);
						}else if (page > 1) {
							page--;
						}
						
						if(recruitmentBeanItems != null && recruitmentBeanItems.size() > 0){//获取到更多项，需要加到listitems语句中
							
							 if (page == 1) {
								 allSearchListRecruitmentBeanItems.clear();
		                     }
						
						    allSearchListRecruitmentBeanItems.addAll(recruitmentBeanItems);
						    
						}else {//没有获取到数据，第一页时需清空之前的数据
		                    if (page == 1) {
		                    	allSearchListRecruitmentBeanItems.clear();
		
		                    }
						}
						if(allSearchListRecruitmentBeanItems != null && allSearchListRecruitmentBeanItems.size() > 0){
							recruitmentListAdapter =  new RecruitmentListAdapter(allSearchListRecruitmentBeanItems, getActivity(), xListView);
							xListView.setAdapter(recruitmentListAdapter);
							recruitmentListAdapter.notifyDataSetChanged();
							
							xListView.setSelection(firstVisiblePosition);//恢复之前的可见位置
							
						}else{
							recruitmentListAdapter =  new RecruitmentListAdapter(allSearchListRecruitmentBeanItems, getActivity(), xListView);
							xListView.setAdapter(recruitmentListAdapter);
							recruitmentListAdapter.notifyDataSetChanged();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.recruitment_tab,
				container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initailView();

	}

	@Override
	public void onStart() {
		super.onStart();
		
		
		// Tapping the search box opens RecruitmentSearchActivity with the current text; this runs
		// on every onStart, so the listener is replaced each time.
		mSearchEdit.setHint("搜索");//设置搜索框提示文字
		//设置搜索点击监听事件
		mSearchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String content = mSearchEdit.getText().toString();//获取搜索框输入的内容
				Intent intent = new Intent(getActivity(), RecruitmentSearchActivity.class);
				intent.putExtra("content", content);
				getActivity().startActivity(intent);
			}
		});
		
		
		// 设置头像
		int userId = HeimaApp.getUserInfo().getUid();
		// The current user's avatar URL with size=small; it is loaded on each onStart and drawn
		// rounded into imgLeft.
		String url = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + userId
				+ "&size=" + "small";//查看自己
		HttpLoader.getInstance().loadImageRoundFromCacheAndNet(url, imgLeft, getActivity());
	}

	/**
	 * Paired with onPause, so the analytics page span covers the time the fragment is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//fragment统计
		MobclickAgent.onPageStart("MainActivityScreen");
	}
		

	@Override
	public void onPause() {
		super.onPause();
		//fragment统计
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
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	
	
	
	

	//初始化所有view
	public void initailView(){
		
		// Called from onActivityCreated; it wires the list, header and button listeners and ends
		// by requesting the full list with the current page.
		xListView = (XListView) findViewById(R.id.xListview);
		
		xListView.setRefreshTime(refreshTime);//列表刷新时间
		xListView.setPullLoadEnable(true);//允许加载下一页
		xListView.setPullRefreshEnable(true);//允许下拉刷新
		xListView.setXListViewListener(this);
		
		
		imgLeft = (ImageView) findViewById(R.id.recruitment_left);//左边头像
		imgLeft.setOnClickListener(this);
		
		// The badge is shown when either role check passes and hidden otherwise.
		imgVip = (ImageView) findViewById(R.id.img_vip);
		
		
		//判断是否为VIP
		if(HeimaApp.getUserInfo().getHmroleId() != 0 || HeimaApp.getUserInfo().getViproleId().equals("20")){
			imgVip.setVisibility(View.VISIBLE);
		}else{
			imgVip.setVisibility(View.GONE);
		}
	
		tvMiddle = (TextView) findViewById(R.id.tv_middle);
		tvMiddle.setText("集市");//设置集市
		
		imgRecruitmentToPub = (ImageView) findViewById(R.id.recruitment_to_pub);//发布招聘或找工作页面
		imgRecruitmentToPub.setOnClickListener(this);
		
		
		
		//调用网络连接，获取集市信息列表，仅限初次加载调用
		AppHttp.getInstance().getRecruitmentList(null, 0, null, page, pageSize, AppReqID.get_all_recruitment_list);
		
		
	}

	
	//设置点击监控
	@Override
	public void onClick(View v) {
		// Both targets are started through the host activity with their request codes; on
		// RESULT_OK, onActivityResult reloads page 1.
		switch (v.getId()) {		
			case R.id.recruitment_left:
				
				Intent intent = new Intent(getActivity(), RecruitmentListActivity.class);//跳转到我的招聘与求职列表页面
				getActivity().startActivityForResult(intent, myRecruitmentRequestCode);//回调重新加载页面
				break;
			case R.id.recruitment_to_pub:
				
				Intent intent1 = new Intent(getActivity(), RecruitmentPublishActivity.class);//跳转到发布页面
				getActivity().startActivityForResult(intent1, publishRequestCode);//回调重新加载页面
				break;
			default:
				break;
			
		}
	}
	

	
	/*
	 * 
	 * 搜索框代码整合
	 * */
	
    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // Resetting page on every text change lets the search handler clear earlier search
        // results; an empty key sends nothing and leaves the current list as it is.
        page = 1;
        
        final String key = editable.toString();
        if(StringUtils.isNotEmpty(key)){
        	
        	//调用网络连接，获取标签搜索集市信息列表
    		AppHttp.getInstance().getRecruitmentList(null, 0, key, page, pageSize, AppReqID.search_recruitment_list_key);
        	
        }
        
        
    
        
    }
		
	
	
	  /**
	  
	     刷新完成  
	     **/
	
	private void onLoad() {
		// setRefreshTime shows the timestamp stored by the previous call, and only then is the
		// current time stored; for example, a second refresh displays the time at which the first
		// one finished.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(refreshTime);
		refreshTime = DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
	}
	
	
	/**
	      刷新的时候获取新的信息
	     **/
	
	@Override
	public void onRefresh() {
		
		// Resets paging and clears the search text; the request goes out after a 2000 ms delay on
		// mHandler, and onLoad runs right after sending, before the reply arrives.
		firstVisiblePosition = 0;
		page = 1;
		mSearchEdit.setText("");//下拉刷新时同时清除搜索框中的文字
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//调用网络连接，下拉刷新招聘信息列表
				AppHttp.getInstance().getRecruitmentList(null, 0, null, page, pageSize, AppReqID.get_all_recruitment_list);

				onLoad();
			}
		}, 2000);
	}

	
	//加载下一页
	@Override
	public void onLoadMore() {
		// 加载下一页
		page++;
		
		// Saved so the handler can restore it once the new adapter is bound; whether the search
		// box holds text decides which list the next page extends.
		firstVisiblePosition = xListView.getFirstVisiblePosition();
		
		final String key = mSearchEdit.getText().toString();
    	if(StringUtils.isNotEmpty(key)){//搜索
    		//调用网络连接，按搜索条件获取集市信息列表
    		AppHttp.getInstance().getRecruitmentList(null, 0, key, page, pageSize, AppReqID.search_recruitment_list_key);
    	}else{
    		//调用网络连接，获取集市信息列表
    		AppHttp.getInstance().getRecruitmentList(null, 0, null, page, pageSize, AppReqID.get_all_recruitment_list);		
    	}
		
		
				
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果回调成功则根据请求code重新加载页面
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads; both request codes reset paging and fetch page 1 of the full
		// list.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
				
				case publishRequestCode:
					page = 1;
					firstVisiblePosition = 0;
					//调用网络连接，获取集市最新信息列表
					AppHttp.getInstance().getRecruitmentList(null, 0, null, page, pageSize, AppReqID.get_all_recruitment_list);
				
					break;	
				case myRecruitmentRequestCode:
					page = 1;
					firstVisiblePosition = 0;
					//调用网络连接，获取集市最新信息列表
					AppHttp.getInstance().getRecruitmentList(null, 0, null, page, pageSize, AppReqID.get_all_recruitment_list);
					break;
				default:
					break;

			}

		}

	}

}
