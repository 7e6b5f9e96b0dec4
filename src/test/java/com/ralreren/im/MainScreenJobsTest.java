/*
 * Robolectric tests of MainActivity and its five tabs, each starting from TestSupport's login
 * intent for a user seeded just before. login() stores that user in `me`, which later helpers and
 * assertions read. Tab i is the i-th child of fragment_container, which tab() and assertShown
 * depend on. List contents are read through rows(), which strips header and footer wrapping.
 * frames() and touch() advance the main looper and feed raw touches, so scrolling, pull-to-refresh
 * and the letter bar can be driven directly.
 */
package com.ralreren.im;

import static com.ralreren.im.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppData;
import coffee.frame.logic.AppLogic;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lanvivo.buhin.ContextMenuSelectorActivity;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.bean.RecruitmentBean;
import com.ralreren.im.bean.TopicBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.server.Store;
import com.ralreren.im.server.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen and its five tabs, each from the login that leads there. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	private User me;

	private User user(String name) throws Exception {
		String m = mobile();
		// Each name gets the characters of the mobile number from index 7 onward, so users made
		// with the same prefix still get different names.
		return server().seedUser(name + m.substring(7), m, "pw123456");
	}

	/** Logs a fresh user in; the MainActivity intent, asking for tab. */
	private Intent login(String name, int tab) throws Exception {
		me = user(name);
		Intent i = TestSupport.login(me.get("mobile"), "pw123456");
		// A negative tab leaves the extra unset, so the activity opens on its default tab; the
		// market test then reads tab 0.
		return tab < 0 ? i : i.putExtra("MainActivityTabIndex", tab);
	}

	private static MainActivity open(Intent i) {
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	private static View tab(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.fragment_container)).getChildAt(i);
	}

	private static Adapter rows(ListView list) {
		Adapter ad = list.getAdapter();
		// The paged lists wrap their data in a HeaderViewListAdapter, so counts and items come
		// from the wrapped adapter. Ten posts therefore count as 10, even though the ListView also
		// counts its header and footer.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static Map<String, Object> rec(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		// Keys and values alternate. An odd number of arguments fails with
		// ArrayIndexOutOfBoundsException at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static void assertShown(Activity a, int shown) {
		for (int i = 0; i < 5; i++) {
			// Exactly the shown tab must be VISIBLE and the other four GONE, not merely hidden.
			assertEquals("tab " + i, i == shown ? View.VISIBLE : View.GONE, tab(a, i).getVisibility());
		}
	}

	private static void touch(View v, int action, float y) {
		// The event's down time is 0, x is fixed at 10 and no meta keys are set; only the action
		// and y vary.
		v.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	private static void frames() {
		// Runs 100 ms of main-looper work, so layout, scroll and posted runnables settle before
		// the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void opensOnAskedTabAndTabButtonsSwitch() throws Exception {
		MainActivity a = open(login("切换", 3));
		// Opening the main screen also starts HeimaService.
		assertEquals(HeimaService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertShown(a, 3);
		// The buttons tab_1 to tab_5 show tabs 0 to 4.
		click(a, R.id.tab_2);
		assertShown(a, 1);
		click(a, R.id.tab_5);
		assertShown(a, 4);
		click(a, R.id.tab_1);
		assertShown(a, 0);
	}

	@Test
	public void arrivingMessageShowsConversationAndBadgeUntilMarkedRead() throws Exception {
		MainActivity a = open(login("消息", 2));
		final TextView badge = (TextView) a.findViewById(R.id.tab_3_message_warning);
		final ListView list = (ListView) tab(a, 2).findViewById(R.id.listview);
		assertEquals(0, list.getAdapter().getCount());
		assertNotEquals(View.VISIBLE, badge.getVisibility());

		User other = user("来信");
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.addBody(new TextMessageBody("你好"));
		// The message is built as if sent by the other user to me, with uid and username
		// attributes set for both ends.
		msg.setFrom(other.get("emusername"));
		msg.setReceipt(me.get("emusername"));
		msg.setAttribute("uid", other.uid);
		msg.setAttribute("username", other.get("username"));
		msg.setAttribute("toUid", me.uid);
		msg.setAttribute("toUsername", me.get("username"));
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor("the badge", () -> "1".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(other.get("username"), ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());

		// long press → "标为已读": the result reaches the message tab shown from the start
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(ContextMenuSelectorActivity.class.getName(), menu.getComponent().getClassName());
		// Picking menu index 0 marks the conversation read. The badge becomes INVISIBLE, not GONE.
		shadowOf(a).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("index", 0));
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void backOnceWarnsTwiceLeaves() throws Exception {
		MainActivity a = open(login("返回", -1));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// The warning toast is posted to the main looper, so the looper must idle before it can be
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		// The second back press also signs out of the chat SDK.
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void leavingForgetsTheUsersInfo() throws Exception {
		MainActivity a = open(login("离开", -1));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Leaving resets the app's stored user info, so its uid reads 0.
		assertEquals(0, HeimaApp.getUserInfo().getUid());
	}

	@Test
	public void marketTabShowsFirstPageLoadsMoreAndRefreshes() throws Exception {
		User poster = user("发帖");
		Store store = server().store;
		synchronized (store) {
			for (int i = 1; i <= 12; i++) {
				// Twelve posts with rising createTime. The first page holds 10, newest first, so
				// "帖子12" heads it and page 2 brings the remaining two, with "帖子1" last at index
				// 11.
				store.posts.add(rec("id", store.nextId(), "uid", poster.uid, "content", "帖子" + i, "createTime", 1700000000 + i));
			}
		}
		MainActivity a = open(login("集市", -1));
		final ListView list = (ListView) tab(a, 0).findViewById(R.id.xListview);
		waitFor("the first page", () -> list.getAdapter() != null && rows(list).getCount() > 0);
		assertEquals(10, rows(list).getCount());
		assertEquals("帖子12", ((RecruitmentBean) rows(list).getItem(0)).getContent());
		assertEquals(poster.get("username"), ((RecruitmentBean) rows(list).getItem(0)).getUsername());

		// scrolled to the end: "查看更多" loads page 2
		list.setSelection(list.getCount() - 1);
		frames();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("page 2", () -> rows(list).getCount() > 10);
		assertEquals("帖子1", ((RecruitmentBean) rows(list).getItem(11)).getContent());

		synchronized (store) {
			// The newer createTime puts "新帖" at the head of the refreshed first page, which still
			// holds 10 rows.
			store.posts.add(rec("id", store.nextId(), "uid", poster.uid, "content", "新帖", "createTime", 1700000100));
		}
		// back at the top, pull down and let go
		list.scrollListBy(-10000);
		frames();
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// A drag from y 10 to 600 with the list at its top pulls the header far enough that
		// letting go starts a refresh; the 2 seconds of idling let it run.
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("the refreshed page", () -> rows(list).getCount() == 10
				&& "新帖".equals(((RecruitmentBean) rows(list).getItem(0)).getContent()));
	}

	@Test
	public void activitiesTabShowsFirstPage() throws Exception {
		Store store = server().store;
		synchronized (store) {
			for (int i = 1; i <= 11; i++) {
				// All eleven activities share the same times. "活动11" is the last one added and has
				// the highest readtotal (11), and it must head a first page of 10.
				store.addActivity(1, "活动" + i, "北京", 1700000000, 1700003600).put("readtotal", i);
			}
		}
		MainActivity a = open(login("活动", -1));
		click(a, R.id.tab_2);
		final ListView list = (ListView) tab(a, 1).findViewById(R.id.xListview);
		waitFor("the activities", () -> list.getAdapter() != null && rows(list).getCount() > 0);
		assertEquals(10, rows(list).getCount());
		assertEquals("活动11", ((TopicBean) rows(list).getItem(0)).getTitle());
	}

	@Test
	public void friendsTabSortsByInitialJumpsByLetterAndKeepsListInSqlite() throws Exception {
		Intent intent = login("好友", 3);
		List<String> names = new ArrayList<>();
		String[] given = { "张三", "Bob", "李四", "Zoe1", "Zoe2", "Zoe3", "Zoe4", "Zoe5", "Zoe6", "Zoe7", "Zoe8" };
		synchronized (server().store) {
			for (String n : given) {
				User f = user("x");
				f.set("username", n);
				server().store.friendsOf(me.uid).add(f.uid);
				server().store.friendsOf(f.uid).add(me.uid);
			}
		}
		MainActivity a = open(intent);
		final ListView list = (ListView) tab(a, 3).findViewById(R.id.friend_list);
		// Once the friends have loaded, the wrapped adapter holds four more entries than there are
		// friends: 11 + 4 = 15.
		waitFor("the friends", () -> rows(list).getCount() == given.length + 4);
		for (int i = 3; i < given.length + 3; i++) {
			names.add(((UserInfoBean) rows(list).getItem(i - 3)).getUsername());
		}
		// Sorted by initial: "Bob" (B) before "李四" (L), with "张三" and the Zoe names after them.
		assertEquals("Bob", names.get(0));
		assertEquals("李四", names.get(1));

		// the A–Z bar: "L" brings 李四's row (position 4) to the top
		View bar = tab(a, 3).findViewById(R.id.sidebar);
		frames();
		// The touch lands in the middle of the 13th of 28 equal bands of the bar's height, the
		// band for "L".
		touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 12.5f / 28);
		touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 12.5f / 28);
		frames();
		assertEquals(4, list.getFirstVisiblePosition());

		// stored for me in SQLite; the next start shows it even when the server sends none
		assertEquals(given.length, AppData.getInstance().friendsQueryList().size());
		synchronized (server().store) {
			server().store.friendsOf(me.uid).clear();
		}
		// Empties the server's set and the in-memory list, so the reopened screen can only get the
		// friends back from SQLite.
		HeimaApp.getInstance().setFriendsList(null);
		MainActivity again = open(intent);
		ListView list2 = (ListView) tab(again, 3).findViewById(R.id.friend_list);
		waitFor("the friends request", () -> true);
		// The waits and the sleep give the friends request time to return its empty answer, so the
		// assertions below see the list after that answer.
		Thread.sleep(300);
		waitFor("the friends request", () -> true);
		assertEquals(given.length + 4, rows(list2).getCount());
		assertEquals("Bob", ((UserInfoBean) rows(list2).getItem(0)).getUsername());
	}

	@Test
	public void meTabShowsNameAvatarAndNewVisitorBadge() throws Exception {
		Intent intent = login("我的", 4);
		User visitor = user("访客");
		synchronized (server().store) {
			// The visit is recorded with fuid set to me, which the me tab shows as a new-visitor
			// badge.
			server().store.visitors.add(rec("uid", visitor.uid, "fuid", me.uid, "accesstime", "1700000000"));
		}
		MainActivity a = open(intent);
		final View me4 = tab(a, 4);
		waitFor("the new-visitor badge", () -> me4.findViewById(R.id.new_visitor_warning).getVisibility() == View.VISIBLE);
		assertEquals(me.get("username"), ((TextView) me4.findViewById(R.id.my_name)).getText().toString());
		waitFor("the avatar", () -> ((ImageView) me4.findViewById(R.id.my_head)).getDrawable() != null);
	}

	/** Runs the start-of-day check against a server holding version; returns the MainActivity. */
	private MainActivity startWithServerVersion(String version) throws Exception {
		Store store = server().store;
		synchronized (store) {
			// Both the release version and its URL are changed under the store's lock.
			store.releaseVersion = version;
			store.releaseUrl = "http://api.demo-venture.example/heima.apk";
		}
		try {
			MainActivity a = open(login("版本", -1));
			final String mobile = me.get("mobile");
			// The check is done once it has recorded its time for this user or has started an
			// activity, whichever comes first.
			waitFor("the update check", () -> AppLogic.getLastCheckNewVersionTime(mobile) > 0
					|| shadowOf(a).peekNextStartedActivity() != null);
			return a;
		} finally {
			synchronized (store) {
				// Reset in finally, even if opening fails, so the server stops offering a release
				// to whatever runs next.
				store.releaseVersion = null;
			}
		}
	}

	@Test
	public void updateCheckWithNoNewerVersionShowsNothing() throws Exception {
		// "0.9" is not newer than the app's version, so nothing is started.
		assertNull(shadowOf(startWithServerVersion("0.9")).getNextStartedActivity());
	}

	@Test
	public void updateCheckWithNewerVersionOpensUpdateDialog() throws Exception {
		Intent dialog = shadowOf(startWithServerVersion("1.1")).getNextStartedActivity();
		assertEquals(AlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("更新提示", dialog.getStringExtra("title"));
		assertEquals("发现新版本：1.1, 是否更新？", dialog.getStringExtra("msg"));
		// The dialog is opened with cancel allowed, and confirming it returns RESULT_OK.
		assertTrue(dialog.getBooleanExtra("cancel", false));
		Activity d = Robolectric.buildActivity(AlertDialogActivity.class, dialog).setup().get();
		click(d, R.id.btn_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}
}
