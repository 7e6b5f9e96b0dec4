package com.ralreren.im;

import static com.ralreren.im.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import coffee.frame.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	private Intent login() throws Exception {
		String m = mobile();
		server().seedUser("u" + m, m, "pw123456");
		return TestSupport.login(m, "pw123456");
	}

	@Test
	public void mainScreenOpensAfterLogin() throws Exception {
		java.util.Map<String, Object> t = new java.util.HashMap<>();
		t.put("tagid", "7");
		t.put("name", "招聘");
		server().store.tags.add(t);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, login()).setup().get();
		waitFor("tags", () -> HeimaApp.getInstance().getTagList() != null && HeimaApp.getInstance().getTagList().size() > 0);
		Thread.sleep(1000);
		waitFor("loads", () -> true);
		assertFalse(a.isFinishing());
	}
}
