/*
 * Exercises the Me tab and the screens it reaches: my card, profile editing, visitors, remarks and
 * reports, settings, updates, password, feedback and log-out, each under Robolectric against the
 * server from TestSupport. Each test seeds a user with password abc123 and logs in; the flows that
 * start from the tab open it with meTab, and each screen is built by hand from the intent the one
 * before it started, through open, fromTab and editor. Results travel back through receiveResult,
 * either directly through answer or after a text editor run by edit. Assertions read the server
 * store, AppLogic settings, toasts and views. The update tests reset releaseVersion in finally, so
 * a later check for updates sees no release.
 */
package com.ralreren.im;

import static com.ralreren.im.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppLogic;

import com.ralreren.im.activity.*;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.common.activity.PopDialogActivity;
import com.ralreren.im.server.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The Me tab's jobs, profiles and settings. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	private User user(String name) throws Exception {
		String m = mobile();
		// The username is the given name plus the mobile's characters from index 8 on, so it stays
		// short but differs from user to user.
		return server().seedUser(name + m.substring(8), m, "abc123");
	}

	/** Logs in as the user does (by mobile). */
	private void in(User u) throws Exception {
		// Only logs in; the intent login returns is dropped, so no screen opens.
		login(u.get("mobile"), "abc123");
	}

	/** Logs in and opens the main screen on the Me tab. */
	private ActivityController<MainActivity> meTab(User u) throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login(u.get("mobile"), "abc123")).setup();
		// Clicking tab_5 switches the main screen to the Me tab.
		click(main.get(), R.id.tab_5);
		return main;
	}

	/** Taps a Me-tab entry and opens the screen it starts. */
	private <T extends Activity> T fromTab(User u, int entry, Class<T> c) throws Exception {
		// Each call logs in and builds a new main screen, so a test that calls fromTab twice holds
		// two of them.
		MainActivity tab = meTab(u).get();
		click(tab, entry);
		return open(c, nextStarted(tab));
	}

	/** "编辑" on my card opens the profile editor. */
	private static MyDetailActivity editor(MyDetailInfoActivity card) throws Exception {
		click(card, R.id.title_right_text);
		return open(MyDetailActivity.class, nextStarted(card));
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** A screen opened with a plain intent, as its callers open it. */
	private static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Answers the next screen `from` started for a result with (code, data). */
	private static Intent answer(Activity from, int code, Intent data) throws Exception {
		// Returns the started intent so that callers can check which screen was asked for.
		Intent next = nextStarted(from);
		shadowOf(from).receiveResult(next, code, data);
		return next;
	}

	/** Runs the next started text editor: types into it and hands back what it returns. */
	private static void edit(Activity from, String value) throws Exception {
		Intent next = nextStarted(from);
		Activity e = open(CommonTextEditActivity.class, next);
		type(e, R.id.edit_content, value);
		click(e, R.id.title_right_text);
		// The editor's own result code and data are delivered to from as the answer to the intent
		// that started it.
		shadowOf(from).receiveResult(next, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	@Test
	public void myCardShowsMyFieldsPostCountSharesAndOpensBigAvatar() throws Exception {
		User me = user("卡").set("corp", "黑马科技").set("position", "CEO");
		// The two posts carry only a uid and are added under the store's lock; the card must count
		// them as 2.
		synchronized (server().store) {
			for (int i = 0; i < 2; i++) {
				Map<String, Object> p = new HashMap<>();
				p.put("uid", me.uid);
				server().store.posts.add(p);
			}
		}
		MyDetailInfoActivity card = fromTab(me, R.id.my_head_relativeLayout, MyDetailInfoActivity.class);
		waitFor("post count", () -> text(card, R.id.tv_dongtai_count).equals("2"));
		assertEquals(me.get("username"), text(card, R.id.tv_username));
		assertEquals("黑马科技", text(card, R.id.et_corp_name));

		click(card, R.id.btn_bottom_share);
		// The share title is the username plus a fixed suffix, and the link ends with the uid.
		assertEquals(me.get("username") + "在小黑马的名片", OnekeyShare.shared.get(0).getTitle());
		assertTrue(OnekeyShare.shared.get(0).getUrl().endsWith("/uid/" + me.uid));

		click(card, R.id.my_head_frameLayout);
		// The avatar frame opens the big image screen with a path ending in the uid and
		// "&size=big", and the image must load into its view.
		ShowBigImageActivity big = open(ShowBigImageActivity.class, nextStarted(card));
		assertTrue(big.getIntent().getStringExtra("pathBig").endsWith(me.uid + "&size=big"));
		waitFor("big avatar", () -> ((ImageView) big.findViewById(R.id.image)).getDrawable() != null);
	}

	@Test
	public void editMyProfileNameFinancingAndAvatarKeepsTheOtherFields() throws Exception {
		// Role, place, trade and scale are seeded so the save can be checked for keeping them.
		User me = user("编").set("roleId", 52).set("roleName", "投资人").set("provinceId", 3).set("cityId", 33)
				.set("tradeId", 5).set("scaleId", 2);
		ActivityController<MainActivity> main = meTab(me);
		click(main.get(), R.id.my_head_relativeLayout);
		ActivityController<MyDetailInfoActivity> cardScreen = Robolectric.buildActivity(MyDetailInfoActivity.class,
				nextStarted(main.get())).setup();
		MyDetailInfoActivity card = cardScreen.get();
		MyDetailActivity detail = editor(card);

		click(detail, R.id.linearLayout_name);
		// Three characters plus uid % 100, at most two digits, keep the name within the editor's
		// length check.
		edit(detail, "新名字" + me.uid % 100);
		waitFor("financing list", () -> com.util.image.HttpLoader.getInstance().loadCacheJson(10902) != null);
		Thread.sleep(100);
		click(detail, R.id.linearLayout_corp_financing);
		// Clicking item 2 shows A轮 and is later saved as financingId "3".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("A轮", text(detail, R.id.tv_corp_financing));

		// The avatar flow runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(detail, R.id.my_head_relativeLayout);
		// An 8x8 PNG written to the cache dir is returned as the picked image; the editor must
		// then start the crop screen, and the upload sets me.avatar.
		File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
		FileOutputStream out = new FileOutputStream(img);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals("coffee.frame.imagecrop.ImageCropActivity",
				answer(detail, Activity.RESULT_OK, new Intent().putExtra("imgPath", img.getPath())).getComponent().getClassName());
		waitFor("avatar upload", () -> me.avatar != null);

		// Saving writes the new name and financing while role, city and scale keep their seeded
		// values, read back as strings.
		click(detail, R.id.title_right_text);
		waitFor("saved", detail::isFinishing);
		assertEquals("新名字" + me.uid % 100, me.get("username"));
		assertEquals("3", me.get("financingId"));
		assertEquals("52", me.get("roleId"));
		assertEquals("33", me.get("cityId"));
		assertEquals("2", me.get("scaleId"));
		// Pausing and resuming the card and then the main screen must show the new name on both.
		cardScreen.pause().resume();
		assertEquals("新名字" + me.uid % 100, text(card, R.id.tv_username));
		assertEquals("A轮", text(card, R.id.et_corp_financing));
		main.pause().resume();
		assertEquals("新名字" + me.uid % 100, text(main.get(), R.id.my_name));
		// A newly opened card shows the seeded trade by its name.
		assertEquals("电子商务", text(fromTab(me, R.id.my_head_relativeLayout, MyDetailInfoActivity.class), R.id.tv_trade));
	}

	/** The hardware back key, pressed and released as the user does. */
	private static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backAfterAnEditAsksToSaveAndKeepsTheEdit() throws Exception {
		User me = user("返");
		MyDetailActivity detail = editor(fromTab(me, R.id.my_head_relativeLayout, MyDetailInfoActivity.class));
		click(detail, R.id.linearLayout_name);
		edit(detail, "未存" + me.uid % 100);
		// Back after an unsaved edit opens a save prompt and leaves the editor open.
		pressBack(detail);
		assertEquals(PopDialogActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		assertFalse(detail.isFinishing());

		// The remark screen, opened on its own with text typed in, also stays open on back.
		SetCommentActivity remark = open(SetCommentActivity.class);
		type(remark, R.id.et_comment, "老同学");
		pressBack(remark);
		assertFalse(remark.isFinishing());
	}

	@Test
	public void tappingTheRemarkAndReportRowsOpensTheirPages() throws Exception {
		in(user("行"));
		// Opened with a plain intent after login, and no user extra.
		PersonSettingActivity setting = open(PersonSettingActivity.class);
		click(setting, R.id.linearLayout_comments);
		assertEquals(SetCommentActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
		click(setting, R.id.linearLayout_report);
		assertEquals(ReportActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
	}

	@Test
	public void textEditorShowsItsLengthChecks() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonTextEditActivity.class)
				.putExtra("requestCode", MyDetailActivity.nameRequestCode);
		CommonTextEditActivity e = open(CommonTextEditActivity.class, i);
		// Six Chinese characters go past the name limit; an empty name then shows the fill-in
		// prompt, and the editor stays open.
		type(e, R.id.edit_content, "一二三四五六");
		click(e, R.id.title_right_text);
		assertEquals("名字在5个汉字或或15个英文字母以内", text(e, R.id.tv_error_msg));
		type(e, R.id.edit_content, "");
		click(e, R.id.title_right_text);
		assertTrue(text(e, R.id.tv_error_msg).startsWith("请填写名字"));
		assertFalse(e.isFinishing());
	}

	@Test
	public void bindANewMobileFromMyProfile() throws Exception {
		User me = user("绑");
		MyDetailActivity detail = editor(fromTab(me, R.id.my_head_relativeLayout, MyDetailInfoActivity.class));
		click(detail, R.id.linearLayout_mobile);
		Intent next = nextStarted(detail);
		ActivityController<BindMobileStepTwoActivity> screen = Robolectric.buildActivity(BindMobileStepTwoActivity.class, next).setup();
		BindMobileStepTwoActivity bind = screen.get();
		String m = mobile();
		type(bind, R.id.et_phone, m);
		click(bind, R.id.btn_validate);
		// Waits until the server has recorded a code for the new number, then types that code in.
		waitFor("code", () -> server().lastCode(m) != null);
		type(bind, R.id.et_validate, server().lastCode(m));
		click(bind, R.id.btn_next);
		waitFor("bound", bind::isFinishing);
		screen.pause().stop().destroy(); // 关掉的界面停下验证码倒计时，免得它跳进后面的测试
		// The server now holds the new mobile for me.
		assertEquals(m, me.get("mobile"));
		// Passing the bind screen's result to the editor shows the new number there.
		shadowOf(detail).receiveResult(next, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals(m, text(detail, R.id.tv_mobile));
	}

	@Test
	public void aProfileVisitPutsTheVisitorInMyVisitors() throws Exception {
		User me = user("被访"), guest = user("访客");
		in(guest);
		Intent visit = new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("inputUid", me.uid);
		open(PersonDetailActivity.class, visit);
		// Waits until the store's newest visitor entry has fuid equal to my uid.
		waitFor("visit", () -> server().store.visitors.size() > 0
				&& server().store.visitors.get(server().store.visitors.size() - 1).get("fuid").equals(me.uid));
		AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false); // the guest logs out

		MainActivity tab = meTab(me).get();
		View badge = tab.findViewById(R.id.new_visitor_warning);
		// My Me tab shows the new-visitor badge; tapping visitors hides it before the list screen
		// is even built.
		waitFor("new visitor badge", () -> badge.getVisibility() == View.VISIBLE);
		click(tab, R.id.tv_visitors);
		assertEquals(View.GONE, badge.getVisibility());
		VisitorsActivity visitors = open(VisitorsActivity.class, nextStarted(tab));
		ListView list = (ListView) visitors.findViewById(R.id.xListview);
		waitFor("visitor list", () -> list.getAdapter() != null);
		// The list's adapter is a HeaderViewListAdapter around the data, so count and item are
		// read from the wrapped adapter.
		android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, rows.getCount());
		assertEquals(guest.get("username"), ((UserInfoBean) rows.getItem(0)).getUsername());
	}

	@Test
	public void remarkAFriendAndReportAProfile() throws Exception {
		User me = user("备"), friend = user("友");
		// Friendship is recorded both ways under the store's lock.
		synchronized (server().store) {
			server().store.friendsOf(me.uid).add(friend.uid);
			server().store.friendsOf(friend.uid).add(me.uid);
		}
		in(me);
		UserInfoBean bean = new UserInfoBean();
		bean.setUid(friend.uid);
		bean.setUsername(friend.get("username"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonSettingActivity.class)
				.putExtra("UserInfoBean", (android.os.Parcelable) bean);
		PersonSettingActivity setting = open(PersonSettingActivity.class, i);
		click(setting, R.id.et_comments);
		Intent next = nextStarted(setting);
		SetCommentActivity remark = open(SetCommentActivity.class, next);
		type(remark, R.id.et_comment, "老同学");
		click(remark, R.id.title_right_text);
		waitFor("remark saved", remark::isFinishing);
		// Remarks are stored under my uid, a dash, then the friend's uid.
		assertEquals("老同学", server().store.remarks.get(me.uid + "-" + friend.uid));
		shadowOf(setting).receiveResult(next, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		// The setting screen passes the remark on to its own caller as the "value" extra.
		assertEquals("老同学", shadowOf(setting).getResultIntent().getStringExtra("value"));

		Intent visit = new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("inputUid", friend.uid);
		PersonDetailActivity person = open(PersonDetailActivity.class, visit);
		waitFor("profile", () -> text(person, R.id.tv_username).equals(friend.get("username")));
		click(person, R.id.title_right_text);
		ReportActivity report = open(ReportActivity.class, nextStarted(person));
		// Picking the tv_seqing reason and submitting stores feedback whose content is that reason
		// and whose uname is the friend's uid, a dash and the username.
		click(report, R.id.tv_seqing);
		click(report, R.id.title_right_text);
		waitFor("report sent", report::isFinishing);
		Map<String, Object> f = server().store.feedback.get(server().store.feedback.size() - 1);
		assertEquals("色情", f.get("content"));
		assertEquals(friend.uid + "-" + friend.get("username"), f.get("uname"));
	}

	@Test
	public void remarkAndReportShowTheirChecks() throws Exception {
		in(user("查"));
		SetCommentActivity remark = open(SetCommentActivity.class);
		type(remark, R.id.et_comment, "一二三四五六");
		click(remark, R.id.title_right_text);
		// Six characters go past the remark limit and show an error; a report sent with no reason
		// only toasts and stays open.
		assertEquals("备注在5个汉字或15个英文字母以内!", text(remark, R.id.tv_error_message));
		ReportActivity report = open(ReportActivity.class);
		click(report, R.id.title_right_text);
		assertEquals("请选择举报内容", toast());
		assertFalse(report.isFinishing());
	}

	@Test
	public void askPageOpensLoggedInFromTheMeTab() throws Exception {
		User me = user("问&答");
		MainActivity tab = meTab(me).get();
		click(tab, R.id.my_ask);
		// The first tap only toasts a wait message; once the MD5 password is set, the second tap
		// opens the web page.
		assertEquals("页面正在跳转 请稍等", toast());
		waitFor("md5 password", () -> HeimaApp.getUserInfo().getPasswordMD5() != null);
		click(tab, R.id.my_ask);
		Activity ask = open(com.ralreren.im.activity.html5.MyAskActivity.class, nextStarted(tab));
		String url = shadowOf((android.webkit.WebView) ask.findViewById(R.id.webview)).getLastLoadedUrl();
		// The user's name contains an ampersand, and the fetched page must still greet that name
		// whole.
		assertTrue(fetch(url).contains("欢迎，" + me.get("username")));
	}

	@Test
	public void soundVibrationAreKeptPerUserAndClearCacheEndsAutoLogin() throws Exception {
		User me = user("设");
		MySettingActivity setting = fromTab(me, R.id.my_setting, MySettingActivity.class);
		click(setting, R.id.tv_message_send);
		MessageSendSetting sound = open(MessageSendSetting.class, nextStarted(setting));
		// Tapping vibrate turns vibration on and sound off for this uid only; uid + 1 still reads
		// false.
		click(sound, R.id.tv_message_vibrate);
		assertTrue(AppLogic.getVibrateStatus(me.uid));
		assertFalse(AppLogic.getVoiceStatus(me.uid));
		assertFalse(AppLogic.getVibrateStatus(me.uid + 1));

		assertTrue(AppLogic.getLoginStatus(AppLogic.getLoginDefaultUserName()));
		// Clearing the cache also clears the saved login status.
		click(setting, R.id.my_clear_cache);
		assertEquals("缓存清除成功！", toast());
		assertFalse(AppLogic.getLoginStatus(AppLogic.getLoginDefaultUserName()));
	}

	@Test
	public void checkForUpdateDownloadsAndChecksTheSignature() throws Exception {
		MySettingActivity setting = fromTab(user("新"), R.id.my_setting, MySettingActivity.class);
		click(setting, R.id.linearLayout_check_upgrade);
		// With no release in the store the check reports the app is already current.
		waitFor("no update", () -> "当前已是最新版本".equals(toast()));

		synchronized (server().store) {
			server().store.releaseVersion = "99.0";
			server().store.releaseUrl = "http://api.demo-venture.example/apiapp/download";
			// Bytes that are not a signed package must fail the check after download, and no apk
			// file is left behind.
			server().store.releaseApk = "not signed like the app".getBytes();
		}
		try {
			click(setting, R.id.linearLayout_check_upgrade);
			Intent ask = nextStarted(setting);
			assertEquals("发现新版本：99.0, 是否更新？", ask.getStringExtra("msg"));
			shadowOf(setting).receiveResult(ask, Activity.RESULT_OK, null);
			waitFor("download and check", () -> "安装包校验失败".equals(toast()));
			assertFalse(new File(Environment.getExternalStorageDirectory(), "小黑马-99.0.apk").exists());
		} finally {
			synchronized (server().store) {
				server().store.releaseVersion = null;
			}
		}
	}

	@Test
	public void updateDownloadRefusedByTheServerClosesTheDialog() throws Exception {
		MySettingActivity setting = fromTab(user("败"), R.id.my_setting, MySettingActivity.class);
		synchronized (server().store) {
			server().store.releaseVersion = "98.0";
			server().store.releaseUrl = "http://api.demo-venture.example/apiapp/download";
			// A null apk makes the server refuse the download; after the failure toast the latest
			// dialog must be closed.
			server().store.releaseApk = null;
		}
		try {
			click(setting, R.id.linearLayout_check_upgrade);
			Intent ask = nextStarted(setting);
			shadowOf(setting).receiveResult(ask, Activity.RESULT_OK, null);
			waitFor("download failed", () -> "下载失败".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			synchronized (server().store) {
				server().store.releaseVersion = null;
			}
		}
	}

	@Test
	public void changePasswordAndTheNextLoginNeedsTheNewOne() throws Exception {
		User me = user("密");
		MySettingActivity setting = fromTab(me, R.id.my_setting, MySettingActivity.class);
		click(setting, R.id.my_modify_password);
		ChangePasswordActivity change = open(ChangePasswordActivity.class, nextStarted(setting));
		type(change, R.id.et_old_pass, "abc123");
		type(change, R.id.et_new_pass, "xyz789");
		click(change, R.id.title_right_text);
		waitFor("changed", change::isFinishing);
		assertEquals("修改密码成功！", toast());
		// Logging in with the new password reaches the main screen, so the change took effect on
		// the server.
		assertEquals("coffee.frame.activity.MainActivity",
				login(me.get("mobile"), "xyz789").getComponent().getClassName());
	}

	@Test
	public void sendFeedback() throws Exception {
		User me = user("馈");
		MySettingActivity setting = fromTab(me, R.id.my_setting, MySettingActivity.class);
		click(setting, R.id.my_advice_reply);
		MySuggestActivity suggest = open(MySuggestActivity.class, nextStarted(setting));
		click(suggest, R.id.title_right_text);
		// An empty submission only toasts, and the screen stays open.
		assertEquals("请输入建议内容", toast());
		type(suggest, R.id.et_suggest_content, "希望 增加夜间模式");
		click(suggest, R.id.title_right_text);
		waitFor("sent", suggest::isFinishing);
		Map<String, Object> f = server().store.feedback.get(server().store.feedback.size() - 1);
		// The stored content has its space removed, and contact is the user's mobile.
		assertEquals("希望增加夜间模式", f.get("content"));
		assertEquals(me.get("mobile"), f.get("contact"));
	}

	@Test
	public void aboutShowsTheVersionAndTheUserProtocol() throws Exception {
		MySettingActivity setting = fromTab(user("关"), R.id.my_setting, MySettingActivity.class);
		click(setting, R.id.tv_about);
		AboutAppActivity about = open(AboutAppActivity.class, nextStarted(setting));
		assertTrue(text(about, R.id.tv_current_version).endsWith(
				com.ralreren.im.utils.AppConfigInfo.getVersionName()));
		click(about, R.id.tv_user_protocol);
		Activity protocol = open(com.ralreren.im.activity.html5.UserProtocolActivity.class, nextStarted(about));
		String url = shadowOf((android.webkit.WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("用户协议"));
	}

	@Test
	public void logOutAndTheNextStartLandsOnTheLoginChoice() throws Exception {
		MySettingActivity setting = fromTab(user("退"), R.id.my_setting, MySettingActivity.class);
		click(setting, R.id.my_exit);
		Intent ask = nextStarted(setting);
		assertEquals("确定要退出吗？", ask.getStringExtra("title"));
		SecurityManager before = System.getSecurityManager();
		// Confirming exit makes the app call System.exit; this manager throws on checkExit so the
		// test can catch it, and allows every other permission check.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission p) {
			}
		});
		try {
			shadowOf(setting).receiveResult(ask, Activity.RESULT_OK, null);
			fail("the app should end its process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The earlier security manager comes back whatever happens, so later tests are not
			// left with this one.
			System.setSecurityManager(before);
		}
		Activity first = open(FirstPageAvtivity.class);
		// The first page's next started screen is read only after 1.7 seconds of real time, and
		// after log-out it must be the login choice.
		Thread.sleep(1700);
		assertEquals(LoginPreviousActivity.class.getName(), nextStarted(first).getComponent().getClassName());
	}
}
