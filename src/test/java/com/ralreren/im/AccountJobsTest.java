/*
 * Drives the account screens under Robolectric against the stub ApiServer, typing and clicking as
 * a user would, then checking which screen starts next and what the server recorded. Most tests
 * seed a user under a fresh mobile number. waitFor and nextStarted let the server's replies, which
 * come back on worker threads, land before any check. Screens left over from one test are dropped
 * before and after each test so they cannot answer the next test's replies.
 */
package com.ralreren.im;

import static com.ralreren.im.TestSupport.click;
import static com.ralreren.im.TestSupport.login;
import static com.ralreren.im.TestSupport.mobile;
import static com.ralreren.im.TestSupport.nextStarted;
import static com.ralreren.im.TestSupport.server;
import static com.ralreren.im.TestSupport.text;
import static com.ralreren.im.TestSupport.toast;
import static com.ralreren.im.TestSupport.type;
import static com.ralreren.im.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import coffee.frame.activity.MainActivity;
import coffee.frame.imagecrop.ImageCropActivity;

import com.bellaria.view.ViewPagerExt;
import com.lanvivo.buhin.ContextMenuSelectorActivity;
import com.ralreren.im.activity.FirstPageAvtivity;
import com.ralreren.im.activity.ForgetPasswordStepTwoActivity;
import com.ralreren.im.activity.LoginActivity;
import com.ralreren.im.activity.LoginPreviousActivity;
import com.ralreren.im.activity.MoreInformationActivity;
import com.ralreren.im.activity.RegistStepOneActivity;
import com.ralreren.im.activity.SetPasswordActivity;
import com.ralreren.im.activity.TopicIndustryActivity;
import com.ralreren.im.activity.ValidateCodeLoginActivity;
import com.ralreren.im.activity.WelcomeAvtivity;
import com.ralreren.im.server.User;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	/** 发验证码的界面：倒计时每秒一跳，直到界面销毁；不销毁就跳进后面的测试 */
	private ActivityController<? extends Activity> codeScreen;

	/**
	 * Keeps the controller so leaveCodeScreen can destroy the screen after the test; open may be
	 * null.
	 */
	private Activity codeScreen(Class<? extends Activity> c, Intent open) {
		codeScreen = Robolectric.buildActivity(c, open).setup();
		return codeScreen.get();
	}

	@After
	public void leaveCodeScreen() {
		if (codeScreen != null) {
			codeScreen.pause().stop().destroy();
		}
	}

	private static void assertStarts(Class<?> cls, Intent intent) {
		// Reads the explicit component, so an implicit intent fails with a NullPointerException.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** 取验证码：点按钮，等服务器发出的码，填进 et_validate */
	private static void fillCode(Activity a, String mobile) throws Exception {
		click(a, R.id.btn_validate);
		// The code exists only after the stub server has handled the request the button sent.
		waitFor("sms code", () -> server().lastCode(mobile) != null);
		type(a, R.id.et_validate, server().lastCode(mobile));
	}

	@Test
	public void savedLoginLogsInAtLaunch() throws Exception {
		String mobile = mobile();
		// The name is auto plus the number's last four digits; for example, 13900001001 gives
		// auto1001.
		server().seedUser("auto" + mobile.substring(7), mobile, "abc123");
		login("auto" + mobile.substring(7), "abc123");
		// The login above must leave a saved login, which the first page resumes straight to
		// MainActivity with this user's mobile.
		Activity first = Robolectric.buildActivity(FirstPageAvtivity.class).setup().get();
		assertStarts(MainActivity.class, nextStarted(first));
		assertEquals(mobile, HeimaApp.getUserInfo().getMobile());
	}

	@Test
	public void loginWithMobileAndPassword() throws Exception {
		String mobile = mobile();
		User u = server().seedUser("pw" + mobile, mobile, "abc123");
		// The mobile number works as the login name, and the app must then hold the seeded user's
		// uid.
		assertStarts(MainActivity.class, login(mobile, "abc123"));
		assertEquals(u.uid, HeimaApp.getUserInfo().getUid());
	}

	@Test
	public void loginErrorsShowOnScreen() throws Exception {
		String mobile = mobile();
		server().seedUser("bad" + mobile, mobile, "abc123");
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.btn_login);
		// The empty form is refused at once; click already idles the main looper, so no waitFor is
		// needed.
		assertEquals("请输入用户名", toast());
		type(a, R.id.login_username, mobile);
		type(a, R.id.login_password, "wrong1");
		click(a, R.id.btn_login);
		waitFor("error", () -> text(a, R.id.tv_message).length() > 0);
		// A wrong password comes back from the server and shows in tv_message.
		assertEquals("密码错误", text(a, R.id.tv_message));
	}

	@Test
	public void smsCodeLoginThenSetPassword() throws Exception {
		String mobile = mobile();
		server().seedUser("sms" + mobile, mobile, "abc123");
		Activity a = codeScreen(ValidateCodeLoginActivity.class, null);
		type(a, R.id.et_mobile, mobile);
		fillCode(a, mobile);
		// The real code is kept so a wrong one can be tried first, covering both the error and a
		// later successful retry.
		String code = text(a, R.id.et_validate);
		type(a, R.id.et_validate, "000000");
		click(a, R.id.btn_login);
		waitFor("error", () -> "验证码错误".equals(text(a, R.id.tv_error_message)));
		type(a, R.id.et_validate, code);
		click(a, R.id.btn_login);
		// Success starts two screens; pending starts come newest first, so SetPasswordActivity
		// comes out before MainActivity.
		Intent top = nextStarted(a);
		assertStarts(SetPasswordActivity.class, top);
		assertStarts(MainActivity.class, shadowOf(a).getNextStartedActivity());

		Activity set = Robolectric.buildActivity(SetPasswordActivity.class, top).setup().get();
		type(set, R.id.et_password, "new456abc");
		type(set, R.id.et_pass_again, "new456abc");
		click(set, R.id.btn_ok);
		// Finishing signals that the password was saved; the first page then resuming the login
		// checks that the session survived.
		waitFor("password set", set::isFinishing);
		Activity first = Robolectric.buildActivity(FirstPageAvtivity.class).setup().get();
		assertStarts(MainActivity.class, nextStarted(first));
	}

	@Test
	public void registerWithDetailsAndAvatar() throws Exception {
		String mobile = mobile();
		Activity a = codeScreen(RegistStepOneActivity.class, null);
		type(a, R.id.et_phone, mobile);
		type(a, R.id.et_password, "abc123");
		fillCode(a, mobile);
		click(a, R.id.btn_regist);
		Intent next = nextStarted(a);
		assertStarts(MoreInformationActivity.class, next);

		Activity more = Robolectric.buildActivity(MoreInformationActivity.class, next).setup().get();
		// MoreInformationActivity logs the new user in; the test waits for that before reading the
		// server's record.
		waitFor("login", () -> mobile.equals(HeimaApp.getUserInfo().getMobile()));
		User u = server().store.byMobile(mobile);
		ShadowActivity sh = shadowOf(more);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(more, R.id.linearLayout_user_head);
		Intent crop = sh.getNextStartedActivity();
		assertStarts(ImageCropActivity.class, crop);
		// A 100 by 100 JPEG is returned as the crop result under imgPath; the server must then
		// hold exactly its bytes.
		File img = new File(more.getCacheDir(), "head.jpg");
		FileOutputStream out = new FileOutputStream(img);
		Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		sh.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imgPath", img.getPath()));
		waitFor("avatar upload", () -> u.avatar != null);
		assertArrayEquals(Files.readAllBytes(img.toPath()), u.avatar);

		click(more, R.id.tv_industry);
		Intent pick = sh.getNextStartedActivity();
		assertStarts(TopicIndustryActivity.class, pick);
		// The first industry from the app's list is handed back as the picker's result; its id
		// must reach the server as tradeId.
		sh.receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("item", HeimaApp.getInstance().getTopicIndustryList().get(0)));
		type(more, R.id.et_username, "新人" + mobile);
		click(more, R.id.btn_investment);
		click(more, R.id.btn_ok);
		// Confirming must open MainActivity and leave the name, role and industry in the server's
		// record.
		assertStarts(MainActivity.class, nextStarted(more));
		assertEquals("新人" + mobile, u.get("username"));
		assertEquals("52", u.get("roleId"));
		assertEquals(String.valueOf(HeimaApp.getInstance().getTopicIndustryList().get(0).getId()), u.get("tradeId"));
	}

	@Test
	public void registerTakenMobileOffersLoginChoices() throws Exception {
		String mobile = mobile();
		server().seedUser("taken" + mobile, mobile, "abc123");
		Activity a = codeScreen(RegistStepOneActivity.class, null);
		type(a, R.id.et_phone, mobile);
		// For an already registered number, the code button must open a chooser for a result.
		click(a, R.id.btn_validate);
		ShadowActivity sh = shadowOf(a);
		waitFor("choices", () -> sh.peekNextStartedActivityForResult() != null);
		Intent menu = sh.getNextStartedActivityForResult().intent;
		assertStarts(ContextMenuSelectorActivity.class, menu);
		assertEquals("手机号已经注册", menu.getStringExtra("title"));
		assertArrayEquals(new String[] { "去登录", "用短信验证码登录", "找回密码" }, menu.getStringArrayExtra("content"));
		// Index 1 picks the SMS code login, which must open with the number passed as the mobile
		// extra.
		sh.receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("index", 1));
		Intent next = sh.getNextStartedActivity();
		assertStarts(ValidateCodeLoginActivity.class, next);
		assertEquals(mobile, next.getStringExtra("mobile"));
	}

	@Test
	public void resetForgottenPasswordThenLogin() throws Exception {
		String mobile = mobile();
		User u = server().seedUser("forget" + mobile, mobile, "abc123");
		Intent open = new Intent().putExtra("mobile", mobile);
		// The number comes from the mobile extra; the test types no number here.
		Activity a = codeScreen(ForgetPasswordStepTwoActivity.class, open);
		fillCode(a, mobile);
		type(a, R.id.et_new_password, "reset789x");
		click(a, R.id.btn_next);
		Intent next = nextStarted(a);
		assertStarts(LoginActivity.class, next);
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// The login screen opened by the reset must log in without input, as the seeded user.
		assertStarts(MainActivity.class, nextStarted(login));
		assertEquals(u.uid, HeimaApp.getUserInfo().getUid());
	}

	@Test
	public void welcomeGuideLeadsToLoginChoiceAfterLastPage() throws Exception {
		Activity a = Robolectric.buildActivity(WelcomeAvtivity.class).setup().get();
		ViewPagerExt pager = (ViewPagerExt) a.findViewById(R.id.welcome_view_pager);
		// There are four guide pages; moving to index 3, the last, must start
		// LoginPreviousActivity without a click.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		assertStarts(LoginPreviousActivity.class, nextStarted(a));
	}
}
