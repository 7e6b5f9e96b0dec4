package com.util.net;

/**
 * 网络状态<br>
 * 网络可用标识:<br>
 * 0-> 可用<br>
 * -1-> 不可用<br>
 */
public interface NetState {
	/**
	 * Available means 0, unavailable means -1; compare against these constants.
	 */
	public static final int STATE_AVAILABLE_NO = -1;
	public static final int STATE_AVAILABLE_YES = 0;
}
