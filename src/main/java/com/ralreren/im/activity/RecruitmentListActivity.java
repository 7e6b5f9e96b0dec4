/*
 * Lists one user's recruitment posts in a pull-to-refresh XListView, ten per page, and removes
 * posts as they are deleted. onCreate starts the first page request, and replies arrive in
 * mHandler. The handler merges them into allItems, rebuilds the adapter, restores the saved scroll
 * position and updates the count label. onRefresh resets to page one and onLoadMore advances the
 * page, and both use the same request id. A RESULT_OK for request code 301 starts a delete; after
 * any successful delete, going back reports RESULT_OK to the caller.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.adapter.MyRecruitmentListAdapter;
import com.ralreren.im.bean.RecruitmentBean;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentListActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, XListView.IXListViewListener{

	private TitleRes left = null;
	private TitleRes middle = null;
	private TitleRes right = null;
	/**
	 * Set once any delete succeeds; onBackPressed turns it into RESULT_OK so the caller can tell
	 * the list changed.
	 */
	private boolean deleteFlag=false;
	private XListView xListView;
	private Integer uid;
	private List<RecruitmentBean> allItems = new ArrayList<RecruitmentBean>();
	/**
	 * Holds only the last page parsed, while allItems is the accumulated list given to the
	 * adapter.
	 */
	private List<RecruitmentBean> items;
	/**
	 * Text shown as the last refresh time; it starts as a fixed label and is replaced by the
	 * current timestamp each time onLoad runs.
	 */
	private String refreshTime = "刚刚";
	/**
	 * Page counter starting at 1; it is stepped back by one when a request for a later page fails,
	 * so the next load-more asks for the same page again.
	 */
	private int page = 1;
	private final int pageSize = 10;
	private MyRecruitmentListAdapter mAdapter;
	private TextView tvCount;
	public static final int PopDialogActivityrequestCode=301;
	private String deleteId;
	/**
	 * Scroll position saved before a load-more or delete so the rebuilt adapter can return to it;
	 * a refresh resets it to 0.
	 */
	private int firstVisiblePosition;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Integer status;
				String info;
				switch (msg.what) {
				
				case AppReqID.get_personal_recruitment_list:
					cancelLoadingBar();// 取消小菊花转菊
					status = (Integer) JsonUtils.get((String) msg.obj, "status");
					info = (String) JsonUtils.get((String) msg.obj, "info");

					
					cancelLoadingBar();// 取消小菊花转菊
					// On page 1 the old items are dropped whether or not the page has items, so a
					// refresh with no data empties the list, while an empty later page leaves
					// allItems as it is. Example: a first page of 10 plus a page 2 of 10 gives 20
					// items, and the label reads that count.
					if (status != null && status == 1) {
						items = JsonUtils.parseList(msg.obj + "", "res", RecruitmentBean.class);
						if (items != null && items.size() > 0) {
							if (page==1) {
								allItems.clear();
							}
							allItems.addAll(items);
							
						} else {
							if (page == 1) {
								allItems.clear();
							}
						}
						
						if (allItems != null && allItems.size() > 0) {
							xListView.setVisibility(View.VISIBLE);
							mAdapter = new MyRecruitmentListAdapter(allItems,getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							xListView.setSelection(firstVisiblePosition);

						} else {
							// An empty result hides the list but still installs a new adapter over
							// the empty allItems.
							xListView.setVisibility(View.GONE);
							mAdapter = new MyRecruitmentListAdapter(allItems,getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
						onLoad();
						tvCount.setText("共有" + allItems.size() + "条动态");
					} else {
						Alert.toast(info);
						// A failure keeps allItems and undoes the increment made by onLoadMore, so
						// a failed page 3 sets page back to 2; page 1 is never lowered.
						if (page > 1) {
							page--;
						}
						onLoad();
					}
					
					break;
					
					
				case AppReqID.delete_recruitment:
					status = (Integer) JsonUtils.get((String) msg.obj, "status");
					info = (String) JsonUtils.get((String) msg.obj, "info");
					if (status != null && status == 1) {
						deleteFlag=true;
						// Removes the first item whose id equals deleteId parsed as an integer,
						// then refreshes the count and rebuilds the list the same way as after a
						// load.
						for(int j=0;j<allItems.size();j++){
							RecruitmentBean dynamicBean=allItems.get(j);
							if(dynamicBean.getId()==Integer.valueOf(deleteId)){
								allItems.remove(j);
								break;
							}
						}
						tvCount.setText("共有" + allItems.size() + "条动态");
						if (allItems != null && allItems.size() > 0) {
							xListView.setVisibility(View.VISIBLE);
							mAdapter = new MyRecruitmentListAdapter(allItems,getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							xListView.setSelection(firstVisiblePosition);
						} else {
							xListView.setVisibility(View.GONE);
							mAdapter = new MyRecruitmentListAdapter(allItems,getContext());
							xListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					}else{
						Alert.toast(info);
					}


					break;

				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
		showLoadingBar();
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		// The first page request passes uid, which findViewById reads from the intent.
		AppHttp.getInstance().getRecruitmentList(uid, null, null, page, pageSize, AppReqID.get_personal_recruitment_list);

	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.recruitment_list);
		super.findViewById();
		// Falls back to the signed-in user's id when there is no uid extra; the title below
		// compares the two to choose between the own-market and other-user wording.
		uid = getIntent().getIntExtra("uid", HeimaApp.getUserInfo().getUid());
		if (left == null) {
			left = new TitleRes(R.drawable.title_back, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		if (middle == null) {
			if(uid==HeimaApp.getUserInfo().getUid()){
				middle = new TitleRes(0, "我的集市" , null);
			}else{
				middle = new TitleRes(0, "Ta的集市" , null);
			}
		}
		setTitle(left, middle, right);
		tvCount = (TextView) findViewById(R.id.tv_count);
		xListView= (XListView) findViewById(R.id.xListview);
		xListView.setRefreshTime(refreshTime);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case PopDialogActivityrequestCode:
				// The scroll position is saved and the id from the arg0 extra kept so the delete
				// reply can find and remove that item.
				firstVisiblePosition=xListView.getFirstVisiblePosition();
				deleteId=data.getStringExtra("arg0");
				AppHttp.getInstance().deleteRecruitment(deleteId);
				break;

			default:
				break;
			}
		}
	}
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The label shows the previous refreshTime, and the new timestamp is stored only
		// afterwards, ready for the next load.
		xListView.setRefreshTime(refreshTime);
		refreshTime=DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
	}
	
	@Override
	public void onRefresh() {
		firstVisiblePosition = 0;
		page = 1;
		// The request is sent after a 2-second delay, and onLoad runs right after sending, so the
		// refresh indicator stops before the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppHttp.getInstance().getRecruitmentList(uid, null, null, page, pageSize, AppReqID.get_personal_recruitment_list);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent; a failed reply steps it back.
		page++;
		firstVisiblePosition=xListView.getFirstVisiblePosition();
		AppHttp.getInstance().getRecruitmentList(uid, null, null, page, pageSize, AppReqID.get_personal_recruitment_list);
		
	}
	@Override
	public void onBackPressed() {
		if(deleteFlag){
			setResult(RESULT_OK);
		}else{
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
		
	}
}
