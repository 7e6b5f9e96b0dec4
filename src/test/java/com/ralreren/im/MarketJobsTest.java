/*
 * Drives the market tab and the search, publish and my-posts screens under Robolectric against the
 * server from TestSupport, asserting on list rows, started intents and the posts in
 * server().store. Each test seeds a user, tags and posts straight into the store and then logs in
 * with main. It reads the tab's ListView through rows and row, which idle the main looper so that
 * posted work lands before any check. The field m holds the mobile of the user last made by user
 * and is appended to every content and tag name, so each lookup by content matches only this
 * test's rows. A screen opened by a tap is built by hand from the intent nextStarted returns, and
 * its result is handed back with receiveResult.
 */
package com.ralreren.im;

import static com.ralreren.im.TestSupport.*;
import static org.junit.Assert.*;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import coffee.frame.activity.MainActivity;

import com.ralreren.im.activity.MyDetailActivity;
import com.ralreren.im.activity.MyDetailInfoActivity;
import com.ralreren.im.activity.PersonDetailActivity;
import com.ralreren.im.activity.RecruitmentListActivity;
import com.ralreren.im.activity.RecruitmentPublishActivity;
import com.ralreren.im.activity.RecruitmentSearchActivity;
import com.ralreren.im.activity.RecruitmentTabFragment;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.bean.RecruitmentBean;
import com.ralreren.im.common.activity.PopDialogActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 集市: search on the tab, search by tag, publish, my posts and delete, row actions. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	/**
	 * Set by user(); tests append it to contents and tag names so that searches and row lookups
	 * pick out only this test's data.
	 */
	private String m;

	/**
	 * Seeds a user with a fresh mobile, username "u" plus that mobile, and the fixed password main
	 * logs in with; records the mobile in m as a side effect.
	 */
	private User user() throws Exception {
		m = mobile();
		return server().seedUser("u" + m, m, "pw123456");
	}

	/** Logs in as u and opens the main screen (the market tab shows first). */
	private ActivityController<MainActivity> main(User u) throws Exception {
		// setup() takes the activity through create, start and resume, so the returned controller
		// holds a resumed main screen.
		return Robolectric.buildActivity(MainActivity.class, login(u.get("mobile"), "pw123456")).setup();
	}

	/**
	 * Adds a tag map straight to the store with a fresh id and returns that id as a String; post()
	 * matches tags by equals on this String.
	 */
	private static String tag(String name) throws Exception {
		Map<String, Object> t = new HashMap<>();
		t.put("tagid", String.valueOf(server().store.nextId()));
		t.put("name", name);
		server().store.tags.add(t);
		return (String) t.get("tagid");
	}

	/**
	 * Seeds a post owned by u whose tags list holds each stored tag map with this tagid. With a
	 * null tagid nothing matches, because equals(null) is false, so the post has no tags. The
	 * stored map is returned so a test can read the id it got.
	 */
	private static Map<String, Object> post(User u, String content, String tagid) throws Exception {
		Map<String, Object> p = new HashMap<>();
		p.put("id", server().store.nextId());
		p.put("uid", u.uid);
		p.put("content", content);
		List<Object> tags = new ArrayList<>();
		for (Map<String, Object> t : server().store.tags) {
			if (t.get("tagid").equals(tagid)) {
				tags.add(t);
			}
		}
		p.put("tags", tags);
		server().store.posts.add(p);
		return p;
	}

	/** The market tab's view (the first of the five tabs). */
	private static View tab(MainActivity a) {
		// Child 0 of the fragment container is taken as the market tab's root view.
		return ((ViewGroup) a.findViewById(R.id.fragment_container)).getChildAt(0);
	}

	/** Contents of the rows the list shows. */
	private static List<String> rows(View screen) {
		// Idling first lets list updates posted by finished loads reach the adapter. A null
		// adapter gives an empty list, and items that are not RecruitmentBean are skipped.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) screen.findViewById(R.id.xListview);
		List<String> out = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof RecruitmentBean) {
				out.add(((RecruitmentBean) o).getContent());
			}
		}
		return out;
	}

	/** The row view showing this content (laid out by the list). */
	private static View row(View screen, String content) throws Exception {
		ListView lv = (ListView) screen.findViewById(R.id.xListview);
		// Waits until the adapter holds the content, then measures and lays the list out at
		// 480x4000, because a ListView has child views only after layout. Only rows that fit in
		// that height become children, so a row further down is reported as missing.
		waitFor("row " + content, () -> rows(screen).contains(content));
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.tv_content);
			if (tv != null && content.equals(tv.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + content);
	}

	/** Taps the tag chip with this name. */
	private static void chip(Activity a, String name) {
		// Matches chips by exact text and clicks the first match; every child of the chip group is
		// cast to TextView.
		ViewGroup chips = (ViewGroup) a.findViewById(R.id.sexangleView);
		for (int i = 0; i < chips.getChildCount(); i++) {
			if (name.equals(((TextView) chips.getChildAt(i)).getText().toString())) {
				chips.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no chip " + name);
	}

	@Test
	public void searchOnTheTabAndRefreshClearsIt() throws Exception {
		User me = user();
		post(me, "出售显示器" + m, null);
		post(me, "招前端" + m, null);
		ActivityController<MainActivity> c = main(me);
		final View tab = tab(c.get());
		waitFor("posts", () -> rows(tab).contains("招前端" + m) && rows(tab).contains("出售显示器" + m));
		// come back to the tab (its onStart runs again), then search
		tab.findViewById(R.id.search_edit).performClick();
		// Tapping the search box on the tab starts the search screen rather than searching in
		// place.
		assertEquals(RecruitmentSearchActivity.class.getName(), nextStarted(c.get()).getComponent().getClassName());
		// Cycling through stop and restart makes the tab's onStart run again, as the comment above
		// needs.
		c.pause().stop().restart().start().resume();
		EditText box = (EditText) tab.findViewById(R.id.search_edit);
		List<RecruitmentTabFragment> watchers = new ArrayList<>();
		for (Object w : shadowOf(box).getWatchers()) {
			if (w instanceof RecruitmentTabFragment) {
				watchers.add((RecruitmentTabFragment) w);
			}
		}
		// Exactly one RecruitmentTabFragment must watch the box after the restart; a second
		// registration would make this 2.
		assertEquals(1, watchers.size());
		// Text typed into the box on the tab filters its rows inline, and only the monitor post
		// contains this key.
		box.setText("显示器" + m);
		waitFor("search", () -> rows(tab).equals(asList("出售显示器" + m)));
		// onRefresh is called on the watcher itself, which is the tab fragment, and must empty the
		// box.
		watchers.get(0).onRefresh();
		assertEquals("", box.getText().toString());
		// Runs work posted with a delay of up to two seconds before the full list is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("all posts", () -> rows(tab).contains("招前端" + m) && rows(tab).size() >= 2);
	}

	@Test
	public void searchByTagAndKeyword() throws Exception {
		User me = user();
		// Two tags are made but only job goes on posts; the second just adds another chip.
		String job = tag("招聘" + m);
		tag("闲置" + m);
		post(me, "招安卓北京" + m, job);
		post(me, "招后端上海" + m, job);
		post(me, "安卓旧手机北京" + m, null);
		MainActivity a = main(me).get();
		// The chips tapped below come after the app's tag list has loaded, so this waits for it.
		waitFor("tags", () -> HeimaApp.getInstance().getTagList() != null);
		tab(a).findViewById(R.id.search_edit).performClick();
		Activity s = Robolectric.buildActivity(RecruitmentSearchActivity.class, nextStarted(a)).setup().get();
		View screen = s.getWindow().getDecorView();
		chip(s, "招聘" + m);
		// Expected rows come newest first: the post seeded second is row one.
		waitFor("tag results", () -> rows(screen).equals(asList("招后端上海" + m, "招安卓北京" + m)));
		type(s, R.id.search_edit, "北京" + m);
		// Key and tag together: the untagged phone post also contains the key but has no tag, so
		// only one row is left.
		waitFor("tag and key", () -> rows(screen).equals(asList("招安卓北京" + m)));
		// Tapping the selected chip again clears the tag and keeps the key, so both posts
		// containing "北京"+m match.
		chip(s, "招聘" + m);
		waitFor("key only", () -> rows(screen).size() == 2);
		// A new key with no tag selected matches only the untagged phone post.
		type(s, R.id.search_edit, "手机北京" + m);
		waitFor("new key, no tag", () -> rows(screen).equals(asList("安卓旧手机北京" + m)));
	}

	@Test
	public void newKeyAfterLoadingMoreSearchesFromPageOne() throws Exception {
		User me = user();
		// Twelve posts share the key: a first page of 10 rows and a second of 2.
		for (int i = 1; i <= 12; i++) {
			post(me, "翻页" + m + "-" + i, null);
		}
		MainActivity a = main(me).get();
		tab(a).findViewById(R.id.search_edit).performClick();
		Activity s = Robolectric.buildActivity(RecruitmentSearchActivity.class, nextStarted(a)).setup().get();
		View screen = s.getWindow().getDecorView();
		type(s, R.id.search_edit, "翻页" + m);
		waitFor("page 1", () -> rows(screen).size() == 10);
		// Clicking the list footer loads the next page.
		screen.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("page 2", () -> rows(screen).size() == 12);
		// The key ending in "-1" is a substring of posts 1, 10, 11 and 12. Expecting exactly these
		// four, newest first, shows the new search began at page one instead of adding to the 12
		// rows already loaded.
		type(s, R.id.search_edit, "翻页" + m + "-1");
		waitFor("new key from page 1", () -> rows(screen).equals(
				asList("翻页" + m + "-12", "翻页" + m + "-11", "翻页" + m + "-10", "翻页" + m + "-1")));
	}

	@Test
	public void publishPostAndTheTabReloads() throws Exception {
		User me = user();
		// An avatar, trade and role are set here; the next test leaves them unset and is sent to
		// the profile instead of publishing.
		me.avatar = new byte[] { 1 };
		me.set("tradeId", 3).set("roleId", 51);
		String job = tag("合作" + m);
		MainActivity a = main(me).get();
		waitFor("tags", () -> HeimaApp.getInstance().getTagList() != null);
		tab(a).findViewById(R.id.recruitment_to_pub).performClick();
		Intent toPub = nextStarted(a);
		Activity p = Robolectric.buildActivity(RecruitmentPublishActivity.class, toPub).setup().get();
		// Submitting before a tag is picked shows the choose-a-tag message.
		click(p, R.id.title_right_text);
		assertEquals("请选择标签", ((TextView) p.findViewById(R.id.tv_message)).getText().toString());
		chip(p, "合作" + m);
		type(p, R.id.edit_content, "找合伙人" + m);
		// The counter shows characters left out of 200; for example, 15 typed characters leave
		// 185.
		assertEquals(String.valueOf(200 - ("找合伙人" + m).length()),
				((TextView) p.findViewById(R.id.tv_content_count)).getText().toString());
		// The address field opens a dialog, and each pick idles the looper; item 0 is picked
		// twice, and the row later shows the address 广东广州.
		click(p, R.id.tv_current_address);
		pick(0);
		pick(0);
		click(p, R.id.title_right_text);
		// Publishing finishes the screen with RESULT_OK, and the newest stored post is taken as
		// the one just sent.
		waitFor("published", p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Map<String, Object> saved = server().store.posts.get(server().store.posts.size() - 1);
		assertEquals(me.uid, saved.get("uid"));
		// Handing that result to the main screen makes the tab reload, so the new post shows with
		// its address and tag.
		shadowOf(a).receiveResult(toPub, Activity.RESULT_OK, null);
		View row = row(tab(a), "找合伙人" + m);
		assertEquals("广东广州", ((TextView) row.findViewById(R.id.tv_current_address)).getText().toString());
		assertEquals("合作" + m, ((TextView) row.findViewById(R.id.tv_tag)).getText().toString());
	}

	private static void pick(int item) {
		// Clicks an item in the list of the latest dialog, then idles the looper so that whatever
		// the click shows next is up before the following call.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void publishWithIncompleteProfileLeadsToProfile() throws Exception {
		User me = user();
		MainActivity a = main(me).get();
		waitFor("tags", () -> HeimaApp.getInstance().getTagList() != null);
		tab(a).findViewById(R.id.recruitment_to_pub).performClick();
		Activity p = Robolectric.buildActivity(RecruitmentPublishActivity.class, nextStarted(a)).setup().get();
		chip(p, "其他");
		type(p, R.id.edit_content, "内容" + m);
		click(p, R.id.tv_current_address);
		pick(1);
		click(p, R.id.title_right_text);
		// With an incomplete profile, submitting opens a confirm dialog instead of posting.
		Intent ask = nextStarted(p);
		assertEquals(AlertDialogActivity.class.getName(), ask.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(AlertDialogActivity.class, ask).setup().get();
		click(d, R.id.btn_ok);
		// The dialog's OK result, passed back, starts the profile editor, and no post with this
		// content reaches the store.
		shadowOf(p).receiveResult(ask, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(MyDetailActivity.class.getName(), nextStarted(p).getComponent().getClassName());
		assertFalse(server().store.posts.toString().contains("内容" + m));
	}

	@Test
	public void myPostsAndDeletingOne() throws Exception {
		User me = user();
		User other = server().seedUser("o" + m, mobile(), "pw");
		post(me, "旧帖" + m, null);
		post(me, "新帖" + m, null);
		post(other, "别人的" + m, null);
		MainActivity a = main(me).get();
		// The left title button opens the list of the user's own posts.
		tab(a).findViewById(R.id.recruitment_left).performClick();
		Activity l = Robolectric.buildActivity(RecruitmentListActivity.class, nextStarted(a)).setup().get();
		View screen = l.getWindow().getDecorView();
		// Only my two posts, newest first; the other user's post is left out.
		waitFor("my posts", () -> rows(screen).equals(asList("新帖" + m, "旧帖" + m)));
		assertEquals("我的集市", ((TextView) l.findViewById(R.id.title_middle)).getText().toString());
		assertEquals("共有2条动态", ((TextView) l.findViewById(R.id.tv_count)).getText().toString());
		// On my own row the handle button asks to delete the post.
		row(screen, "旧帖" + m).findViewById(R.id.img_handle).performClick();
		Intent ask = nextStarted(l);
		assertEquals(PopDialogActivity.class.getName(), ask.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(PopDialogActivity.class, ask).setup().get();
		click(d, R.id.btn_ok);
		// Confirming removes the row, drops the count to 1 and deletes the post from the store.
		shadowOf(l).receiveResult(ask, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitFor("row gone", () -> rows(screen).equals(asList("新帖" + m)));
		assertEquals("共有1条动态", ((TextView) l.findViewById(R.id.tv_count)).getText().toString());
		assertFalse(server().store.posts.toString().contains("旧帖" + m));
		// Going back from the list returns RESULT_OK to its caller.
		l.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
	}

	@Test
	public void rowActionsOpenProfileChatAndShare() throws Exception {
		User me = user();
		User other = server().seedUser("o" + m, mobile(), "pw");
		Map<String, Object> theirs = post(other, "合租" + m, null);
		post(me, "我的" + m, null);
		MainActivity a = main(me).get();
		View row = row(tab(a), "合租" + m);
		// On another user's row the head opens their profile with their uid, the handle opens a
		// chat with their emusername, and share hands over the content and a link ending in the
		// post id.
		row.findViewById(R.id.img_head).performClick();
		Intent i = nextStarted(a);
		assertEquals(PersonDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(other.uid, i.getIntExtra("inputUid", 0));
		row.findViewById(R.id.img_handle).performClick();
		i = nextStarted(a);
		assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(other.get("emusername"), i.getStringExtra("emusername"));
		row.findViewById(R.id.img_share).performClick();
		assertEquals("合租" + m, OnekeyShare.shared.get(0).getText());
		assertTrue(OnekeyShare.shared.get(0).getUrl().endsWith("/id/" + theirs.get("id")));
		// On my own row the head opens my card, not the profile screen for other users.
		row(tab(a), "我的" + m).findViewById(R.id.img_head).performClick();
		assertEquals(MyDetailInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
