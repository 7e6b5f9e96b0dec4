package com.ralreren.im;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/** The app under test (robolectric.properties), ending each test with no reply on its way: one landing
 *  later reaches the old screens while Robolectric sets up the next test, before its app exists. */
public class TestHeimaApp extends HeimaApp implements TestLifecycleApplication {

	public void beforeTest(Method method) {
	}

	public void prepareTest(Object test) {
	}

	public void afterTest(Method method) {
		try {
			TestSupport.dropScreens();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
