/*
 * Robolectric tests of the friend screens against the seeded test server, whose Store is changed
 * directly to set up friendships, requests, posts and locations and read afterwards to check what
 * the app sent. Each test logs a user in through main(), which also keeps the main screen's
 * controller in mainScreen so a test can pause, stop or restart it while another screen is in
 * front. Screens are built from the Intents the previous screen started, and dialog results are
 * handed back by hand through answer(). Lists are read through shown() for the friend list, with
 * its fixed rows, and through names() for lists wrapped with header and footer rows. Location
 * tests swap in a LocationManager shadow and set fixes before the nearby screen asks for them.
 */
package com.ralreren.im;

import static com.ralreren.im.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppData;

import com.ralreren.im.activity.FriendsAddContactActivity;
import com.ralreren.im.activity.FriendsAddInterestActivity;
import com.ralreren.im.activity.FriendsAddMainActivity;
import com.ralreren.im.activity.FriendsNetFromHeimaActivity;
import com.ralreren.im.activity.FriendsOfMyFriendsActivity;
import com.ralreren.im.activity.NearPersonsActivity;
import com.ralreren.im.activity.NewFriendsActivity;
import com.ralreren.im.activity.PersonDetailActivity;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.activity.fromhx.BaiduMapActivity;
import com.ralreren.im.activity.html5.JoinInActivity;
import com.ralreren.im.adapter.FriendsListAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.common.activity.PopDialogActivity;
import com.ralreren.im.server.Store;
import com.ralreren.im.server.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	/**
	 * The one password every seeded user and every login in this class shares.
	 */
	private static final String PW = "pw123456";

	/** 新用户，名字 = 前缀 + 手机号尾数 */
	private static User user(String prefix) throws Exception {
		String m = mobile();
		// Keeps the mobile from index 7 on, so for a mobile 13800001234 the prefix "Bob" gives
		// "Bob1234"; the prefix sets where the name sorts in the friend list.
		return server().seedUser(prefix + m.substring(7), m, PW);
	}

	private static String name(User u) {
		return u.get("username");
	}

	private static Store store() throws Exception {
		return server().store;
	}

	/**
	 * Adds each pair to the store in both directions, so either user sees the other as a friend.
	 */
	private static void befriend(User a, User... others) throws Exception {
		for (User b : others) {
			store().friendsOf(a.uid).add(b.uid);
			store().friendsOf(b.uid).add(a.uid);
		}
	}

	/**
	 * Set by each call to main() and used by tests to drive the main screen through pause, stop,
	 * restart and resume.
	 */
	private static ActivityController<MainActivity> mainScreen;

	/** 登录后的主界面，点开 tabId */
	private static MainActivity main(User me, int tabId) throws Exception {
		mainScreen = Robolectric.buildActivity(MainActivity.class, login(me.get("mobile"), PW)).setup();
		click(mainScreen.get(), tabId);
		return mainScreen.get();
	}

	private static View tab(MainActivity main, String fragment) {
		// Reads the fragment from a private field of MainActivity by name, so a renamed field
		// fails here with a reflection error.
		return ((Fragment) ReflectionHelpers.getField(main, fragment)).getView();
	}

	/** 人脉页的好友列表，等到显示的好友（按显示顺序）正是 names */
	private static ListView friends(MainActivity main, String... names) throws Exception {
		final ListView list = (ListView) tab(main, "friendsFragment").findViewById(R.id.friend_list);
		// Waits until the shown friends equal names in this exact order, not only until they are
		// present.
		waitFor("friends " + Arrays.toString(names), () -> shown(list).equals(Arrays.asList(names)));
		return list;
	}

	private static List<String> shown(ListView list) {
		FriendsListAdapter a = (FriendsListAdapter) list.getAdapter();
		List<String> names = new ArrayList<>();
		// The adapter has three fixed rows before the friends and one after them, and getItem
		// takes the friend's own index; with two friends the count is 6, the loop runs for i = 3
		// and 4, and it reads items 0 and 1.
		for (int i = 3; i < a.getCount() - 1; i++) {
			names.add(a.getItem(i - 3).getUsername());
		}
		return names;
	}

	/** 列表（XListView 去掉头尾）里的名字 */
	private static List<String> names(ListView list) {
		ListAdapter a = list.getAdapter();
		// XListView wraps its adapter in a HeaderViewListAdapter; unwrapping keeps its header and
		// footer out of the names, and a missing adapter gives an empty list.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> names = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			names.add(((UserInfoBean) a.getItem(i)).getUsername());
		}
		return names;
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Failing on the Intent's target first makes a wrong screen show up as a class-name
		// mismatch rather than as a missing view later.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** from 打开的对话框：点 button，把结果交回 from */
	private static <T extends Activity> T answer(Activity from, Intent dialog, Class<T> cls, int button) {
		T d = start(cls, dialog);
		click(d, button);
		// The dialog's result code and data are handed to from by hand, because the test runner
		// does not deliver activity results itself.
		shadowOf(from).receiveResult(dialog, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		return d;
	}

	/** 人脉页 "添加好友" → 添加好友页 */
	private static FriendsAddMainActivity addFriendHub(User me) throws Exception {
		// tab_4 is the friends tab, and the title's right text opens the add-friend page.
		MainActivity main = main(me, R.id.tab_4);
		tab(main, "friendsFragment").findViewById(R.id.title_right_text).performClick();
		return start(FriendsAddMainActivity.class, nextStarted(main));
	}

	/** 添加好友页按名字/手机号搜索，等结果到 */
	private static FriendsAddInterestActivity search(FriendsAddMainActivity hub, String val) throws Exception {
		type(hub, R.id.search_edit, val);
		click(hub, R.id.search_btn);
		FriendsAddInterestActivity found = start(FriendsAddInterestActivity.class, nextStarted(hub));
		ListView list = (ListView) found.findViewById(R.id.listview);
		// The condition is also met while the adapter is null, so for a search with no match the
		// wait ends without results.
		waitFor("search", () -> list.getAdapter() == null || list.getAdapter().getCount() > 0);
		return found;
	}

	@Test
	public void filterJumpAndOpenFriendProfile() throws Exception {
		User me = user("u"), bob = user("Bob"), li = user("李"), zhang = user("张");
		befriend(me, zhang, li, bob);
		MainActivity main = main(me, R.id.tab_4);
		// The order Bob, 李, 张 is the list's own sort, not the order the friends were added in.
		ListView list = friends(main, name(bob), name(li), name(zhang));
		assertEquals(3, AppData.getInstance().friendsQueryList().size());

		View tab = tab(main, "friendsFragment");
		((EditText) tab.findViewById(R.id.search_edit)).setText(zhang.get("mobile").substring(3));
		assertEquals(Arrays.asList(name(zhang)), shown(list));
		assertEquals(View.GONE, tab.findViewById(R.id.sidebar).getVisibility());
		((EditText) tab.findViewById(R.id.search_edit)).setText("");

		View bar = tab.findViewById(R.id.sidebar);
		// The touch lands at 26.5/28 of the bar's height, the middle of slot 26 of 28 equal slots
		// counting from 0, which the test takes to be the Z entry.
		float y = bar.getHeight() * (('Z' - 'A' + 1.5f) / 28);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Position 5 is the three fixed rows plus index 2, where zhang sorts after Bob and 李.
		assertEquals(5, list.getSelectedItemPosition());

		// The position and one post are added on the server before the profile opens, so the
		// profile must show "合伙人" and a post count of 1.
		zhang.set("position", "合伙人");
		Map<String, Object> post = new HashMap<>();
		post.put("uid", zhang.uid);
		store().posts.add(post);
		// Position 5 is zhang's row, the same row the sidebar selected.
		list.performItemClick(null, 5, 5);
		PersonDetailActivity detail = start(PersonDetailActivity.class, nextStarted(main));
		waitFor("profile", () -> text(detail, R.id.et_position).equals("合伙人") && text(detail, R.id.tv_dongtai_count).equals("1"));
		assertEquals(zhang.get("mobile"), text(detail, R.id.tv_mobile));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearLayout_is_friend).getVisibility());
		// The visit is stored as a map of boxed values, so the uids are boxed before equals; uid
		// is the visitor and fuid the person visited.
		waitFor("visit recorded", () -> store().visitors.stream()
				.anyMatch(v -> Integer.valueOf(me.uid).equals(v.get("uid")) && Integer.valueOf(zhang.uid).equals(v.get("fuid"))));
		// A full stop and restart cycle of the main screen must leave the friend list unchanged.
		mainScreen.pause().stop().restart().resume();
		assertEquals(Arrays.asList(name(bob), name(li), name(zhang)), shown(list));
	}

	@Test
	public void callFriendAfterConfirm() throws Exception {
		User me = user("u"), li = user("李");
		befriend(me, li);
		MainActivity main = main(me, R.id.tab_4);
		ListView list = friends(main, name(li));
		// Adapter position 3 is the first friend, here 李; tapping its mobile asks for confirmation
		// before any call.
		list.getAdapter().getView(3, null, list).findViewById(R.id.friend_mobile).performClick();
		Intent confirm = nextStarted(main);
		assertEquals("您是否呼叫:" + li.get("mobile"), confirm.getStringExtra("msg"));
		// Only after the confirm dialog returns its OK result does the main screen start the call
		// Intent.
		answer(main, confirm, PopDialogActivity.class, R.id.btn_ok);
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + li.get("mobile"), call.getDataString());
	}

	@Test
	public void deleteFriendShownByFilter() throws Exception {
		User me = user("u"), bob = user("Bob"), li = user("李");
		befriend(me, bob, li);
		MainActivity main = main(me, R.id.tab_4);
		ListView list = friends(main, name(bob), name(li));
		((EditText) tab(main, "friendsFragment").findViewById(R.id.search_edit)).setText(name(li));
		// Position 3 is the first friend of the filtered list, which holds only 李, so the delete
		// must target 李 and not Bob.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		Intent ask = nextStarted(main);
		assertEquals("确定要删除该好友吗？", ask.getStringExtra("msg"));
		answer(main, ask, AlertDialogActivity.class, R.id.btn_ok);
		waitFor("deleted", () -> shown(list).isEmpty());
		// The delete must reach both the server store and the local friend table, and leave Bob in
		// both.
		assertFalse(store().friendsOf(me.uid).contains(li.uid));
		assertTrue(store().friendsOf(me.uid).contains(bob.uid));
		assertFalse(AppData.getInstance().isFriends(li.uid));
		assertTrue(AppData.getInstance().isFriends(bob.uid));
		((EditText) tab(main, "friendsFragment").findViewById(R.id.search_edit)).setText("");
		assertEquals(Arrays.asList(name(bob)), shown(list));
	}

	@Test
	public void deleteRefusedByServerKeepsFriend() throws Exception {
		User me = user("u"), li = user("李");
		befriend(me, li);
		MainActivity main = main(me, R.id.tab_4);
		ListView list = friends(main, name(li));
		// Removing the friendship on the server first makes the server refuse the delete, which
		// the app reports with a toast while keeping 李 in the list.
		store().friendsOf(me.uid).remove(li.uid);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		answer(main, nextStarted(main), AlertDialogActivity.class, R.id.btn_ok);
		waitFor("refusal", () -> ShadowToast.showedToast("对方不是您的好友"));
		assertEquals(Arrays.asList(name(li)), shown(list));
	}

	@Test
	public void searchPeopleByNameOrMobile() throws Exception {
		User me = user("u"), wang = user("王");
		FriendsAddMainActivity hub = addFriendHub(me);
		FriendsAddInterestActivity found = search(hub, wang.get("mobile"));
		assertEquals(Arrays.asList(name(wang)), names((ListView) found.findViewById(R.id.listview)));

		// A search that matches nobody shows the empty-text block (the parent of empty_text) and
		// hides the list.
		FriendsAddInterestActivity none = search(hub, "无此人" + wang.get("mobile"));
		assertEquals(View.VISIBLE, ((View) none.findViewById(R.id.empty_text).getParent()).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.listview).getVisibility());
	}

	/** 通讯录：名字、号码 */
	public static class Contacts extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; query reads it, so it must not be
		 * null then.
		 */
		static String[][] rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			for (String[] r : rows) {
				c.addRow(r);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void findFriendsFromContacts() throws Exception {
		User me = user("u"), wang = user("王"), li = user("李");
		// Three contacts cover three cases: wang is registered and not a friend, 李 is registered
		// and already a friend, and the stranger's number is not registered.
		befriend(me, li);
		String stranger = mobile();
		Contacts.rows = new String[][] { { "老王", wang.get("mobile") }, { "李同学", li.get("mobile") }, { "邻居", stranger } };
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

		FriendsAddMainActivity hub = addFriendHub(me);
		click(hub, R.id.friends_add_2);
		FriendsAddContactActivity contacts = start(FriendsAddContactActivity.class, nextStarted(hub));
		ListView list = (ListView) contacts.findViewById(R.id.listview);
		// Only 老王 and 邻居 are listed, because the app leaves out contacts who are already friends.
		waitFor("matches", () -> names(list).equals(Arrays.asList("老王", "邻居")));
		type(contacts, R.id.search_edit, "邻");
		// Clearing the filter must rebuild the list without the existing friend.
		type(contacts, R.id.search_edit, ""); // 清空筛选：好友（李同学）不回来
		assertEquals(Arrays.asList("老王", "邻居"), names(list));

		// A registered contact (row 0) gets a friend request, stored under the key "me uid-wang
		// uid".
		list.performItemClick(null, 0, 0);
		waitFor("request sent", () -> ShadowToast.showedToast("等待对方审核~"));
		assertTrue(store().friendRequests.containsKey(me.uid + "-" + wang.uid));

		// An unregistered number (row 1) opens an SMS Intent to that number instead of sending a
		// request.
		list.performItemClick(null, 1, 1);
		Intent sms = nextStarted(contacts);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + stranger, sms.getDataString());
	}

	@Test
	public void sendFriendRequestFromProfile() throws Exception {
		User me = user("u"), wang = user("王");
		FriendsAddInterestActivity found = search(addFriendHub(me), wang.get("mobile"));
		((ListView) found.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		PersonDetailActivity detail = start(PersonDetailActivity.class, nextStarted(found));
		click(detail, R.id.btn_bottom_add);
		Intent ask = nextStarted(detail);
		// The request dialog is prefilled with a greeting built from my username, and that exact
		// text must reach the server.
		assertEquals("我是" + name(me) + ",想加您为好友", ask.getStringExtra("editTextString"));
		answer(detail, ask, AlertDialogActivity.class, R.id.btn_ok);
		waitFor("request sent", () -> ShadowToast.showedToast("等待对方验证"));
		assertEquals("我是" + name(me) + ",想加您为好友", store().friendRequests.get(me.uid + "-" + wang.uid));
		// Once the request is sent, the profile hides its add bar.
		assertEquals(View.GONE, detail.findViewById(R.id.bottom_relativeLayout_add).getVisibility());
	}

	@Test
	public void acceptAndIgnoreFriendRequests() throws Exception {
		User me = user("u"), bob = user("Bob"), li = user("李"), zhang = user("张");
		befriend(me, bob);
		// Request keys read "from-to": 李 and 张 asked me, and the me-to-李 entry is my own outgoing
		// request, so the list shows only 李 and 张.
		store().friendRequests.put(li.uid + "-" + me.uid, "我是李");
		store().friendRequests.put(me.uid + "-" + li.uid, "我是我");
		store().friendRequests.put(zhang.uid + "-" + me.uid, "我是张");
		MainActivity main = main(me, R.id.tab_3);
		tab(main, "messageTabFragment").findViewById(R.id.item_relativeLayout).performClick();
		NewFriendsActivity requests = start(NewFriendsActivity.class, nextStarted(main));
		// The main screen is paused and stopped while the requests screen is in front, and
		// restarted at the end, so it has to pick up the new friend when it comes back.
		mainScreen.pause().stop();
		ListView list = (ListView) requests.findViewById(R.id.listview);
		waitFor("requests", () -> names(list).equals(Arrays.asList(name(li), name(zhang))));

		// Tapping a request accepts it, which must add 李 on the server and in the local friend
		// table.
		list.performItemClick(null, 0, 0);
		waitFor("accepted", () -> store().friendsOf(me.uid).contains(li.uid));
		waitFor("added locally", () -> AppData.getInstance().isFriends(li.uid));

		// A long press on 张's row asks "忽略请求"; confirming removes the request and adds no
		// friendship.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Intent ask = nextStarted(requests);
		assertEquals("忽略请求", ask.getStringExtra("msg"));
		answer(requests, ask, AlertDialogActivity.class, R.id.btn_ok);
		waitFor("ignored", () -> names(list).equals(Arrays.asList(name(li))));
		assertFalse(store().friendRequests.containsKey(zhang.uid + "-" + me.uid));
		assertFalse(store().friendsOf(me.uid).contains(zhang.uid));

		mainScreen.restart().resume();
		click(main, R.id.tab_4);
		// After restart the friends tab must show Bob and the accepted 李, in sort order.
		assertEquals(Arrays.asList(name(bob), name(li)), shown((ListView) tab(main, "friendsFragment").findViewById(R.id.friend_list)));
	}

	@Test
	public void friendsOfFriendsWithCommonCountAndPaging() throws Exception {
		User me = user("u"), f1 = user("F"), f2 = user("G");
		befriend(me, f1, f2);
		// top shares both of my friends, while each of the ten R users shares only f1, which gives
		// eleven candidates.
		User top = user("共");
		befriend(top, f1, f2);
		for (int i = 0; i < 10; i++) {
			befriend(user("R"), f1);
		}
		MainActivity main = main(me, R.id.tab_4);
		ListView friends = friends(main, name(f1), name(f2));
		// Adapter position 1 is one of the fixed rows, the entry to the friends-of-friends screen.
		friends.getAdapter().getView(1, null, friends).findViewById(R.id.linearLayout_friend_list_item).performClick();
		FriendsOfMyFriendsActivity fof = start(FriendsOfMyFriendsActivity.class, nextStarted(main));
		ListView list = (ListView) fof.findViewById(R.id.xListview);
		// The first page holds ten, with top first because its two common friends outnumber the
		// one shared by each R user.
		waitFor("page 1", () -> names(list).size() == 10);
		assertEquals(name(top), names(list).get(0));
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("有2个共同好友", ((TextView) row.findViewById(R.id.tv_common_friend_number)).getText().toString());

		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The XListView footer is the last adapter row; tapping its content loads the next page,
		// which holds the eleventh candidate.
		a.getView(a.getCount() - 1, null, list).findViewById(coffee.lib.R.id.xlistview_footer_content).performClick();
		waitFor("page 2", () -> names(list).size() == 11);
	}

	@Test
	public void heimaNetworkSearchAndIndustry() throws Exception {
		// hmroleId 1 marks a network member; setting it on me hides the join message.
		User me = user("u").set("hmroleId", 1);
		String corp = "星河" + me.uid;
		User fin = user("金").set("hmroleId", 1).set("tradeId", 2).set("tradeName", "金融").set("corp", corp);
		User edu = user("教").set("hmroleId", 1).set("tradeId", 3).set("tradeName", "教育").set("corp", corp);
		MainActivity main = main(me, R.id.tab_4);
		ListView friends = (ListView) tab(main, "friendsFragment").findViewById(R.id.friend_list);
		// Adapter position 0 is the fixed row that opens the network screen.
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.linearLayout_friend_list_item).performClick();
		FriendsNetFromHeimaActivity net = start(FriendsNetFromHeimaActivity.class, nextStarted(main));
		ListView list = (ListView) net.findViewById(R.id.xListview);
		assertEquals(View.GONE, net.findViewById(R.id.tv_join_in_msg).getVisibility());
		waitFor("first page", () -> !names(list).isEmpty());

		type(net, R.id.search_edit, corp);
		// Both users share the corp name made from my uid, so a search for it returns exactly fin
		// and edu.
		waitFor("search", () -> names(list).equals(Arrays.asList(name(fin), name(edu))));

		click(net, R.id.tv_heima_friend_middle);
		// Item 1 of the industry dialog has to keep fin, drop edu, and set the label to "金融".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor("industry", () -> names(list).contains(name(fin)) && !names(list).contains(name(edu)));
		assertEquals("金融", text(net, R.id.tv_heima_friend_middle));
	}

	@Test
	public void heimaNetworkLoadMoreKeepsFirstPage() throws Exception {
		User me = user("u").set("hmroleId", 1);
		// Eleven members plus me give more than one page of ten.
		for (int i = 0; i < 11; i++) {
			user("会").set("hmroleId", 1);
		}
		MainActivity main = main(me, R.id.tab_4);
		ListView friends = (ListView) tab(main, "friendsFragment").findViewById(R.id.friend_list);
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.linearLayout_friend_list_item).performClick();
		FriendsNetFromHeimaActivity net = start(FriendsNetFromHeimaActivity.class, nextStarted(main));
		ListView list = (ListView) net.findViewById(R.id.xListview);
		waitFor("first page", () -> names(list).size() == 10);
		List<String> first = names(list);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		a.getView(a.getCount() - 1, null, list).findViewById(coffee.lib.R.id.xlistview_footer_content).performClick();
		waitFor("page 2 after page 1", () -> names(list).size() > 10);
		// Loading more must append after the first page and leave its ten names in place and in
		// order.
		assertEquals(first, names(list).subList(0, 10));
	}

	@Test
	public void heimaNetworkNonMemberSeesJoinPage() throws Exception {
		User me = user("u");
		// me has no hmroleId, so the list still loads members but the join message shows, and
		// tapping it opens the join page at GlobalConstant.JOIN_IN.
		User member = user("会").set("hmroleId", 1);
		MainActivity main = main(me, R.id.tab_4);
		ListView friends = (ListView) tab(main, "friendsFragment").findViewById(R.id.friend_list);
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.linearLayout_friend_list_item).performClick();
		FriendsNetFromHeimaActivity net = start(FriendsNetFromHeimaActivity.class, nextStarted(main));
		ListView list = (ListView) net.findViewById(R.id.xListview);
		waitFor("one page", () -> names(list).contains(name(member)));
		assertEquals(View.VISIBLE, net.findViewById(R.id.tv_join_in_msg).getVisibility());
		click(net, R.id.tv_join_in_msg);
		JoinInActivity join = start(JoinInActivity.class, nextStarted(net));
		assertEquals(GlobalConstant.JOIN_IN, shadowOf((WebView) join.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The fix is stamped with the current time.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** 目标版本 22 的设备上 addGpsStatusListener 照常可用（Robolectric 在新 SDK 上一律抛异常） */
	@Implements(LocationManager.class)
	public static class OldGpsStatus extends ShadowLocationManager {
		@Implementation
		protected boolean addGpsStatusListener(android.location.GpsStatus.Listener listener) {
			return true;
		}
	}

	@Test
	@Config(shadows = OldGpsStatus.class)
	public void nearbyPeopleSortedByDistance() throws Exception {
		User me = user("u"), near = user("近"), far = user("远");
		// 0.05 degrees of latitude is about 5.5 km from my fix at 39.90, and 0.001 degrees is
		// about 111 m, so near must sort first and show "<200m".
		store().locations.put(far.uid, new double[] { 39.95, 116.30 });
		store().locations.put(near.uid, new double[] { 39.901, 116.30 });
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(39.90, 116.30));

		MainActivity main = main(me, R.id.tab_5);
		tab(main, "myFragment").findViewById(R.id.tv_near_persons).performClick();
		NearPersonsActivity nearby = start(NearPersonsActivity.class, nextStarted(main));
		ListView list = (ListView) nearby.findViewById(R.id.xListview);
		waitFor("nearby", () -> names(list).containsAll(Arrays.asList(name(near), name(far))));
		assertTrue(names(list).indexOf(name(near)) < names(list).indexOf(name(far)));
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(names(list).indexOf(name(near)), null, list);
		assertEquals("<200m", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
		// Opening the nearby screen has to store my own fix on the server.
		assertArrayEquals(new double[] { 39.90, 116.30 }, store().locations.get(me.uid), 1e-9);
		// One more simulated fix is delivered, after which no location listener may remain
		// registered.
		shadowOf(lm).simulateLocation(at(39.90, 116.30));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	@Config(shadows = OldGpsStatus.class)
	public void nearbyWithoutFixGoesThroughMap() throws Exception {
		User me = user("u"), near = user("近");
		store().locations.put(near.uid, new double[] { 31.2305, 121.47 });
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the nearby entry starts the map picker instead of the nearby
		// screen.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		MainActivity main = main(me, R.id.tab_5);
		tab(main, "myFragment").findViewById(R.id.tv_near_persons).performClick();
		Intent pick = nextStarted(main);
		// GPS is turned on with a known fix before the map is built, so the map shows
		// "31.23,121.47" and returns it when confirmed with the title's right text.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(31.23, 121.47));
		BaiduMapActivity map = answer(main, pick, BaiduMapActivity.class, R.id.title_right_text);
		assertEquals("31.23,121.47", text(map, R.id.tv_location));

		// Once the map result is handed back, the main screen starts the nearby screen, and the
		// picked point is stored both on the server and as my last longitude in AppLogic.
		NearPersonsActivity nearby = start(NearPersonsActivity.class, nextStarted(main));
		ListView list = (ListView) nearby.findViewById(R.id.xListview);
		waitFor("nearby", () -> names(list).contains(name(near)));
		assertArrayEquals(new double[] { 31.23, 121.47 }, store().locations.get(me.uid), 1e-9);
		assertEquals(121.47, coffee.frame.logic.AppLogic.getLastLongitude(me.uid), 1e-9);
	}
}
