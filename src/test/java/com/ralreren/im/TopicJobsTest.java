/*
 * Tests the main screen's activities tab end to end against the stub backend: paging and
 * pull-to-refresh, province and city filtering, search, time display, the detail web page with
 * share and sign-up, publishing with a cover, the user's joined and published lists, members and
 * industry choice. Most tests seed activities straight into the server store, log in a fresh user
 * through tab, and then drive the list with helpers that simulate touches and clicks. tabView
 * isolates this tab's views because other tabs reuse the same ids, and topics turns any list into
 * its titles or names for comparison. Store writes hold the store's lock, since the server reads
 * it on its own threads.
 */
package com.ralreren.im;

import static com.ralreren.im.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import coffee.frame.activity.MainActivity;

import com.ralreren.im.activity.MoreInformationActivity;
import com.ralreren.im.activity.MyDetailActivity;
import com.ralreren.im.activity.MyTopicActivity;
import com.ralreren.im.activity.TopicIndustryActivity;
import com.ralreren.im.activity.TopicMembersActivity;
import com.ralreren.im.activity.TopicPubActivity;
import com.ralreren.im.activity.TopicSearchActivity;
import com.ralreren.im.activity.TopicSignupActivity;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.activity.html5.TopicDetailsActivity;
import com.ralreren.im.bean.MyTopicBean;
import com.ralreren.im.bean.TopicBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.server.User;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	/**
	 * Seconds, matching the second-based timestamps that activity writes into the store.
	 */
	private static final long DAY = 86400;
	/**
	 * The user logged in by the latest tab call; tests read its uid and mobile to match server
	 * records.
	 */
	private User me;

	/** A user with a complete profile (avatar, name, industry, role), logged in; the main screen on the activities tab. */
	private MainActivity tab(boolean complete) throws Exception {
		// mobile() hands out a new number on each call, so every test logs in as a new user with
		// its own data.
		String m = mobile();
		me = server().seedUser("u" + m, m, "pw123456").set("corp", "鲸鱼科技").set("position", "产品经理");
		// Only a complete profile gets trade, role and a one-byte avatar; the incomplete-profile
		// test depends on these being absent.
		if (complete) {
			me.set("tradeId", 1).set("roleId", 51).avatar = new byte[] { 1 };
		}
		// login returns the intent LoginActivity started, and the main screen is built from it as
		// the app would.
		MainActivity a = Robolectric.buildActivity(MainActivity.class, login(m, "pw123456")).setup().get();
		click(a, R.id.tab_2);
		// The list fills from a server reply on a worker thread, so the wait ends once an adapter
		// is attached.
		waitFor("activity list", () -> list(a).getAdapter() != null);
		return a;
	}

	private static Map<String, Object> activity(int uid, String title) throws Exception {
		// Start is one day ahead, end two days ahead, and applications close half a day ahead, so
		// sign-up is still open.
		long now = System.currentTimeMillis() / 1000;
		// The lock covers both the add and the put, so the server never sees the activity without
		// applyEndAt.
		synchronized (server().store) {
			Map<String, Object> a = server().store.addActivity(uid, title, "西湖路1号", now + DAY, now + 2 * DAY);
			a.put("applyEndAt", now + DAY / 2);
			return a;
		}
	}

	/** The activities tab's own view (other tabs reuse its ids). */
	private static View tabView(Activity a) {
		// Starts from a view only this tab has and climbs parents until the next parent is the
		// fragment container, leaving the tab's root view.
		View v = a.findViewById(R.id.topic_left);
		while (((View) v.getParent()).getId() != R.id.fragment_container) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static ListView list(Activity a) {
		return (ListView) tabView(a).findViewById(R.id.xListview);
	}

	private static List<String> topics(ListView list) {
		List<String> titles = new ArrayList<>();
		// The adapter check yields an empty list when none is set; rows that are none of the three
		// bean types, such as header or footer rows, become null.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			titles.add(o instanceof TopicBean ? ((TopicBean) o).getTitle()
					: o instanceof MyTopicBean ? ((MyTopicBean) o).getTitle()
					: o instanceof UserInfoBean ? ((UserInfoBean) o).getTruename() : null);
		}
		// removeAll with a one-element list holding null strips every null entry.
		titles.removeAll(Arrays.asList((String) null));
		return titles;
	}

	private static void pullDown(ListView list) {
		// Scrolls to the very top first, so the drag begins where a pull-to-refresh can start.
		list.scrollListBy(-100000);
		long t = SystemClock.uptimeMillis();
		// Down, a 590-pixel downward move and up form the pull gesture; two seconds of looper time
		// then let the delayed refresh work run.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void loadMore(ListView list) {
		// Clicking the footer's content asks the list for the next page.
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	private static void choose(int index) {
		// Picks an item in the latest dialog; two calls in a row answer the province dialog and
		// then the city dialog it opens.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(d).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row with this title on the tab and opens the detail page it starts. */
	private static TopicDetailsActivity openDetails(MainActivity a, String title) throws Exception {
		ListView list = list(a);
		int i = 0;
		// Skips rows that are not TopicBean or carry another title, so the title must be on a
		// loaded page.
		while (!(list.getItemAtPosition(i) instanceof TopicBean) || !title.equals(((TopicBean) list.getItemAtPosition(i)).getTitle())) {
			i++;
		}
		// No row view is needed; the list's click listener gets position and id i.
		list.performItemClick(null, i, i);
		return Robolectric.buildActivity(TopicDetailsActivity.class, nextStarted(a)).setup().get();
	}

	@Test
	public void refreshAndLoadMorePages() throws Exception {
		// Twelve activities fill one page of ten and a second page of two, newest first, so
		// "分页活动12" heads page one.
		for (int i = 1; i <= 12; i++) {
			activity(1, "分页活动" + i);
		}
		MainActivity a = tab(true);
		ListView list = list(a);
		assertEquals(10, topics(list).size());
		assertEquals("分页活动12", topics(list).get(0));
		loadMore(list);
		// Loading more appends the two oldest from page two.
		waitFor("page 2", () -> topics(list).size() > 10);
		assertTrue(topics(list).containsAll(Arrays.asList("分页活动2", "分页活动1")));

		// Pull-down reloads page one, which now starts with the activity just added, so the count
		// drops back to ten.
		activity(1, "刷新后的新活动");
		pullDown(list);
		waitFor("page 1 again", () -> topics(list).size() == 10);
		assertEquals("刷新后的新活动", topics(list).get(0));
	}

	@Test
	public void filterByProvinceThenCityAgainAfterRefresh() throws Exception {
		// Both sit in province 2 with different cities; choosing item 1 then item 0 is expected to
		// land on city 201, leaving only the first.
		activity(1, "杭州创业沙龙").putAll(Map.of("provinceId", 2, "cityId", 201));
		activity(1, "宁波路演").putAll(Map.of("provinceId", 2, "cityId", 202));
		MainActivity a = tab(true);
		ListView list = list(a);
		TextView title = (TextView) tabView(a).findViewById(R.id.tv_middle);
		// Loading page two first checks that filtering afterwards replaces the list rather than
		// adding to the loaded pages.
		loadMore(list);
		// The footer spinner hides once the page-two reply has been handled.
		waitFor("page 2", () -> !list.findViewById(R.id.xlistview_footer_progressbar).isShown());
		// Two rounds check that after a refresh clears the filter, the same filter can be applied
		// again.
		for (int round = 0; round < 2; round++) {
			title.performClick();
			choose(1); // 浙江
			choose(0); // 杭州
			assertEquals("浙江杭州", title.getText().toString());
			waitFor("search", () -> topics(list).equals(Arrays.asList("杭州创业沙龙")));
			pullDown(list);
			waitFor("whole list", () -> topics(list).size() > 1);
			// Refreshing resets the title to its default label along with the unfiltered list.
			assertEquals("城市", title.getText().toString());
		}
	}

	@Test
	public void searchAsOneTypesThenClearAndCancel() throws Exception {
		activity(1, "区块链夜谈");
		MainActivity a = tab(true);
		// The tab's search field opens TopicSearchActivity instead of taking text itself.
		tabView(a).findViewById(R.id.search_edit).performClick();
		TopicSearchActivity s = Robolectric.buildActivity(TopicSearchActivity.class, nextStarted(a)).setup().get();
		ListView list = (ListView) s.findViewById(R.id.xListview);
		// Typing alone runs the search; a partial title must yield exactly the matching activity.
		type(s, R.id.search_edit, "区块链夜");
		waitFor("results", () -> topics(list).equals(Arrays.asList("区块链夜谈")));
		// Clearing the field shows all activities again.
		click(s, R.id.search_clear_icon);
		waitFor("all activities", () -> topics(list).size() > 1);
		click(s, R.id.tv_cancel);
		assertTrue(s.isFinishing());
	}

	@Test
	public void searchButtonAfterLoadingMoreShowsPageOneOnce() throws Exception {
		// The key includes a fresh mobile number, so no other test's activities match the search.
		String key = "翻页搜索" + mobile();
		for (int i = 1; i <= 12; i++) {
			activity(1, key + "-" + i);
		}
		MainActivity a = tab(true);
		tabView(a).findViewById(R.id.search_edit).performClick();
		TopicSearchActivity s = Robolectric.buildActivity(TopicSearchActivity.class, nextStarted(a)).setup().get();
		ListView list = (ListView) s.findViewById(R.id.xListview);
		type(s, R.id.search_edit, key);
		waitFor("page 1", () -> topics(list).size() == 10);
		loadMore(list);
		waitFor("page 2", () -> topics(list).size() == 12);
		// Pressing search after page two must start again at page one and replace the rows;
		// appending would push the count past ten.
		click(s, R.id.search_btn);
		waitFor("page 1 again, no duplicates", () -> topics(list).size() == 10);
	}

	@Test
	public void afternoonStartTimeShowsInTwentyFourHourForm() throws Exception {
		// Start is tomorrow at 15:30 local time, stored as seconds.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 1);
		start.set(Calendar.HOUR_OF_DAY, 15);
		start.set(Calendar.MINUTE, 30);
		activity(1, "下午路演").put("startAt", start.getTimeInMillis() / 1000);
		ListView list = list(tab(true));
		int i = 0;
		while (!(list.getItemAtPosition(i) instanceof TopicBean) || !"下午路演".equals(((TopicBean) list.getItemAtPosition(i)).getTitle())) {
			i++;
		}
		// The row view is built straight from the adapter, since the row may not be on screen.
		TextView time = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.topic_time);
		// The expected text is the date followed by 15:30, so the hour must be in 24-hour form and
		// not 03:30.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()) + " 15:30", time.getText().toString());
	}

	@Test
	public void openDetailPageAndShareIt() throws Exception {
		Map<String, Object> t = activity(1, "投资人见面会");
		MainActivity a = tab(true);
		TopicDetailsActivity d = openDetails(a, "投资人见面会");
		WebView web = (WebView) d.findViewById(R.id.webview);
		// The last URL loaded by the web view is this activity's detail page; fetch reads the same
		// page from the stub server through the proxy setting.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.startup-portal.example/activity/details/id/" + t.get("id"), url);
		assertTrue(fetch(url).contains("投资人见面会"));
		// The right title image shares through OnekeyShare, whose recorded share holds the title
		// and the detail URL with "?type=1" added.
		click(d, R.id.title_right_image);
		assertEquals("投资人见面会", OnekeyShare.shared.get(0).getTitle());
		assertEquals(url + "?type=1", OnekeyShare.shared.get(0).getUrl());
	}

	@Test
	public void signUpThroughTheDetailPageLink() throws Exception {
		Map<String, Object> t = activity(1, "产品经理沙龙");
		MainActivity a = tab(true);
		TopicDetailsActivity d = openDetails(a, "产品经理沙龙");
		WebView web = (WebView) d.findViewById(R.id.webview);
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		// The greedy leading pattern makes this capture the href of the last link ending in
		// "#ralreren#", replacing the whole page with it.
		String link = page.replaceAll("(?s).*href=\"([^\"]*#ralreren#)\".*", "$1");
		// The page's WebViewClient must intercept that link (returning true) and start the sign-up
		// screen instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		TopicSignupActivity s = Robolectric.buildActivity(TopicSignupActivity.class, nextStarted(d)).setup().get();
		// The form comes prefilled with the seeded user's company.
		assertEquals("鲸鱼科技", ((TextView) s.findViewById(R.id.et_company)).getText().toString());
		type(s, R.id.et_note, "带两位同事");
		click(s, R.id.btn_submit);
		// Submitting posts the sign-up on a worker thread, and the screen finishes once the reply
		// arrives.
		waitFor("signed up", s::isFinishing);
		assertEquals("报名成功", toast());
		// The newest recorded signup must carry this user's mobile and the activity id.
		assertEquals(me.get("mobile"), server().store.signups.get(server().store.signups.size() - 1).get("mobile"));
		assertEquals(t.get("id"), server().store.signups.get(server().store.signups.size() - 1).get("activityId"));
	}

	@Test
	public void signUpWithoutNameIsRefused() throws Exception {
		activity(1, "无名报名");
		MainActivity a = tab(true);
		TopicDetailsActivity d = openDetails(a, "无名报名");
		WebView web = (WebView) d.findViewById(R.id.webview);
		// A made-up URL ending in the same marker also opens sign-up here, so the page is not
		// fetched.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.startup-portal.example/x#ralreren#");
		TopicSignupActivity s = Robolectric.buildActivity(TopicSignupActivity.class, nextStarted(d)).setup().get();
		// Emptying the name makes submit refuse with a toast, and the screen stays open.
		type(s, R.id.et_name, "");
		click(s, R.id.btn_submit);
		assertEquals("请填写姓名", toast());
		assertFalse(s.isFinishing());
	}

	/**
	 * Taps the layout to open the date picker, sets a day in May 2031 (months count from 0, so 4
	 * is May) and confirms; that opens a time picker, set to hour:30 and confirmed.
	 */
	private static void pickTime(Activity pub, int layout, int day, int hour) {
		click(pub, layout);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2031, 4, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the tab's "发布" to a filled form with a 200x150 cover from the crop screen; then "提交". */
	private static TopicPubActivity publish(MainActivity a, String title, File cover) throws Exception {
		tabView(a).findViewById(R.id.topic_to_pub).performClick();
		TopicPubActivity pub = Robolectric.buildActivity(TopicPubActivity.class, nextStarted(a)).setup().get();
		// External storage is set mounted before the cover tap, so the image pick runs with
		// storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(pub, R.id.topic_pub_image);
		// The crop request must ask for 200-pixel output width; the test then writes a 200x150
		// JPEG itself and returns its path as the crop result.
		Intent crop = shadowOf(pub).getNextStartedActivity();
		assertEquals(200, crop.getIntExtra("outputX", 0));
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", cover);
		shadowOf(pub).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imgPath", cover.getPath()));
		type(pub, R.id.topic_pub_title, title);
		// Start 20 May 09:30, end 20 May 17:30, sign-up closing 18 May 12:30: sign-up ends before
		// the start, and the start precedes the end.
		pickTime(pub, R.id.topic_pub_start_time_layout, 20, 9);
		pickTime(pub, R.id.topic_pub_end_time_layout, 20, 17);
		pickTime(pub, R.id.topic_apply_end_time_layout, 18, 12);
		assertEquals("2031-05-20 09:30", ((TextView) pub.findViewById(R.id.topic_pub_start_time)).getText().toString());
		type(pub, R.id.topic_pub_address, "滨江区创业园");
		type(pub, R.id.topic_pub_intro, "一起聊聊早期融资");
		// The right title text submits the form; callers wait for the outcome.
		click(pub, R.id.title_right_text);
		return pub;
	}

	@Test
	public void publishWithCover() throws Exception {
		MainActivity a = tab(true);
		File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
		TopicPubActivity pub = publish(a, "早期融资分享会", cover);
		waitFor("published", pub::isFinishing);
		assertEquals("发布成功，请等待审核", toast());
		// The newest activity in the store is the one just published.
		Map<String, Object> t = server().store.activities.get(server().store.activities.size() - 1);
		assertEquals("早期融资分享会", t.get("title"));
		assertEquals(me.uid, t.get("uid"));
		// The stored path, fetched from the server URL, must return exactly the bytes of the cover
		// written earlier.
		byte[] served = new URL(GlobalConstant.SERVER_URL + "/" + t.get("path")).openStream().readAllBytes();
		assertArrayEquals(java.nio.file.Files.readAllBytes(cover.toPath()), served);
		// The stub's review endpoint sets status 1, and only after that does a refresh list the
		// activity.
		fetch(GlobalConstant.SERVER_URL + "/apiactivity/review?id=" + t.get("id") + "&status=1");
		pullDown(list(a));
		waitFor("approved and listed", () -> topics(list(a)).contains("早期融资分享会"));
	}

	@Test
	public void publishWithIncompleteProfileLeadsToProfile() throws Exception {
		// tab(false) leaves trade, role and avatar unset.
		MainActivity a = tab(false);
		TopicPubActivity pub = publish(a, "资料不全的活动", new File(RuntimeEnvironment.getApplication().getCacheDir(), "c2.jpg"));
		// With an incomplete profile, submit starts an alert screen instead of publishing; a
		// RESULT_OK answer must lead on to the profile screen while the form stays open.
		Intent alert = nextStarted(pub);
		assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
		assertTrue(alert.getStringExtra("msg").startsWith("请先完善个人资料"));
		shadowOf(pub).receiveResult(alert, Activity.RESULT_OK, new Intent());
		assertEquals(MyDetailActivity.class.getName(), nextStarted(pub).getComponent().getClassName());
		assertFalse(pub.isFinishing());
	}

	private MyTopicActivity myTopics(MainActivity a) throws Exception {
		// The tab's left button opens the user's own activities.
		tabView(a).findViewById(R.id.topic_left).performClick();
		return Robolectric.buildActivity(MyTopicActivity.class, nextStarted(a)).setup().get();
	}

	private static ListView myList(MyTopicActivity m, int tab) {
		// Both lists are children of the fragment container: index 0 holds joined activities,
		// index 1 published ones.
		return (ListView) ((ViewGroup) m.findViewById(R.id.fragment_container)).getChildAt(tab).findViewById(R.id.listview);
	}

	private void join(Map<String, Object> t, User u, String truename) throws Exception {
		// The signup is written straight into the store with the fields the server keeps,
		// bypassing the sign-up screen.
		Map<String, Object> s = new HashMap<>(Map.of("activityId", t.get("id"), "uid", u.uid, "truename", truename,
				"mobile", u.get("mobile"), "corp", "鲸鱼科技", "position", "工程师"));
		synchronized (server().store) {
			server().store.signups.add(s);
		}
	}

	@Test
	public void myJoinedAndPublishedActivities() throws Exception {
		MainActivity a = tab(true);
		Map<String, Object> joined = activity(1, "我报名的活动");
		join(joined, me, "张三");
		// The user's own activity gets status 0 and must still appear under published.
		activity(me.uid, "我发布的活动").put("status", 0);
		MyTopicActivity m = myTopics(a);
		ListView joinList = myList(m, 0);
		waitFor("joined", () -> topics(joinList).equals(Arrays.asList("我报名的活动")));
		// Tapping a joined row starts the detail page with the activity id as a string extra.
		joinList.performItemClick(null, 0, 0);
		assertEquals(joined.get("id") + "", nextStarted(m).getStringExtra("id"));
		// The published button switches to the second list, which must then be shown.
		click(m, R.id.btn_my_pub);
		assertTrue(myList(m, 1).isShown());
		waitFor("published", () -> topics(myList(m, 1)).equals(Arrays.asList("我发布的活动")));
	}

	@Test
	public void membersOfMyPublishedActivity() throws Exception {
		MainActivity a = tab(true);
		Map<String, Object> t = activity(me.uid, "我的路演");
		// Each mobile() call yields a new number, so the joiner's name and mobile differ from each
		// other and from the current user.
		join(t, server().seedUser("v" + mobile(), mobile(), "pw"), "李四");
		MyTopicActivity m = myTopics(a);
		click(m, R.id.btn_my_pub);
		ListView pubList = myList(m, 1);
		waitFor("published", () -> topics(pubList).size() == 1);
		// The members button is inside the row, so the row view is built from the adapter and its
		// bottom layout clicked.
		pubList.getAdapter().getView(0, null, pubList).findViewById(R.id.bottom_linearLayout).performClick();
		Intent next = nextStarted(m);
		assertEquals(t.get("id") + "", next.getStringExtra("id"));
		TopicMembersActivity members = Robolectric.buildActivity(TopicMembersActivity.class, next).setup().get();
		ListView list = (ListView) members.findViewById(R.id.listview);
		// topics reads UserInfoBean rows by true name, so the members list must hold only the
		// joiner.
		waitFor("members", () -> topics(list).equals(Arrays.asList("李四")));
	}

	@Test
	public void industryChosenForProfile() throws Exception {
		String m = mobile();
		server().seedUser("w" + m, m, "pw123456");
		Intent i = new Intent().putExtra("mobile", m).putExtra("password", "pw123456");
		MoreInformationActivity more = Robolectric.buildActivity(MoreInformationActivity.class, i).setup().get();
		click(more, R.id.tv_industry);
		// The industry picker is started for a result; its intent is replayed to build
		// TopicIndustryActivity.
		Intent pick = shadowOf(more).getNextStartedActivityForResult().intent;
		TopicIndustryActivity industry = Robolectric.buildActivity(TopicIndustryActivity.class, pick).setup().get();
		ListView list = (ListView) industry.findViewById(R.id.listview);
		// Row 1 is expected to be "金融"; picking it finishes the picker, and its result intent is
		// fed back through receiveResult.
		list.performItemClick(null, 1, 1);
		assertTrue(industry.isFinishing());
		shadowOf(more).receiveResult(pick, Activity.RESULT_OK, shadowOf(industry).getResultIntent());
		assertEquals("金融", ((TextView) more.findViewById(R.id.tv_industry)).getText().toString());
	}
}
