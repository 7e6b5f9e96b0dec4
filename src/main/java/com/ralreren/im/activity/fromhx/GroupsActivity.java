/*
 * Lists the user's groups with a search box that filters them by name, and routes row taps to the
 * public-groups, map-picker or chat screens. The list starts from the app-wide my-groups list. It
 * is fetched again on every resume and after an OK return from the new-group or chat screens.
 * Replies arrive in mHandler, which replaces groupList, rebuilds the adapter and stores the list
 * back in the app. The first row opens public groups near the current location, or the map picker
 * when location is off or unavailable. The picked point is saved before public groups opens.
 */
package com.ralreren.im.activity.fromhx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.ralreren.im.adapter.GroupAdapter;
import com.ralreren.im.bean.GroupInfoBean;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.framework.LocationUtils;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "群组"界面
 */
public class GroupsActivity extends BaseSearchActivity {
	// 公有群跳转baidumap的请求码
	private static final int REQUEST_CODE_BAIDU_MAP = 1002;
	// 创建群请求码
	private static final int REQUEST_CODE_NEW_GROUP = 1001;
	/**
	 * Request code for the chat screen; a RESULT_OK return from it triggers a list refresh.
	 */
	private static final int ChatActivityRequestCode = 1003;
	// 群组列表适配器
	private GroupAdapter groupAdapter;

	private ListView groupListView;

	// 群组列表
	private List<GroupInfoBean> groupList;

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is in place when replies to getGroupList come
		// back.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// 群组列表返回
				case AppReqID.get_group_list:
					// Hides the loading bar that onActivityResult shows before a refresh.
					cancelLoadingBar();

					Integer status = (Integer) JsonUtils.get(msg.obj+"", "status");

					String info = (String) JsonUtils.get(msg.obj+"", "info");

