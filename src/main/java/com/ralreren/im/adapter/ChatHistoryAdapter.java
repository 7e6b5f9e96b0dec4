package com.ralreren.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import coffee.frame.App;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.EasyUtils;
import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.SmileUtils;
import com.ralreren.im.utils.StringUtils;
import com.util.image.HttpLoader;

import java.util.Date;
import java.util.List;

/**
 * 聊天历史记录列表
 */
public class ChatHistoryAdapter extends AppBaseAdapter<EMContact> {

	private LayoutInflater inflater;

	public ChatHistoryAdapter(Activity context, ViewGroup listView,
			List<EMContact> objects) {
		super(objects, context, listView);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.row_chat_history, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			holder.listItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.list_item_layout);
			holder.head = (ImageView) convertView.findViewById(R.id.avatar);
			holder.imgVip = (ImageView) convertView.findViewById(R.id.img_vip);
			holder.username = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			holder.lastMessage = (TextView) convertView
					.findViewById(R.id.message);
			holder.lastMsgTime = (TextView) convertView.findViewById(R.id.time);
			holder.lastMsgState = convertView.findViewById(R.id.msg_state);

			convertView.setTag(holder);
		}

		// 获取与此用户/群组的会话
		EMContact emContact = getItem(position);
		// 获取用户username或者群组groupid
		String username = null;
		String groupName = null;
		int groupOwnerUid = 0;

		EMConversation conversation = null;

		// 发起会话用户
		if (emContact instanceof UserInfoBean) {
			UserInfoBean userInfoBean = (UserInfoBean) emContact;
			username = userInfoBean.getEmusername();
			conversation = EMChatManager.getInstance().getConversation(username);

			String headUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
					+ userInfoBean.getUid() + "&size=" + "middle";
			HttpLoader.getInstance().loadImageRoundFromCacheAndNet(headUrl,
					holder.head, context);
			if (userInfoBean.getViproleId().equals("20")) {
				holder.imgVip.setVisibility(View.VISIBLE);
			} else {
				holder.imgVip.setVisibility(View.GONE);
			}
			holder.username.setText(StringUtils.toCurtail(
					userInfoBean.getUsername(), 12));
		}

		// 发起会话群组
		if (emContact instanceof GroupInfoBean) {
			GroupInfoBean groupInfoBean = (GroupInfoBean) emContact;
			groupName = groupInfoBean.getName();
			groupOwnerUid = groupInfoBean.getUid();

			username = groupInfoBean.getEgroupId();
			conversation = EMChatManager.getInstance().getConversation(username);

			String headUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
					+ groupOwnerUid + "&size=" + "middle";
			HttpLoader.getInstance().loadImageRoundFromCacheAndNet(headUrl,
					holder.head, context);
			holder.username.setText(StringUtils.toCurtail(groupName, 12));
		}

		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadLabel.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();

			String digestText = getMessageDigest(lastMessage, App.getContext());
			switch (lastMessage.getType()) {
			case IMAGE:
				if (lastMessage.direct == Direct.RECEIVE) {
					digestText = "[图片]";
				}
				break;
			case VIDEO:
				if (lastMessage.direct == Direct.RECEIVE) {
					digestText = "[视频]";
				}
				break;
			case LOCATION:
				if (lastMessage.direct == Direct.RECEIVE) {
					digestText = "[位置]";
				}
				break;
			case VOICE:
				if (lastMessage.direct == Direct.RECEIVE) {
					digestText = "[语音]";
				}
				break;
			default:
				break;
			}

			if (StringUtils.isEmpty(digestText)) {
				holder.lastMessage.setText(SmileUtils.getSmiledText(
						App.getContext(), getMessageDigest(lastMessage,
								(App.getContext()))), BufferType.SPANNABLE);
			} else {
				holder.lastMessage.setText(SmileUtils.getSmiledText(
						App.getContext(), digestText), BufferType.SPANNABLE);
			}

			holder.lastMsgTime.setText(DateUtils.getTimestampString(new Date(
					lastMessage.getMsgTime())));
			if (lastMessage.direct == Direct.SEND
					&& lastMessage.status == Status.FAIL) {
				holder.lastMsgState.setVisibility(View.VISIBLE);
			} else {
				holder.lastMsgState.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case TXT: // 文本消息
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			digest = txtBody.getMessage();
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = EasyUtils.getAppResourceString(context, "picture")
					+ imageBody.getFileName();
			break;
		case VIDEO: // 视频消息
			digest = EasyUtils.getAppResourceString(context, "video");
			break;
		case LOCATION: // 位置消息
			if (message.direct == Direct.RECEIVE) {
				digest = EasyUtils.getAppResourceString(context,
						"location_recv");
				digest = String.format(digest, message.getFrom());
				break;
			} else {
				digest = EasyUtils
						.getAppResourceString(context, "location_prefix");
			}
			break;
		case VOICE:// 语音消息
			digest = EasyUtils.getAppResourceString(context, "voice");
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	private static class ViewHolder {
		RelativeLayout listItemLayout;
		ImageView head;
		ImageView imgVip;
		TextView username;
		TextView lastMsgTime;
		TextView lastMessage;
		View lastMsgState;
		TextView unreadLabel;
	}
}
