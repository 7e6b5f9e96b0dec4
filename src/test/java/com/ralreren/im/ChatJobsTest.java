/*
 * Robolectric tests of the chat screens against the seeded test server: each test seeds users,
 * logs one in, and builds each screen from the Intent that the previous screen started, which it
 * takes with nextStarted. Results of activities opened for a result are handed back by hand
 * through shadowOf(...).receiveResult. Assertions read rows built straight from list adapters and
 * the message state kept by EMChatManager, keyed by the peer's or group's emusername. A user logs
 * in again to act as the receiver. dropScreens resets the shared screen state at both ends of
 * every test.
 */
package com.ralreren.im;

import static com.ralreren.im.TestSupport.click;
import static com.ralreren.im.TestSupport.login;
import static com.ralreren.im.TestSupport.nextStarted;
import static com.ralreren.im.TestSupport.server;
import static com.ralreren.im.TestSupport.type;
import static com.ralreren.im.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import coffee.frame.activity.MainActivity;
import coffee.frame.imagezoom.ImageZoomViewPagerActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lanvivo.buhin.ContextMenuSelectorActivity;
import com.ralreren.im.activity.MessageActivity;
import com.ralreren.im.activity.PersonDetailActivity;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.activity.fromhx.GroupDetailsActivity;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.server.User;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * The same reset runs before and after each test, so screens or activity results left by one
	 * test cannot leak into the next.
	 */
	@Before
	@After
	public void dropScreens() throws Exception {
		TestSupport.dropScreens();
	}

	private static User user() throws Exception {
		// The fresh mobile is both the login name and part of the username ("u" + mobile), and
		// every login in this class reuses the password seeded here.
		String mobile = TestSupport.mobile();
		return server().seedUser("u" + mobile, mobile, "pw123456");
	}

	/** me 登录，打开 peer 的个人资料，点“发消息” */
	private static Activity chatFromProfile(User me, User peer) throws Exception {
		// Logs in before any screen is built, so the profile and chat below act as me.
		login(me.get("mobile"), "pw123456");
		final PersonDetailActivity profile = Robolectric.buildActivity(PersonDetailActivity.class,
				new Intent().putExtra("inputUid", peer.uid)).setup().get();
		// Tapping send only after the username has text means the profile reply has been shown
		// before the chat is opened.
		waitFor("profile", () -> ((TextView) profile.findViewById(R.id.tv_username)).getText().length() > 0);
		click(profile, R.id.btn_bottom_send);
		// Building the chat from the Intent the profile started means it gets exactly the extras
		// the profile passes.
		return Robolectric.buildActivity(ChatActivity.class, nextStarted(profile)).setup().get();
	}

	private static void send(Activity chat, String text) {
		// Text must be typed before send is clicked; the tests then expect the field to be empty
		// again.
		type(chat, R.id.et_sendmessage, text);
		click(chat, R.id.btn_send);
	}

	/** 聊天列表第 i 行，取发送或接收一侧 */
	private static View row(Activity chat, int i, int side) {
		// A row is built by calling getView with a null convertView, so the check does not depend
		// on the list being laid out or on which rows are on screen.
		ListView list = (ListView) chat.findViewById(R.id.list);
		View row = list.getAdapter().getView(i, null, list).findViewById(side);
		// side is the id of the send or receive half of the row; asserting it is VISIBLE checks
		// which way the message was drawn.
		assertEquals(View.VISIBLE, row.getVisibility());
		return row;
	}

	/** me 登录后主界面的消息页 */
	private static ActivityController<MainActivity> messageTab(User me) throws Exception {
		// The Intent returned by login is used to start the main screen, so the main screen opens
		// in the logged-in state.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				login(me.get("mobile"), "pw123456")).setup();
		// tab_3 switches to the message page, which conversations() then reads.
		click(main.get(), R.id.tab_3);
		return main;
	}

	/** 消息页的会话列表（第三个 tab 的页面） */
	private static ListView conversations(Activity main) {
		// The tab pages are children of fragment_container in tab order, so child 2 is the third
		// tab; a change in page order breaks every lookup here.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragment_container);
		return (ListView) tabs.getChildAt(2).findViewById(R.id.listview);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 长按第一行，在菜单里选第 item 项，结果交回主界面 */
	private static void chooseOnFirstRow(Activity main, int item) throws Exception {
		ListView list = conversations(main);
		// The long-click listener is called directly with a null view and position 0, which needs
		// no layout and always targets the first row of the current, possibly filtered, adapter.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Intent open = nextStarted(main);
		Activity menu = Robolectric.buildActivity(ContextMenuSelectorActivity.class, open).setup().get();
		// Checking both labels first pins which action tv_1 and tv_2 stand for before one is
		// clicked.
		assertEquals("标为已读", text(menu, coffee.lib.R.id.tv_1));
		assertEquals("删除该聊天", text(menu, coffee.lib.R.id.tv_2));
		// item 0 picks tv_1 (mark as read); any other value picks tv_2 (delete the chat).
		click(menu, item == 0 ? coffee.lib.R.id.tv_1 : coffee.lib.R.id.tv_2);
		// The menu's result is fed back to the main screen, because the test runner does not
		// deliver activity results by itself.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
	}

	/**
	 * Same as the View overload, for a view looked up on a whole activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void textSentFromProfileShowsInChatAsSent() throws Exception {
		Activity chat = chatFromProfile(user(), user());
		send(chat, "你好");
		// The first message lands at adapter position 0 and has to be drawn on the send side.
		View sent = row(chat, 0, R.id.chat_item_layout_send);
		assertEquals("你好", ((TextView) sent.findViewById(R.id.chat_item_content)).getText().toString());
		// A hidden progress bar shows the send has finished; a cleared input shows the chat reset
		// the field after sending.
		assertEquals(View.GONE, sent.findViewById(R.id.chat_item_ProgressBar).getVisibility());
		assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void textWithClosingBracketFirstShowsAsSent() throws Exception {
		Activity chat = chatFromProfile(user(), user());
		// A ']' before '[' cannot form a bracket tag like the "[微笑]" emotion used later, so the
		// text must come back exactly as typed.
		send(chat, "好的] 明天见[");
		assertEquals("好的] 明天见[", text(row(chat, 0, R.id.chat_item_layout_send), R.id.chat_item_content));
	}

	@Test
	public void tappingTheFailedIconTakesTheRowAway() throws Exception {
		User a = user(), b = user();
		Activity chat = chatFromProfile(a, b);
		send(chat, "没发出去");
		// The message is marked FAIL directly in the conversation stored under the peer's
		// emusername, without waiting for a send to fail.
		EMChatManager.getInstance().getConversation(b.get("emusername")).getAllMessages().get(0).status = EMMessage.Status.FAIL;
		// A new chat built with the same Intent reloads the conversation, so its row is drawn with
		// the failed icon.
		Activity again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		row(again, 0, R.id.chat_item_layout_send).findViewById(R.id.chat_item_failed).performClick();
		ListView list = (ListView) again.findViewById(R.id.list);
		// Laying the list out at a size one pixel larger forces a new layout pass, so
		// getChildCount reflects the adapter after the row is removed.
		list.layout(0, 0, list.getWidth() + 1, list.getHeight() + 1);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void receiverSeesUnreadRowAndBadgeUntilOpened() throws Exception {
		// b's emusername is replaced before b logs in, and a's message must still arrive under the
		// new value.
		User a = user(), b = user().set("emusername", "Hm" + TestSupport.mobile());
		send(chatFromProfile(a, b), "明天见");
		ActivityController<MainActivity> main = messageTab(b);
		ListView list = conversations(main.get());
		// After a sends one message, b sees one conversation, named after a, with the text as
		// preview and an unread count of 1 on both the row and the tab badge.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(a.get("username"), text(row, R.id.name));
		assertEquals("明天见", text(row, R.id.message));
		assertEquals("1", text(row, R.id.unread_msg_number));
		assertEquals("1", text(main.get(), R.id.tab_3_message_warning));

		list.performItemClick(row, 0, 0);
		Intent open = nextStarted(main.get());
		// The main screen is paused while the chat is in front and resumed afterwards, the same
		// order as a real switch, so its resume is what has to clear the badge and the unread
		// count.
		main.pause();
		Activity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("明天见", text(row(chat, 0, R.id.chat_item_layout_recv), R.id.chat_item_content));
		main.resume();
		assertEquals(View.INVISIBLE, main.get().findViewById(R.id.tab_3_message_warning).getVisibility());
		// The row is built again after resume, because the earlier row view still shows the old
		// count.
		row = conversations(main.get()).getAdapter().getView(0, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.unread_msg_number).getVisibility());
	}

	@Test
	public void markReadThenDeleteConversation() throws Exception {
		User a = user(), b = user();
		Activity chat = chatFromProfile(a, b);
		send(chat, "第一条");
		send(chat, "第二条");
		ActivityController<MainActivity> main = messageTab(b);
		// Two unread messages give a badge of "2".
		assertEquals("2", text(main.get(), R.id.tab_3_message_warning));

		chooseOnFirstRow(main.get(), 0);
		// Marking read is checked on the conversation b keeps under a's emusername: unread count
		// 0, badge hidden, and the conversation still listed.
		assertEquals(0, EMChatManager.getInstance().getConversation(a.get("emusername")).getUnreadMsgCount());
		assertEquals(View.INVISIBLE, main.get().findViewById(R.id.tab_3_message_warning).getVisibility());
		assertEquals(1, conversations(main.get()).getAdapter().getCount());

		chooseOnFirstRow(main.get(), 1);
		// Deleting removes every message of the conversation as well as its row.
		assertEquals(0, EMChatManager.getInstance().getConversation(a.get("emusername")).getMsgCount());
		assertEquals(0, conversations(main.get()).getAdapter().getCount());
	}

	@Test
	public void deleteConversationShownByFilter() throws Exception {
		User older = user(), newer = user(), b = user();
		send(chatFromProfile(older, b), "早上好");
		send(chatFromProfile(newer, b), "晚上好");
		ActivityController<MainActivity> main = messageTab(b);
		assertEquals(2, conversations(main.get()).getAdapter().getCount());
		ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.fragment_container);
		((TextView) tabs.getChildAt(2).findViewById(R.id.search_edit)).setText(older.get("username"));
		assertEquals(1, conversations(main.get()).getAdapter().getCount());

		// Position 0 here is the first row of the filtered list, so the delete must hit older's
		// conversation and leave newer's one message in place.
		chooseOnFirstRow(main.get(), 1);
		assertEquals(0, EMChatManager.getInstance().getConversation(older.get("emusername")).getMsgCount());
		assertEquals(1, EMChatManager.getInstance().getConversation(newer.get("emusername")).getMsgCount());
	}

	@Test
	public void messageScreenOpens() throws Exception {
		login(user().get("mobile"), "pw123456");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Only checks that the message screen opens for a logged-in user with its title set.
		assertEquals("消息", text(messages, R.id.title_middle));
	}

	@Test
	public void pickedEmotionShowsAsItsImage() throws Exception {
		Activity chat = chatFromProfile(user(), user());
		click(chat, R.id.iv_emoticons_normal);
		GridView grid = (GridView) chat.findViewById(R.id.emotion_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The first grid cell is the emotion that sends as "[微笑]".
		grid.performItemClick(null, 0, 0);
		click(chat, R.id.btn_send);
		CharSequence text = ((TextView) row(chat, 0, R.id.chat_item_layout_send).findViewById(R.id.chat_item_content)).getText();
		assertEquals("[微笑]", text.toString());
		// The text stays "[微笑]" while an ImageSpan drawn from face_01 covers it; a width above 0
		// shows the drawable got bounds, so the image is drawn.
		ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		assertEquals(R.drawable.face_01, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
		assertTrue(spans[0].getDrawable().getBounds().width() > 0);
	}

	@Test
	public void pictureShowsInBothChatsAndOpensZoom() throws Exception {
		User a = user(), b = user();
		Activity chat = chatFromProfile(a, b);
		click(chat, R.id.btn_picture);
		// The picture button starts a picker for a result; the Intent is kept so the result can be
		// matched to it.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The content Uri is backed by the bytes of the face_02 resource, so the chat reads real
		// image data when it opens the picked Uri.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
				chat.getResources().openRawResource(R.drawable.face_02));
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		ImageView sent = (ImageView) row(chat, 0, R.id.chat_item_layout_send).findViewById(R.id.chat_item_content);
		assertNotNull(sent.getDrawable());
		sent.performClick();
		// Tapping the sent image opens the zoom pager, which shows "1/1" for the single image in
		// this chat.
		Intent zoom = nextStarted(chat);
		assertEquals(ImageZoomViewPagerActivity.class.getName(), zoom.getComponent().getClassName());
		Activity zoomed = Robolectric.buildActivity(ImageZoomViewPagerActivity.class, zoom).setup().get();
		assertEquals("1/1", ((TextView) zoomed.findViewById(coffee.lib.R.id.position)).getText().toString());

		login(b.get("mobile"), "pw123456");
		// b opens the chat with explicit extras (chatType 1 for one-to-one, plus a's uid,
		// emusername and username) instead of going through a's profile.
		Activity bChat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 1)
				.putExtra("uid", a.uid).putExtra("emusername", a.get("emusername")).putExtra("username", a.get("username")))
				.setup().get();
		assertNotNull(((ImageView) row(bChat, 0, R.id.chat_item_layout_recv).findViewById(R.id.chat_item_content)).getDrawable());
	}

	@Test
	public void groupMessageReachesEachMember() throws Exception {
		User a = user(), b = user(), c = user();
		// The group id is built from a's uid so it differs from test to test.
		String eid = "eg" + a.uid;
		EMGroup group = new EMGroup(eid);
		group.setMembers(Arrays.asList(a.get("emusername"), b.get("emusername"), c.get("emusername")));
		// The group with all three members is stored locally, so sending to the group can reach
		// each member without a server call.
		EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
		GroupInfoBean bean = new GroupInfoBean();
		bean.setId(a.uid);
		bean.setEgroupId(eid);
		bean.setUid(a.uid);
		bean.setName("创业群");

		login(a.get("mobile"), "pw123456");
		// chatType 2 marks a group chat; emusername carries the group id, and the GroupInfoBean
		// supplies the name sent with each message.
		Activity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 2)
				.putExtra("groupID", bean.getId()).putExtra("emusername", eid).putExtra("username", bean.getName())
				.putExtra("GroupInfoBean", (java.io.Serializable) bean)).setup().get();
		send(chat, "大家好");
		row(chat, 0, R.id.chat_item_layout_send);
		// Tapping the title of a group chat opens the group details screen.
		click(chat, R.id.title_middle);
		assertEquals(GroupDetailsActivity.class.getName(), nextStarted(chat).getComponent().getClassName());

		for (User member : new User[] { b, c }) {
			login(member.get("mobile"), "pw123456");
			// Each member logs in again and reads the last message of the group conversation,
			// which must carry the text, the "groupName" attribute and an unread count of 1.
			EMMessage got = EMChatManager.getInstance().getConversation(eid).getLastMessage();
			assertEquals("大家好", ((TextMessageBody) got.getBody()).getMessage());
			assertEquals("创业群", got.getStringAttribute("groupName", null));
			assertEquals(1, EMChatManager.getInstance().getConversation(eid).getUnreadMsgCount());
		}
	}
}
