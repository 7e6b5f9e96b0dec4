/*
 * Chat screen for one conversation, picked by chatType. 2 means a group keyed by its group id; any
 * other value means a single chat keyed by the lowercased "emusername". Messages are read from the
 * chat SDK's conversation into msgList, wrapped as EMMessageBean for ChatAdapter. refresh reloads
 * the list on open, on each send and send callback, on each new-message broadcast and after
 * returning from group details. Sent messages carry sender and target attributes. Group members
 * are fetched over HTTP into a static list that other screens read.
 */
package com.ralreren.im.activity.fromhx;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.bellaria.activity.base.BaseActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.adapter.ChatAdapter;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.MessageBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.emotion.EmotionEditText;
import com.util.lang.FileUtils;
import com.util.lang.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面：单聊(chatType 1)或群聊(chatType 2)，发送文字、表情、图片
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell the picture picker from the group details
	 * screen.
	 */
	private static final int REQUEST_CODE_PICK_PICTURE = 1;
	private static final int REQUEST_CODE_GROUP_DETAILS = 2;

	// 当前群的成员，GroupDetailsActivity 读取
	private static ArrayList<UserInfoBean> groupMembersBeanList;

	private int chatType;
	private int toUid;
	private String toUsername;
	private String toIsVip;
	private GroupInfoBean groupInfoBean;
	// 会话id：对方环信id(小写) 或 环信群id
	private String toChatId;

	private ListView mListView;
	private EmotionEditText etSendMessage;
	private GridView emotionGridView;
	private List<MessageBean> msgList = new ArrayList<MessageBean>();
	private ChatAdapter mAdapter;
	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * Posted with runOnUiThread from the send callbacks so refresh runs on the UI thread.
	 */
	private Runnable refreshTask = new Runnable() {
		public void run() {
			refresh();
		}
	};

	/**
	 * Null after a group chat opens, until a members reply with status 1 and a parsed list
	 * arrives; failed replies leave it null.
	 */
	public static ArrayList<UserInfoBean> getGroupMembersBeanList() {
		return groupMembersBeanList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the handler exists before findViewById sends the members
		// request.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.get_group_members_list:// 群成员列表
					Integer status = JsonUtils.get((String) msg.obj, "status");
					List<UserInfoBean> list = JsonUtils.parseList("" + msg.obj, "res", UserInfoBean.class);
					// The list is copied into a new ArrayList only on status 1 with a non-null
					// parse.
					if (status != null && status == 1 && list != null) {
						groupMembersBeanList = new ArrayList<UserInfoBean>(list);
					}
					break;
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);

		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 比消息列表(3)先收到，先清掉本会话的未读数
		intentFilter.setPriority(5);
		// Unregistered in onDestroy.
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_chat);
		super.findViewById();

		Intent intent = getIntent();
		// A missing chatType defaults to 1, and only 2 takes the group path.
		chatType = intent.getIntExtra("chatType", 1);
		// -1 when the "uid" extra is missing; sent as the toUid attribute in single chats.
		toUid = intent.getIntExtra("uid", -1);
		toUsername = intent.getStringExtra("username");
		toIsVip = intent.getStringExtra("toIsVip");
		// A missing VIP flag defaults to "0" so the toIsVip attribute is never null.
		if (toIsVip == null) {
			toIsVip = "0";
		}
		View.OnClickListener middleListener = null;
		if (chatType == 2) {
			groupInfoBean = (GroupInfoBean) intent.getSerializableExtra("GroupInfoBean");
			// Group chats require the "GroupInfoBean" extra; its group id becomes the conversation
			// id.
			toChatId = groupInfoBean.getEgroupId();
			groupMembersBeanList = null;
			// The "groupID" extra overrides the bean's own id when present.
			AppHttp.getInstance().getGroupMembersList(intent.getIntExtra("groupID", groupInfoBean.getId()));
			// 点击群名进入群详情
			middleListener = this;
		} else {
			// Single chats require the "emusername" extra. Locale.ENGLISH keeps the lowercasing
			// the same on every device locale.
			toChatId = intent.getStringExtra("emusername").toLowerCase(Locale.ENGLISH);
		}
		// middleListener is non-null only for groups, so the title_middle case in onClick is
		// reachable only in group chats.
		setTitle(mBackTitle, new TitleRes(TitleRes.STRING, toUsername, middleListener), null);
		// 群组列表据此刷新
		setResult(RESULT_OK);

		mListView = (ListView) findViewById(R.id.list);
		etSendMessage = (EmotionEditText) findViewById(R.id.et_sendmessage);
		emotionGridView = (GridView) findViewById(R.id.emotion_gridview);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.iv_emoticons_normal).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		initEmotionGrid();

		// The adapter shares msgList, so refresh refills that same list and then notifies.
		mAdapter = new ChatAdapter(msgList, this, mListView);
		mListView.setAdapter(mAdapter);
		refresh();
	}

	/** 表情面板：点击把表情码插入输入框 */
	private void initEmotionGrid() {
		// Codes and images are parallel arrays: image i shows code i. Extra images are ignored,
		// and a missing image id becomes 0.
		final String[] codes = getResources().getStringArray(R.array.emotion_png_code);
		TypedArray images = getResources().obtainTypedArray(R.array.emotion_png_image);
		final int[] imageIds = new int[codes.length];
		for (int i = 0; i < codes.length; i++) {
			imageIds[i] = images.getResourceId(i, 0);
		}
		// Recycled once the ids are copied into the int array.
		images.recycle();
		emotionGridView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return imageIds.length;
			}

			public Object getItem(int position) {
				return codes[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled view when one is passed in.
				ImageView iv = convertView == null ? new ImageView(ChatActivity.this) : (ImageView) convertView;
				iv.setImageResource(imageIds[position]);
				return iv;
			}
		});
		emotionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				etSendMessage.insertWithEmotion(codes[position]);
			}
		});
	}

	/** 重新读取会话消息，清掉未读数 */
	private void refresh() {
		// The unread count is reset on every refresh, so messages that arrive while this screen is
		// open count as read.
		EMChatManager.getInstance().getConversation(toChatId).resetUnsetMsgCount();
		msgList.clear();
		for (EMMessage m : EMChatManager.getInstance().getConversation(toChatId).getAllMessages()) {
			msgList.add(new EMMessageBean(m));
		}
		mAdapter.notifyDataSetChanged();
		// Jumps to the last row so the newest message is visible.
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String text = etSendMessage.getText().toString();
			// Empty input sends nothing, and the box is cleared only after a send.
			if (text.length() > 0) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(text));
				sendMessage(message);
				etSendMessage.setText("");
			}
			break;
		case R.id.iv_emoticons_normal:
			// The keyboard is hidden before the panel toggles between shown and gone.
			hideKeyboard();
			emotionGridView.setVisibility(emotionGridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_picture:
			Intent pick = new Intent(Intent.ACTION_PICK);
			// The picked image comes back in onActivityResult under REQUEST_CODE_PICK_PICTURE.
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, REQUEST_CODE_PICK_PICTURE);
			break;
		case R.id.title_middle:// 群详情
			Intent intent = new Intent(this, GroupDetailsActivity.class);
			intent.putExtra("GroupInfoBean", (Serializable) groupInfoBean);
			startActivityForResult(intent, REQUEST_CODE_GROUP_DETAILS);
			break;
		default:
			break;
		}
	}

	/** 带上收发双方(或群)信息后发送，列表据此显示会话 */
	private void sendMessage(EMMessage message) {
		UserInfoBean me = HeimaApp.getUserInfo();
		message.setReceipt(toChatId);
		message.setAttribute("uid", me.getUid());
		message.setAttribute("username", me.getUsername());
		// isVip is "0" only when hmroleId is 0 and viproleId is not "20". For example, hmroleId 0
		// with viproleId "5" gives "0"; any nonzero hmroleId gives "1".
		message.setAttribute("isVip", me.getHmroleId() == 0 && !"20".equals(me.getViproleId()) ? "0" : "1");
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			message.setAttribute("groupId", groupInfoBean.getId());
			message.setAttribute("groupOwnerUid", groupInfoBean.getUid());
			message.setAttribute("groupName", groupInfoBean.getName());
		} else {
			message.setChatType(EMMessage.ChatType.Chat);
			message.setAttribute("toUid", toUid);
			message.setAttribute("toUsername", toUsername);
			message.setAttribute("toIsVip", toIsVip);
		}
		// Both success and error reload the list, so the row's status changes from in-progress to
		// sent or failed.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
				runOnUiThread(refreshTask);
			}

			public void onError(int code, String error) {
				runOnUiThread(refreshTask);
			}

			public void onProgress(int progress, String status) {
			}
		});
		// This immediate reload shows the new message before the send completes.
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_GROUP_DETAILS && resultCode == 7) {// 退出或解散了群
			finish();
		} else if (requestCode == REQUEST_CODE_GROUP_DETAILS) {// 可能清空了聊天记录
			// Any other return from group details reloads the list.
			refresh();
		} else if (requestCode == REQUEST_CODE_PICK_PICTURE && resultCode == RESULT_OK && data != null) {
			// 选中的图片复制到缓存目录后作为图片消息发送
			InputStream in = null;
			OutputStream out = null;
			try {
				// The timestamp in the name keeps each copy a separate file in the cache
				// directory.
				File file = new File(getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
				in = getContentResolver().openInputStream(data.getData());
				out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read returns no more bytes.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				// The message is built only after the copy succeeds; any exception skips the send
				// and is only printed.
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
				message.addBody(new ImageMessageBody(file));
				sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the streams on the error path too.
				FileUtils.close(in);
				FileUtils.close(out);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(msgReceiver);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every new-message broadcast reloads the whole conversation, whatever chat it belongs
			// to.
			refresh();
		}
	}

	/** 把环信消息给 ChatAdapter 显示 */
	private static class EMMessageBean extends MessageBean {
		private final EMMessage message;

		EMMessageBean(EMMessage message) {
			this.message = message;
		}

		public int getId() {
			// Derived from the hash of the SDK's message id string.
			return message.getMsgId().hashCode();
		}

		public int getType() {
			// TXT maps to 0, IMAGE to 1, and every other type to 2.
			return message.getType() == EMMessage.Type.TXT ? 0 : message.getType() == EMMessage.Type.IMAGE ? 1 : 2;
		}

		/** 文本内容，图片为本地文件路径 */
		public String getContent() {
			if (message.getBody() instanceof TextMessageBody) {
				return ((TextMessageBody) message.getBody()).getMessage();
			}
			// Any body that is not text is read as an image body, and its local file path is
			// returned.
			return ((ImageMessageBody) message.getBody()).getLocalUrl();
		}

		public int getSendOrRecv() {
			// SEND maps to 0; received messages map to 1.
			return message.direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		public long getTime() {
			return message.getMsgTime();
		}

		public int getFailed() {
			// FAIL maps to 1 and SUCCESS to 3; any other status, such as one still in progress,
			// maps to 2.
			return message.status == EMMessage.Status.FAIL ? 1 : message.status == EMMessage.Status.SUCCESS ? 3 : 2;
		}
	}
}
