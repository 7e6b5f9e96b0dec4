/*
 * Robolectric tests that drive the group screens against the test server from TestSupport: finding
 * and filtering the user's groups, group chat, nearby public groups, creating a group, and the
 * details screen for owners and members. Helpers seed users, groups and friendships straight into
 * the server's Store under its lock, then walk the UI the way a user would. groups() logs in,
 * opens the Friends tab and taps its group row; onlyGroupChat and details build on it. Each child
 * screen is opened from the exact intent its parent started, and its result is handed back with
 * result(), so the parent's onActivityResult runs as on a device.
 */
package com.ralreren.im;

import static com.ralreren.im.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;

import coffee.frame.activity.MainActivity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralreren.im.activity.CommonTextEditActivity;
import com.ralreren.im.activity.fromhx.BaiduMapActivity;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.activity.fromhx.ExitGroupDialog;
import com.ralreren.im.activity.fromhx.GroupDetailsActivity;
import com.ralreren.im.activity.fromhx.GroupPickContactsActivity;
import com.ralreren.im.activity.fromhx.NewGroupActivity;
import com.ralreren.im.activity.fromhx.GroupSimpleDetailActivity;
import com.ralreren.im.activity.fromhx.GroupsActivity;
import com.ralreren.im.activity.fromhx.PublicGroupsActivity;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.activity.ReportActivity;
import com.ralreren.im.server.Store;
import com.ralreren.im.server.User;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	/** A device with the app's targetSdkVersion 22 still takes GpsStatus listeners (Robolectric refuses them past API 30). */
	@Implements(LocationManager.class)
	public static class GpsStatusShadow extends ShadowLocationManager {
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}
	}

	private User user() throws Exception {
		// The username is "u" plus the number mobile() returns; the password matches the one
		// groups() logs in with.
		String m = mobile();
		return server().seedUser("u" + m, m, "pw123456");
	}

	/** A group on the server (and, as the backend keeps them in step, on the chat server): owner first, then the members. */
	private Map<String, Object> group(User owner, String name, User... members) throws Exception {
		Store s = server().store;
		// Every Store change in these tests is made while holding its monitor, so the group, its
		// member list and its chat-side twin are filled in one locked step.
		synchronized (s) {
			Map<String, Object> g = s.addGroup(owner.uid, name);
			for (User u : members) {
				// Appends to the stored member list in place, because members() hands back the
				// map's own list.
				members(g).add(u.uid);
			}
			// Runs after the loop so the chat-side group is given the complete member list.
			s.chatGroup(g, members(g));
			return g;
		}
	}

	@SuppressWarnings("unchecked")
	private List<Integer> members(Map<String, Object> g) {
		// The cast is unchecked: "members" holds the uids as Integers. The returned list is the
		// map's own object, so add and remove calls change the stored group, which the
		// refused-removal test relies on.
		return (List<Integer>) g.get("members");
	}

	private void friends(User a, User b) throws Exception {
		Store s = server().store;
		synchronized (s) {
			// Each user goes into the other's set, so the friendship shows from either side.
			s.friendsOf(a.uid).add(b.uid);
			s.friendsOf(b.uid).add(a.uid);
		}
	}

	private void here(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		// Enables the GPS provider and sets its last fix on the shadow; call this before the
		// screen that reads the location is opened or tapped.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first requests have been made.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Hands the child's result back to the screen that started it with this intent. */
	private void result(Activity from, Intent started, Activity child) {
		// The receiving screen must get the same intent that nextStarted returned, so the request
		// code it checks matches.
		shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** How many messages of the chat user is unread (signs the chat SDK in as that user). */
	private int unread(User u, String chatId) {
		// The callbacks do nothing. Every call signs in again, so in one test the dissolve check
		// can read one count for the friend and then one for the removed member.
		EMChatManager.getInstance().login("hm" + u.uid, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		return EMChatManager.getInstance().getConversation(chatId).getUnreadMsgCount();
	}

	/** Picks the first friend in the picker and confirms. */
	private void pickFirst(Activity from, Intent started) throws Exception {
		GroupPickContactsActivity pick = open(GroupPickContactsActivity.class, started);
		ListView list = (ListView) pick.findViewById(R.id.list);
		// Clicking the first row's view marks that friend as picked. Only row 0 is ever picked, so
		// callers give the user exactly the friend they want added.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		click(pick, R.id.title_right_text);
		result(from, started, pick);
	}

	/** From the main screen: Friends tab, its "群组" row (row 2) opens the groups screen. */
	private GroupsActivity groups(User me) throws Exception {
		MainActivity main = open(MainActivity.class, login(me.get("mobile"), "pw123456"));
		click(main, R.id.tab_4);
		ListView friends = (ListView) main.findViewById(R.id.friend_list);
		// Waits until the app holds as many friends as the server has for this user, so the list's
		// rows are built before row 2 is read. With no friends, it waits for a size of 0.
		waitFor("friends", () -> HeimaApp.getInstance().getFriendsList().size() == server().store.friendsOf(me.uid).size());
		friends.getAdapter().getView(2, null, friends).findViewById(R.id.linearLayout_friend_list_item).performClick();
		return open(GroupsActivity.class, nextStarted(main));
	}

	/** Opens the chat of the one group that {@code me} is in, from the group list. */
	private ChatActivity onlyGroupChat(User me) throws Exception {
		GroupsActivity groups = groups(me);
		ListView list = (ListView) groups.findViewById(R.id.listview);
		// The list has two fixed rows (row 0 opens the public groups) and then one row per group,
		// so a count of 3 means exactly one group, and that group sits at position 2.
		waitFor("my groups", () -> list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(2);
		return open(ChatActivity.class, nextStarted(groups));
	}

	/** Opens the details of the chat's group from its title, once its four grid cells are shown. */
	private GroupDetailsActivity details(ChatActivity chat) throws Exception {
		click(chat, R.id.title_middle);
		GroupDetailsActivity d = open(GroupDetailsActivity.class, nextStarted(chat));
		GridView grid = (GridView) d.findViewById(R.id.gridview);
		// The grid shows one cell per member, then an add cell and a remove cell, so four cells
		// means both members have loaded.
		waitFor("members", () -> grid.getAdapter().getCount() == 4);
		return d;
	}

	@Test
	public void myGroupsFilterAndGroupChatReachesMembers() throws Exception {
		// me belongs to two groups: "创业交流" as a member and "投资圈" as owner. "别人的群" has no tie to
		// me, so the list shows the two fixed rows plus two groups, a count of 4.
		User me = user(), peer = user();
		Map<String, Object> a = group(peer, "创业交流", me);
		group(me, "投资圈");
		group(peer, "别人的群");
		GroupsActivity groups = groups(me);
		ListView list = (ListView) groups.findViewById(R.id.listview);
		waitFor("my groups", () -> list.getAdapter().getCount() == 4);
		type(groups, R.id.search_edit, "创业");
		// The filter keeps the two fixed rows and the single matching group: 2 + 1 = 3.
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		Intent chat = nextStarted(groups);
		// chatType 2 opens the chat as a group chat, and emusername carries the chat-side group
		// id.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(a.get("egroupId"), chat.getStringExtra("emusername"));

		ChatActivity c = open(ChatActivity.class, chat);
		// Sending waits until the static group member list has loaded.
		waitFor("members", () -> ChatActivity.getGroupMembersBeanList() != null);
		type(c, R.id.et_sendmessage, "大家好");
		click(c, R.id.btn_send);
		assertEquals(1, unread(peer, (String) a.get("egroupId")));
	}

	@Test
	@Config(shadows = GpsStatusShadow.class)
	public void nearbyPublicGroupsSortedByDistanceAndJoin() throws Exception {
		User me = user(), owner = user();
		// Seen from here(45.0, 100.0), the far group is 0.5° of latitude north (about 55 km) and
		// the near one 0.01° (about 1.1 km), so sorting by distance puts "近处的群" first.
		Map<String, Object> far = group(owner, "远处的群");
		far.put("latitude", 45.5);
		far.put("longitude", 100.0);
		Map<String, Object> near = group(owner, "近处的群");
		near.put("latitude", 45.01);
		near.put("longitude", 100.0);
		here(45.0, 100.0);

		GroupsActivity groups = groups(me);
		// me is in no group, so the list has only the fixed rows; row 0 opens the nearby public
		// groups.
		shadowOf((ListView) groups.findViewById(R.id.listview)).performItemClick(0);
		PublicGroupsActivity pub = open(PublicGroupsActivity.class, nextStarted(groups));
		ListView list = (ListView) pub.findViewById(R.id.listview);
		waitFor("nearby groups", () -> list.getAdapter() != null);
		assertEquals("近处的群", ((GroupInfoBean) list.getAdapter().getItem(0)).getName());
		type(pub, R.id.search_edit, "远处");
		shadowOf(list).performItemClick(0);
		GroupSimpleDetailActivity detail = open(GroupSimpleDetailActivity.class, nextStarted(pub));
		GridView grid = (GridView) detail.findViewById(R.id.gridview);
		// Before joining, the grid shows only the owner, a single cell; joining adds me to the
		// server's member list and makes it 2.
		waitFor("members", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		click(detail, R.id.btn_bottom);
		waitFor("joined", () -> grid.getAdapter().getCount() == 2);
		assertEquals("成功加入群组", toast());
		assertTrue(members(far).contains(me.uid));
	}

	@Test
	public void createGroupWithLocationProvinceAndPickedFriend() throws Exception {
		User me = user(), friend = user();
		friends(me, friend);
		GroupsActivity groups = groups(me);
		click(groups, R.id.title_right_text);
		Intent started = nextStarted(groups);
		NewGroupActivity create = open(NewGroupActivity.class, started);
		// Validation runs in order: the name is checked before the location, so each error is
		// shown one at a time.
		click(create, R.id.title_right_text);
		assertEquals("请输入群组名称", text(create, R.id.tv_error_msg));
		type(create, R.id.edit_group_name, "新建的群");
		click(create, R.id.title_right_text);
		assertEquals("请选择当前位置", text(create, R.id.tv_error_msg));

		// The location must be set before the address is tapped, because the map screen hands back
		// this position when confirmed.
		here(30.5, 114.3);
		click(create, R.id.tv_current_address);
		Intent mapIntent = nextStarted(create);
		BaiduMapActivity map = open(BaiduMapActivity.class, mapIntent);
		click(map, R.id.title_right_text);
		result(create, mapIntent, map);
		click(create, R.id.tv_province);
		// The first item of the province dialog is the one asserted as "广东" below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(create, R.id.tv_add_count);
		pickFirst(create, nextStarted(create));
		click(create, R.id.title_right_text);
		waitFor("created", () -> create.isFinishing());
		result(groups, started, create);
		ListView list = (ListView) groups.findViewById(R.id.listview);
		waitFor("new group listed", () -> list.getAdapter().getCount() == 3);
		GroupInfoBean g = (GroupInfoBean) list.getAdapter().getItem(0);
		assertEquals("新建的群", g.getName());
		assertEquals("广东", g.getProvinceName());
		// Two members: me as creator plus the one friend picked.
		assertEquals(2, g.getCurrentMemberCount());
		// not made discoverable: kept out of 群推荐
		assertEquals(0, server().store.groups.get(server().store.groups.size() - 1).get("public"));
	}

	@Test
	public void groupDetailsNicknameInviteRemoveAndDissolve() throws Exception {
		User me = user(), friend = user(), other = user();
		friends(me, friend);
		// The grid starts as me, other, add cell, remove cell.
		Map<String, Object> g = group(me, "详情群", other);
		ChatActivity chat = onlyGroupChat(me);
		GroupDetailsActivity d = details(chat);
		GridView grid = (GridView) d.findViewById(R.id.gridview);

		click(d, R.id.et_in_group_nickname);
		Intent started = nextStarted(d);
		Activity edit = open(CommonTextEditActivity.class, started);
		type(edit, R.id.edit_content, "老王");
		click(edit, R.id.title_right_text);
		result(d, started, edit);
		// The nickname is stored in the group's nicknames map under my uid once the edit screen's
		// result reaches the details screen.
		waitFor("nickname", () -> "老王".equals(((Map<?, ?>) g.get("nicknames")).get(me.uid)));

		// With two members, cell 2 is the add cell. The only friend is picked, so the group grows
		// to three.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.button_avatar).performClick();
		pickFirst(d, nextStarted(d));
		waitFor("invited", () -> "3人".equals(text(d, R.id.et_group_size)));
		assertTrue(members(g).contains(friend.uid));

		// With three members, cell 4 is the remove cell. Members are in order me, other, friend,
		// so tapping the head in cell 1 removes other.
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.button_avatar).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_userhead).performClick();
		waitFor("removed", () -> !members(g).contains(other.uid) && "2人".equals(text(d, R.id.et_group_size)));
		// This message is sent after the removal, so only the remaining members receive it; the
		// unread counts below check that.
		type(chat, R.id.et_sendmessage, "新成员好");
		click(chat, R.id.btn_send);

		click(d, R.id.tv_exit_delete_group);
		started = nextStarted(d);
		Activity confirm = open(ExitGroupDialog.class, started);
		click(confirm, R.id.btn_exit);
		result(d, started, confirm);
		waitFor("dissolved", () -> d.isFinishing());
		// Dissolving finishes the details screen with result code 7.
		assertEquals(7, shadowOf(d).getResultCode());
		assertFalse(server().store.groups.contains(g));
		assertEquals(1, unread(friend, (String) g.get("egroupId")));
		assertEquals(0, unread(other, (String) g.get("egroupId")));
	}

	@Test
	public void refusedRemovalKeepsMember() throws Exception {
		User me = user(), other = user();
		Map<String, Object> g = group(me, "移除群", other);
		GroupDetailsActivity d = details(onlyGroupChat(me));
		GridView grid = (GridView) d.findViewById(R.id.gridview);

		// Dropping other from the stored group before the removal tap makes the server refuse the
		// request, and the screen must then keep its size and grid unchanged.
		members(g).remove(Integer.valueOf(other.uid));
		// With two members, cell 3 is the remove cell.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.button_avatar).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_userhead).performClick();
		waitFor("refused", () -> "不能移除该成员".equals(toast()));
		assertEquals("2人", text(d, R.id.et_group_size));
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void memberClearsHistoryComplainsAndLeaves() throws Exception {
		User owner = user(), me = user();
		Map<String, Object> g = group(owner, "成员群", me);
		ChatActivity chat = onlyGroupChat(me);
		type(chat, R.id.et_sendmessage, "大家好");
		click(chat, R.id.btn_send);
		String eid = (String) g.get("egroupId");
		// The sent message is in my local conversation; clearing history must bring this count to
		// 0.
		assertEquals(1, EMChatManager.getInstance().getConversation(eid).getMsgCount());
		click(chat, R.id.title_middle);
		Intent details = nextStarted(chat);
		// Opened without waiting for the grid, since only rows of the details screen are used
		// here.
		GroupDetailsActivity d = open(GroupDetailsActivity.class, details);

		click(d, R.id.tv_clear_all_history);
		Intent started = nextStarted(d);
		Activity sure = open(AlertDialogActivity.class, started);
		click(sure, R.id.btn_ok);
		result(d, started, sure);
		assertEquals(0, EMChatManager.getInstance().getConversation(eid).getMsgCount());
		// Handing the details screen's result to the chat makes the chat empty its message list as
		// well.
		result(chat, details, d);
		assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());

		click(d, R.id.tv_complain);
		Intent report = nextStarted(d);
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		ReportActivity complain = open(ReportActivity.class, report);
		// Picks a complaint category before sending; the submit finishes the report screen.
		click(complain, R.id.tv_seqing);
		click(complain, R.id.title_right_text);
		waitFor("complaint sent", complain::isFinishing);
		// The complaint is filed against the group as the owner's uid and the chat group id,
		// joined by "-".
		assertEquals(owner.uid + "-" + eid, server().store.feedback.get(server().store.feedback.size() - 1).get("uname"));

		// A member sees a leave row, where the owner in the dissolve test uses
		// tv_exit_delete_group.
		click(d, R.id.tv_exit_group);
		started = nextStarted(d);
		Activity confirm = open(ExitGroupDialog.class, started);
		click(confirm, R.id.btn_exit);
		result(d, started, confirm);
		waitFor("left", () -> d.isFinishing());
		assertFalse(members(g).contains(me.uid));
	}
}