					if (status != null && status == 1) {
						groupList = JsonUtils.parseList(msg.obj + "",
								"res", GroupInfoBean.class);

						// On a missing res array the method returns early, so the adapter keeps
						// showing its previous list and the app-wide list is not updated.
						if (groupList == null) {
							groupList = new ArrayList<GroupInfoBean>();
							return;
						}
						// 设置适配器
						groupAdapter = new GroupAdapter(groupList, getContext(),
								groupListView);
						groupListView.setAdapter(groupAdapter);
						groupAdapter.notifyDataSetChanged();
						// Saves the fetched list app-wide; findViewById reads it back as the
						// starting list next time the screen is built.
						HeimaApp.getInstance().setMyGroupsList(groupList);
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
	public void onResume() {
		super.onResume();
		// Fetches the group list each time the screen comes to the foreground; the reply is
		// handled in mHandler.
		AppHttp.getInstance().getGroupList("", "", "1");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void findViewById() {
		setContentView(R.layout.groups);
		super.findViewById();
		BaseActivity.TitleRes leftRes = new BaseActivity.TitleRes(R.drawable.title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// "新建" opens NewGroupActivity for a result; a RESULT_OK return makes onActivityResult
		// fetch the list again.
		BaseActivity.TitleRes rightRes = new BaseActivity.TitleRes(0, "新建", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(GroupsActivity.this,
						NewGroupActivity.class), REQUEST_CODE_NEW_GROUP);
			}
		});
		BaseActivity.TitleRes midRes = new BaseActivity.TitleRes(0, "群组", null);
		setTitle(leftRes,midRes,rightRes);
		mSearchEdit.setHint("按照群名称搜索");
		groupListView = (ListView) findViewById(R.id.listview);
		// Shows the cached app-wide list at once, before the network reply arrives.
		if (groupList == null) {
			groupList = HeimaApp.getInstance().getMyGroupsList();
		}
		groupAdapter = new GroupAdapter(groupList, this, groupListView);
		groupListView.setAdapter(groupAdapter);
		// 小组列表item点击事件
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
					// Positions 0 and 1 are handled as fixed rows, so groups start at position 2.
					if (position == 0) {// 第一项：公开群组，需要位置信息
						if (LocationUtils
								.isOPen(GroupsActivity.this.getContext())) {
							Location curlocation = LocationUtils
									.getLocation(GroupsActivity.this
											.getContext());
							// Location is checked again together with the fix, so a null location
							// falls back to the map picker.
							if (LocationUtils
									.isOPen(GroupsActivity.this.getContext())
									&& curlocation != null) {
								// 带当前位置跳转到公开群组列表
								Intent intent = new Intent(GroupsActivity.this
										.getContext(),
										PublicGroupsActivity.class);
								intent.putExtra("latitude",
										curlocation.getLatitude());
								intent.putExtra("longitude",
										curlocation.getLongitude());
								GroupsActivity.this.getContext()
										.startActivity(intent);
							} else {
								// 无法定位时到baidumap选点
								GroupsActivity.this.getContext()
										.startActivityForResult(new Intent(GroupsActivity.this
														.getContext(),
												BaiduMapActivity.class),
												REQUEST_CODE_BAIDU_MAP);
							}

						} else {
							GroupsActivity.this.getContext()
									.startActivityForResult(new Intent(GroupsActivity.this
													.getContext(),
											BaiduMapActivity.class),
											REQUEST_CODE_BAIDU_MAP);
						}

					} else if (position == 1) {
						// 第二项不处理点击
					} else {// 点击某个群组后，进相应群的聊天界面
						// Subtracts the two fixed rows; for example, a tap at position 5 opens
						// adapter item 3.
						GroupInfoBean groupInfoBean = groupAdapter
								.getItem(position - 2);
						Intent intent = new Intent(GroupsActivity.this,
								ChatActivity.class);
						intent.putExtra("chatType", 2);
						intent.putExtra("uid", groupInfoBean.getUid());
						intent.putExtra("groupID", groupInfoBean.getId());
						intent.putExtra("username", groupInfoBean.getName());
						intent.putExtra("emusername",
								groupInfoBean.getEgroupId());
						intent.putExtra("toIsVip", "0");
						Bundle bundle = new Bundle();
						bundle.putSerializable("GroupInfoBean", groupInfoBean);
						intent.putExtras(bundle);

						startActivityForResult(intent,ChatActivityRequestCode);
					}

				}

		});
		groupListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touching the list hides the keyboard; returning false still lets the list handle
				// the scroll or click.
				hideKeyboard();
				return false;
			}
		});

	}
	
	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// Filters again on every edit of the search box.
		filterData(s.toString());
	}

	/**
	 * 根据关键字过滤数据
	 * 
	 * @param filterStr
	 *            关键字
	 */
	private void filterData(String filterStr) {
		List<GroupInfoBean> filterDateList = new ArrayList<GroupInfoBean>();
		// An empty query shows the full groupList again.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = groupList;
		} else {
			filterDateList.clear();
			for (GroupInfoBean group : groupList) {
				// String.indexOf is case-sensitive, so a name matches only if it contains the
				// query exactly; for example, "ab" matches "xaby" but not "xAby".
				if (group.getName().indexOf(filterStr.toString()) != -1) {
					filterDateList.add(group);
				}
			}
		}
		// A new adapter is built for each filter result rather than updating the old one.
		groupAdapter = new GroupAdapter(filterDateList, getContext(), groupListView);
		groupListView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_NEW_GROUP: // 新建群组之后的返回
				showLoadingBar();
				AppHttp.getInstance().getGroupList("", "", "1");
				break;
			case REQUEST_CODE_BAIDU_MAP: // 地图选点后的返回
				// The fixed coordinates are used only when the result lacks these extras.
				double lati = data.getDoubleExtra("latitude",39.984081);
				double longi = data.getDoubleExtra("longitude",116.306909);
				String address = data.getStringExtra("address");
				// The chosen point is stored under the current user's uid.
				int uid = HeimaApp.getUserInfo().getUid();
				AppLogic.saveLastLatitude(uid, lati);
				AppLogic.saveLastLongitude(uid, longi);
				// An address is saved only when it is non-null and non-empty.
				if (address != null && !address.equals(""))
					AppLogic.saveLastAddress(uid, address);
				// 带选中的位置跳转到公开群组列表
				Intent intent = new Intent(getContext(),PublicGroupsActivity.class);
				intent.putExtra("latitude", lati);
				intent.putExtra("longitude", longi);
				getContext().startActivity(intent);

				break;
			case ChatActivityRequestCode:// 从聊天界面返回后刷新群组列表
				showLoadingBar();
				AppHttp.getInstance().getGroupList("", "", "1");
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void back(View view) {
		finish();
	}
}
