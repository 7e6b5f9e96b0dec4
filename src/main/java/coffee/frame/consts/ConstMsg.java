/*
 * Defines integer codes: message content types under MessageType, and message IDs grouped into
 * ranges, with each ID computed from its group's private base.
 */
package coffee.frame.consts;

public class ConstMsg {

	public interface MessageType {
		public static final int TYPE_COMMON_TEXT 		= 0;
		public static final int TYPE_COMMON_IMG 		= 1;
		public static final int TYPE_COMMON_REDIO 		= 2;

		public static final int TYPE_COMMON = -1;
	}

	/**
	 * Each ID is its base plus an offset, so MSG_APP_EXIT is 0x0101 + 1 = 0x0102 (258) and
	 * MSG_FRIEND_REMOVE is 0x0201 + 2 = 0x0203.
	 */
	private static final int MSG_APP_BASE = 0x0101;
	public static final int MSG_APP_EXIT = MSG_APP_BASE + 1;

	private static final int MSG_FRIEND_BASE = 0x0201;
	public static final int MSG_FRIEND_INVITE = MSG_FRIEND_BASE + 1;
	public static final int MSG_FRIEND_REMOVE = MSG_FRIEND_BASE + 2;
	
	private static final int MSG_IM_BASE = 0x0301;
	public static final int MSG_IM_RECV_MESSAGE = MSG_IM_BASE + 1;

}
