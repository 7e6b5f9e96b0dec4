/*
 * Holds one process-wide FragmentActivity in a static field; the getter returns null until the
 * setter runs, and each set replaces the last.
 */
package coffee.frame.fragment;

import android.support.v4.app.FragmentActivity;

public class MainFragmentAgent {

	private static FragmentActivity fragmentActivity = null;

	public static FragmentActivity getMainFragment() {
		return fragmentActivity;
	}

	public static void setFragmentActivity(FragmentActivity fragmentActivity) {
		MainFragmentAgent.fragmentActivity = fragmentActivity;
	}

}
