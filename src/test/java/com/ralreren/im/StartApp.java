/*
 * Boots the app as a launcher would and prints the screen it settles on with its visible text, as
 * a start command rather than a check. start follows started activities from the launch intent,
 * then print walks the last screen's view tree.
 */
package com.ralreren.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host for the README start command: boots the app from its manifest and prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralreren.im");
		Activity shown = null;
		// At most five screens are followed, so a redirect loop still ends; the loop stops early
		// once a screen starts nothing.
		for (int i = 0; i < 5 && next != null; i++) {
			shown = (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// The sleep outlasts the splash screen's timed jump before the looper is drained.
			Thread.sleep(1700);
			TestSupport.waitFor("the screen", () -> true);
			next = shadowOf(shown).getNextStartedActivity();
		}
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first, skipping invisible views with their whole subtrees, and prints
	 * the text of each non-empty TextView, indented.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
