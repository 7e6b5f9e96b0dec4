/*
 * Checks the first-run path from launch: the splash screen hands over to the welcome pager, its
 * last page to the login choice screen, and that screen's two buttons to login and to
 * registration. Each hop reads the intent the previous screen started and builds the next activity
 * from it.
 */
package com.ralreren.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ralreren.im.activity.FirstPageAvtivity;
import com.ralreren.im.activity.LoginActivity;
import com.ralreren.im.activity.LoginPreviousActivity;
import com.ralreren.im.activity.RegistStepOneActivity;
import com.ralreren.im.activity.WelcomeAvtivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Clears registered screens and pending intents before and after, so none from another test
	 * class leak into this chain.
	 */
	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	@Test
	public void firstRunShowsLoginChoiceThatLeadsToLoginAndRegister() throws Exception {
		// The launch intent resolved from the manifest is passed on, so the splash gets the same
		// intent a launcher would send.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralreren.im");
		Activity first = Robolectric.buildActivity(FirstPageAvtivity.class, launch).setup().get();
		// nextStarted keeps pumping the looper for up to ten seconds, which covers the delayed
		// jump.
		Intent next = TestSupport.nextStarted(first); // 启动页的线程等 1.5 秒后才跳转
		assertEquals(WelcomeAvtivity.class.getName(), next.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(WelcomeAvtivity.class, next).setup().get();
		((ViewPager) guide.findViewById(R.id.welcome_view_pager)).setCurrentItem(3); // 翻到最后一页
		// Reaching the last page is what starts the next screen, so the test waits for it again.
		next = TestSupport.nextStarted(guide);
		assertEquals(LoginPreviousActivity.class.getName(), next.getComponent().getClassName());

		Activity choice = Robolectric.buildActivity(LoginPreviousActivity.class, next).setup().get();
		// performClick runs the listener synchronously, so the started intent can be read without
		// idling.
		choice.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		choice.findViewById(R.id.btn_login_reg).performClick();
		assertEquals(RegistStepOneActivity.class.getName(),
				shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
	}
}
