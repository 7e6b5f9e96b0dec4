/*
 * Lists phone contacts who have accounts but are not yet friends, so the user can invite or add
 * them. onCreate reads every phone entry from the contacts provider and sends all the numbers as
 * one comma-separated string to friendsSearchContact, keeping a mobile-to-contact map. The handler
 * matches each returned user back to that map to show the local contact name, drops those already
 * friends and binds the rest. Typing in the search box then filters that list through filterData.
 * Clicking a row either opens an SMS invitation or sends a friend request, whose reply also comes
 * back to the handler.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.ralreren.im.adapter.FriendsAddContactAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.db.UserUtil;
import com.util.framework.Alert;
import com.util.framework.ImmUtils;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录搜索
 */
public class FriendsAddContactActivity extends BaseSearchActivity {
	private ListView mListView;
	private FriendsAddContactAdapter mAdapter;
	/**
	 * Users from the last server result, narrowed to non-friends; filterData reads from this list.
	 */
	private List<UserInfoBean> items = new ArrayList<UserInfoBean>();
	/**
	 * Keyed by the mobile string exactly as read from the contacts; a number listed twice maps to
	 * the last contact read.
	 */
	private Map<String, UserInfoBean> mobiles;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case AppReqID.friends_search_contact:// 通讯录匹配结果
					cancelLoadingBar();
					ImmUtils.hide(getContext());

					// The server result is parsed into items; afterwards items holds only what is
					// shown (showItems), so filterData never brings friends back.
					items = JsonUtils.parseList("" + msg.obj, "res", UserInfoBean.class);
					List<UserInfoBean> showItems = new ArrayList<UserInfoBean>();
					if (items != null) {
						for (UserInfoBean item : items) {
							// The lookup needs the returned mobile to equal the key string that
							// was sent, and the contact's name then replaces the server's
							// username.
							UserInfoBean tmp = mobiles.get(item.getMobile());
							item.setUsername(tmp.getUsername());
							// Entries whose isfriends equals 1 are left out of the displayed list.
							if (item.getIsfriends() != 1) {
								showItems.add(item);
							}
						}
						items = showItems;
						mAdapter = new FriendsAddContactAdapter(getContext(), showItems);
						mListView.setAdapter(mAdapter);
					} else {
						items = showItems;
						mAdapter = new FriendsAddContactAdapter(getContext(), showItems);
						mListView.setAdapter(mAdapter);
					}

					break;
				case AppReqID.friends_add:// 加好友请求

					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = (String) JsonUtils.get((String) msg.obj, "info");
					// Status 1 shows a waiting notice and status 0 shows the server's info text;
					// no other value shows anything.
					if (status != null && status.intValue() == 1) {
						Alert.toast("等待对方审核~");
					} else if (status.intValue() == 0) {
						Alert.toast(info);
					}
					break;
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);

		// This local list hides the field items; it only feeds the request string and the mobiles
		// map.
		ArrayList<UserInfoBean> items = getAllContactPhones();
		StringBuilder sb = new StringBuilder();
		mobiles = new HashMap<String, UserInfoBean>();
		// Commas go only between entries, so numbers a, b and c give "a,b,c".
		for (Iterator<UserInfoBean> it = items.iterator(); it.hasNext();) {
			UserInfoBean item = it.next();
			sb.append(item.getMobile());
			if (it.hasNext()) {
				sb.append(",");
			}
			mobiles.put(item.getMobile(), item);
		}

		// The loading bar stays up until the friends_search_contact reply cancels it in the
		// handler.
		showLoadingBar();
		AppHttp.getInstance().friendsSearchContact(sb.toString());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfoBean userInfoBeanItem = (UserInfoBean) parent.getItemAtPosition(position);
				// Status 0 opens the SMS compose screen with an invitation text. Status 1 for
				// someone who is not a local friend sends a friend request with a greeting built
				// from the current user's name. Any other row does nothing.
				if (userInfoBeanItem.getStatus() == 0) {

					Uri uri = Uri.parse("smsto:" + userInfoBeanItem.getMobile());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "我正在用【小黑马APP】，还不错哦，快下载来找我");
					startActivity(it);
				} else if (userInfoBeanItem.getStatus() == 1
						&& !UserUtil.isFriendByUid(userInfoBeanItem.getUid())) {
					String friendUid = userInfoBeanItem.getUid() + "";
					String type = "add";
					int appReqID = AppReqID.friends_add;
					String msg = "我是" + HeimaApp.getUserInfo().getUsername() + ";申请加您为好友！";
					AppHttp.getInstance().friendsAddAgree(friendUid, type, appReqID, msg);
				}

			}
		});

	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.friends_add_contact);
		super.findViewById();
		setCommonTitle("通讯录好友");
		mListView = (ListView) findViewById(R.id.listview);
		mSearchEdit.setHint("快速筛选");
	}

	/**
	 * Reads every phone data row and makes one UserInfoBean per number, so a contact with two
	 * numbers gives two items. Column indices are looked up on each row, and the cursor is closed
	 * before the list is returned.
	 */
	private ArrayList<UserInfoBean> getAllContactPhones() {
		ContentResolver resolver = getContentResolver();
		// 获得所有的联系人
		Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		int phoneCount = phones.getCount();
		ArrayList<UserInfoBean> items = new ArrayList<UserInfoBean>(phoneCount);
		// 循环遍历
		if (phones.moveToFirst()) {
			while (!phones.isAfterLast()) {
				// 获得联系人的电话号码的列的索引
				int indexNum = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				// 获得联系人姓名的列的索引
				int indexName = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				// 按照索引值来获得电话号码和联系人姓名
				String phoneNumber = phones.getString(indexNum);
				String contactName = phones.getString(indexName);

				UserInfoBean item = new UserInfoBean();
				item.setUsername(contactName);
				item.setMobile(phoneNumber);

				items.add(item);

				// 移到下一位
				phones.moveToNext();
			}
		}
		if(!phones.isClosed()){
			phones.close();
		}
		return items;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		filterData(s.toString());
	}

	/**
	 * Empty text restores the whole of items. Otherwise it keeps entries whose name or mobile
	 * contains the text as a case-sensitive substring, so "13" matches any number containing 13.
	 * An existing adapter is given the new list.
	 */
	private void filterData(String filterStr) {
		List<UserInfoBean> filterDateList = new ArrayList<UserInfoBean>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = items;
		} else {
			filterDateList.clear();
			for (int i = 0; i < items.size(); i++) {
				UserInfoBean friendBean = items.get(i);
				if (friendBean.getUsername().indexOf(filterStr) != -1 || friendBean.getMobile().indexOf(filterStr) != -1) {
					filterDateList.add(friendBean);
				}
			}
		}
		if (mAdapter == null) {
			mAdapter = new FriendsAddContactAdapter(getContext(), filterDateList);
			mAdapter.notifyDataSetChanged();

		} else {
			mAdapter.setItems(filterDateList, true);
		}
	}
}
