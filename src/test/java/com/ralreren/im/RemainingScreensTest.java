/*
 * Robolectric tests for the remaining screens: the password and bind-mobile step-one forms, the
 * province and city wheel picker, the one-time help screen, the update download dialog, the
 * offline notice and the WeChat share reply. Each test builds activities directly, drives their
 * views through TestSupport helpers, and checks started intents, result intents, toasts or dialog
 * state. Tests that touch the network use the stub ApiServer from TestSupport.server(), and
 * TestSupport.waitFor pumps the main looper until replies from worker threads have landed.
 */
package com.ralreren.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import coffee.frame.activity.HelpActivity;
import coffee.frame.activity.NetActivity;

import com.brarito.pickerview.ProvinceAndCityActivity;
import com.brarito.pickerview.WheelView;
import com.ralreren.im.activity.BindMobileStepOneActivity;
import com.ralreren.im.activity.BindMobileStepTwoActivity;
import com.ralreren.im.activity.ForgetPasswordStepOneActivity;
import com.ralreren.im.activity.ForgetPasswordStepTwoActivity;
import com.ralreren.im.activity.AutoRefreshVersionActivity;
import com.ralreren.im.bean.CheckUpdateBean;
import com.ralreren.im.bean.TopicCityBean;
import com.util.lang.JsonUtils;
import com.ralreren.im.wxapi.Main;
import com.veldebex.activity.wxapi.WXEntryActivity;
import com.veldebex.activity.wxapi.WeiXin;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

	/**
	 * Runs both before and after each test, so handlers and pending started intents left by any
	 * earlier test cannot answer or be picked up by this one, nor this one's by the next.
	 */
	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	@Test
	public void stepOneScreensCheckTheMobileAndPassItOn() throws Exception {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// exist before anything is typed.
		Activity forget = Robolectric.buildActivity(ForgetPasswordStepOneActivity.class).setup().get();
		// Five digits fail the 11-digit check: the screen writes an inline message into tv_message
		// instead of a toast, and starts nothing.
		TestSupport.type(forget, R.id.et_phone, "12345");
		TestSupport.click(forget, R.id.btn_next);
		assertEquals("请输入正确的11位手机号码", ((TextView) forget.findViewById(R.id.tv_message)).getText().toString());
		// getNextStartedActivity removes the intent it returns, so null here proves the bad number
		// started nothing.
		assertNull(shadowOf(forget).getNextStartedActivity());
		// An 11-digit number passes, and step two receives it under the "mobile" extra.
		TestSupport.type(forget, R.id.et_phone, "13912345678");
		TestSupport.click(forget, R.id.btn_next);
		Intent next = shadowOf(forget).getNextStartedActivity();
		assertEquals(ForgetPasswordStepTwoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13912345678", next.getStringExtra("mobile"));

		// The bind flow reports an empty number with a toast and starts step two for a result, so
		// its intent is read with getNextStartedActivityForResult.
		Activity bind = Robolectric.buildActivity(BindMobileStepOneActivity.class).setup().get();
		TestSupport.type(bind, R.id.et_phone, "");
		TestSupport.click(bind, R.id.btn_next);
		assertEquals("请输入手机号", TestSupport.toast());
		TestSupport.type(bind, R.id.et_phone, "13912345678");
		TestSupport.click(bind, R.id.btn_next);
		ShadowActivity.IntentForResult step2 = shadowOf(bind).getNextStartedActivityForResult();
		assertEquals(BindMobileStepTwoActivity.class.getName(), step2.intent.getComponent().getClassName());
		assertEquals("13912345678", step2.intent.getStringExtra("mobile"));
		// Building step two from the captured intent checks that the passed number arrives
		// prefilled in its phone field.
		Activity two = Robolectric.buildActivity(BindMobileStepTwoActivity.class, step2.intent).setup().get();
		assertEquals("13912345678", TestSupport.text(two, R.id.et_phone));
	}

	@Test
	public void provinceAndCityPickerReturnsTheTurnedPlace() {
		// The picker fills its wheels from HeimaApp's province list; index 1 on both wheels
		// selects the second province and the second city within it.
		Activity picker = Robolectric.buildActivity(ProvinceAndCityActivity.class).setup().get();
		((WheelView) picker.findViewById(R.id.province)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.city)).setCurrentItem(1);
		// click idles the main looper, so setResult and finish from the submit handler have run
		// before the result is read.
		TestSupport.click(picker, R.id.btn_submit);

		// Expected values come from the same list the picker reads, so the test holds for any data
		// with at least two provinces and two cities in the second.
		List<TopicCityBean> places = HeimaApp.getInstance().getProvinceAndCityList();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(places.get(1).getId(), result.getIntExtra("provinceId", -1));
		assertEquals(places.get(1).getName(), result.getStringExtra("provinceName"));
		assertEquals(places.get(1).getChild().get(1).getName(), result.getStringExtra("cityName"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void provinceAndCityPickerReturnsACityTurnedInTheFirstProvince() {
		// Only the city wheel turns and the province stays at index 0, so cityId and cityName must
		// come from the first province's children.
		Activity picker = Robolectric.buildActivity(ProvinceAndCityActivity.class).setup().get();
		((WheelView) picker.findViewById(R.id.city)).setCurrentItem(1);
		TestSupport.click(picker, R.id.btn_submit);

		TopicCityBean first = HeimaApp.getInstance().getProvinceAndCityList().get(0);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(first.getId(), result.getIntExtra("provinceId", -1));
		assertEquals(first.getChild().get(1).getId(), result.getIntExtra("cityId", -1));
		assertEquals(first.getChild().get(1).getName(), result.getStringExtra("cityName"));
	}

	@Test
	public void helpShowsOncePerUserAndClosesOnTap() {
		// Any activity can serve as the launching context here.
		Activity from = Robolectric.buildActivity(ForgetPasswordStepOneActivity.class).setup().get();
		HelpActivity.showHelp(from, 1, "u1");
		Intent help = shadowOf(from).getNextStartedActivity();
		assertEquals(1, help.getIntExtra("type", -1));
		// A second call with the same type 1 and user "u1" must start nothing, since help shows
		// once per user.
		HelpActivity.showHelp(from, 1, "u1");
		assertNull(shadowOf(from).getNextStartedActivity());

		// The captured intent is replayed to build the help screen, and a tap on its help view
		// must finish it.
		Activity shown = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		TestSupport.click(shown, R.id.help);
		assertTrue(shown.isFinishing());
	}

	@Test
	public void updateDownloadNotSignedAsThisAppIsNotInstalled() throws Exception {
		// The stub serves plain text as the release, so the download is not an installable
		// package: the activity must finish without starting an installer or leaving the apk file
		// on external storage.
		TestSupport.server().store.releaseApk = "not an apk".getBytes();
		// The URL names the stub server's port directly, and the update bean parsed from JSON sets
		// only versionName, which feeds the dialog message.
		Intent start = new Intent().putExtra("downloadUrl",
				"http://127.0.0.1:" + TestSupport.server().getPort() + "/apiapp/download")
				.putExtra("CheckUpdateBean", JsonUtils.parse("{\"versionName\":\"2.0\"}", CheckUpdateBean.class));
		final Activity update = Robolectric.buildActivity(AutoRefreshVersionActivity.class, start).setup().get();
		// Setup shows the confirmation dialog at once; its message embeds versionName "2.0".
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("发现新版本：2.0, 是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread, so the looper is pumped until the activity
		// finishes.
		TestSupport.waitFor("the download", update::isFinishing);
		assertNull(shadowOf(update).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "小黑马.apk").exists());
	}

	@Test
	public void updateDownloadThatCannotConnectClosesTheDialog() throws Exception {
		// Port 0 makes the OS pick a free port; closing it right away leaves a port nothing
		// listens on, so the download connection is refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		Intent start = new Intent().putExtra("downloadUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/apiapp/download")
				.putExtra("CheckUpdateBean", JsonUtils.parse("{\"versionName\":\"2.0\"}", CheckUpdateBean.class));
		Robolectric.buildActivity(AutoRefreshVersionActivity.class, start).setup();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirm click the latest dialog is the progress dialog, captured before the
		// failure so its dismissal can be checked.
		Dialog progress = ShadowDialog.getLatestDialog();
		TestSupport.waitFor("the failure", () -> "下载失败".equals(TestSupport.toast()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void offlineNetCheckShowsTheNotice() {
		Activity from = Robolectric.buildActivity(ForgetPasswordStepOneActivity.class).setup().get();
		// A null active network makes the connectivity service report no connection, so check
		// returns false and starts NetActivity.
		shadowOf((ConnectivityManager) from.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetActivity.check(from));
		// NetActivity shows the network-error toast during setup and finishes itself.
		Activity notice = Robolectric.buildActivity(NetActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		assertEquals("网络异常,请检查网络设置", TestSupport.toast());
		assertTrue(notice.isFinishing());
	}

	@Test
	public void wechatShareReplyIsShownAndReported() throws Exception {
		// The share reply ends with a report to the backend, so the stub server must be running
		// first.
		TestSupport.server();
		Activity from = Robolectric.buildActivity(Main.class).setup().get();
		// The arguments are title, image URL, page URL, object type "3" and object id "42"; the
		// last two must reach the server's recorded share.
		new WeiXin(from).shareToTimeLine("活动", "http://img.invalid/a.png", "http://page.invalid/1", "3", "42");
		Intent reply = TestSupport.nextStarted(from); // 微信回到 <包名>.wxapi.WXEntryActivity
		// The reply targets the app package's wxapi.WXEntryActivity name, which the manifest
		// resolves to an alias whose target is the library's WXEntryActivity.
		assertEquals("com.ralreren.im.wxapi.WXEntryActivity", reply.getComponent().getClassName());
		assertEquals(WXEntryActivity.class.getName(),
				from.getPackageManager().resolveActivity(reply, 0).activityInfo.targetActivity);

		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
		assertEquals("微信分享成功", TestSupport.toast());
		assertTrue(entry.isFinishing());
		final List<Map<String, Object>> shares = TestSupport.server().store.shares;
		// The report is sent from a worker thread, so the test polls until the store has recorded
		// it.
		TestSupport.waitFor("the share report", () -> !shares.isEmpty());
		assertEquals("3", shares.get(0).get("objType"));
		assertEquals("42", shares.get(0).get("objId"));
	}

	@Test
	public void wechatDemoSendsItsText() {
		Activity demo = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.click(demo, R.id.sendText);
		assertEquals("发送微信成功！！！", TestSupport.toast());
		// The extra idle runs any main-looper work still queued after the click.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
