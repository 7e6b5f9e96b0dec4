package com.ralreren.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import coffee.frame.logic.AppLogic;

import com.bellaria.activity.HandlerMgr;
import com.ralreren.im.activity.LoginActivity;
import com.ralreren.im.server.ApiServer;
import com.util.image.HttpLoader;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the stub backend, waiting for replies, logging in as the user does. */
public final class TestSupport {

	private static ApiServer server;
	private static int seq = 1000;

	/** The stub backend, started once; the JVM's proxy setting points the app's URLs at it. */
	public static synchronized ApiServer server() throws Exception {
		if (server == null) {
			server = new ApiServer();
			int port = server.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		return server;
	}

	/** Screens of earlier tests stay registered in HandlerMgr and would answer this test's replies:
	 *  drop them, and let requests still in flight (HttpLoader drops a second one with the same id)
	 *  end unanswered. Activities they started are no longer pending either (Robolectric keeps one
	 *  list for the whole app, newest first, so a later nextStarted would get them). */
	public static void dropScreens() throws Exception {
		Field map = HandlerMgr.class.getDeclaredField("map");
		map.setAccessible(true);
		((Map<?, ?>) map.get(null)).clear();
		for (int i = 0; i < 500 && !inFlight().isEmpty(); i++) {
			Thread.sleep(20);
		}
		((Map<?, ?>) map.get(null)).clear();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Text requests HttpLoader has sent whose replies are not yet handed to the screens. */
	private static List<?> inFlight() throws Exception {
		Field text = HttpLoader.class.getDeclaredField("textReq");
		text.setAccessible(true);
		return (List<?>) text.get(null);
	}

	/** A mobile number no other test uses. */
	public static synchronized String mobile() {
		return "139" + String.format("%08d", ++seq);
	}

	/** Runs the main looper until done holds (replies come back on worker threads) and no reply is
	 *  still on its way (one landing later would change the screen after the test moved on). */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			boolean settled = inFlight().isEmpty();
			shadowOf(Looper.getMainLooper()).idle();
			if (settled && done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("an activity started by " + from.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The body of a page the stub server serves at url (through the JVM's proxy setting). */
	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through LoginActivity as the user does, after the last user logged out (no saved
	 *  login to resume, no screens left); returns the intent it starts (MainActivity). */
	public static Intent login(String name, String password) throws Exception {
		server();
		dropScreens();
		AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_login);
		return nextStarted(login);
	}
}
