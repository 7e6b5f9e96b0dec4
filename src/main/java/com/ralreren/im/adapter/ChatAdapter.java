/*
 * Turns a list of chat messages into list rows, inflating a new view for every message. getView
 * picks a layout by message type. The text and image handlers then fill whichever sent or received
 * sub-layout matches the message's direction, and both use the shared helpers that format the
 * timestamp and show the failure or progress state. The shared items list is also edited from the
 * failure icon's click handler, which removes the message and refreshes the list. Long-pressing
 * text copies it to the clipboard, and tapping an image opens a zoomable viewer on the image file.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import coffee.frame.App;
import coffee.frame.imagezoom.ImageZoomViewPagerActivity;

import com.ralreren.im.R;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.MessageBean;
import com.ralreren.im.emotion.EmotionTextView;
import com.util.image.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 聊天消息 适配器
 */
public class ChatAdapter extends AppBaseAdapter<MessageBean> {

	/**
	 * One pattern is used for every row, so the date part is always everything before the first
	 * space, which handleMsgTime relies on.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
			Locale.getDefault());

	private Drawable.Callback drawableCallback = null;

	public ChatAdapter(List<MessageBean> items, Activity mContext,
			ViewGroup listview) {
		super(items, mContext, listview);
		setMaxSize(10);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MessageBean msg = getItem(position);
		if (msg.getType() == 0) {// 文本消息
			view = LayoutInflater.from(context).inflate(
					R.layout.chat_item_text, parent, false);
			handleTextMsg(view, msg, position);
		} else if (msg.getType() == 1) {// 图片消息
			view = LayoutInflater.from(context).inflate(
					R.layout.chat_item_image, parent, false);
			handleImageMsg(view, msg);
		} else {// 其他消息
			// Any type other than 0 or 1 gets an empty TextView, so the list still has a row for
			// it.
			view = new TextView(context);
		}
		return view;
	}

	/**
	 * 处理图片消息
	 * 
	 * @param convertView
	 * @param msg
	 */
	private void handleImageMsg(View convertView, final MessageBean msg) {
		View layout = getLayout(convertView, msg);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.chat_item_content);

		// For image messages the content is a local file path, decoded at full size on each
		// getView call.
		imageView.setImageBitmap(BitmapFactory.decodeFile(msg.getContent()));

		handleMsgTime(layout, msg);
		handleMsgFailed(layout, msg);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 大图浏览从图片缓存读取
				BitmapUtils.cacheBitmapToFile(BitmapFactory.decodeFile(msg.getContent()),
						BitmapUtils.getFileName(msg.getContent()));
				// The viewer receives the same file path under the "fileUrl" extra, after the
				// bitmap has been decoded again and written to the cache under a name derived from
				// that path.
				Intent intent = new Intent();
				intent.setClass(context, ImageZoomViewPagerActivity.class);
				intent.putExtra("fileUrl", msg.getContent());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 处理文本消息
	 * 
	 * @param convertView
	 * @param msg
	 * @param position
	 */
	private void handleTextMsg(View convertView, final MessageBean msg,
			int position) {
		View layout = getLayout(convertView, msg);
		final EmotionTextView content = (EmotionTextView) layout
				.findViewById(R.id.chat_item_content);
		// drawableCallback is passed on as is; the only value assigned to it is null.
		content.setDrawableCallback(drawableCallback);
		content.setTextWithEmotion(msg.getContent());

		handleMsgTime(layout, msg);
		handleMsgFailed(layout, msg);

		content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) App
						.getContext().getSystemService(
								Context.CLIPBOARD_SERVICE);
				clipboard.setText(content.getText());
				// Returning false leaves the long press unconsumed, so other long-click handling
				// on the view can still run after the copy.
				return false;
			}
		});
	}

	/**
	 * 获得布局
	 * 
	 * @param convertView
	 * @param msg
	 * @return
	 */
	private View getLayout(View convertView, final MessageBean msg) {
		View layout;
		// Direction 0 selects the sent layout and any other value selects the received one. Only
		// the chosen layout is made visible here.
		if (msg.getSendOrRecv() == 0) {
			layout = convertView.findViewById(R.id.chat_item_layout_send);
		} else {
			layout = convertView.findViewById(R.id.chat_item_layout_recv);
		}
		layout.setVisibility(View.VISIBLE);
		return layout;
	}

	/**
	 * 处理消息发送时间
	 * 
	 * @param layout
	 * @param msg
	 */
	private void handleMsgTime(View layout, final MessageBean msg) {
		TextView time = (TextView) layout.findViewById(R.id.chat_item_time);
		Date date = new Date(msg.getTime());
		String tm = sdf.format(date);
		String today = sdf.format(new Date(System.currentTimeMillis()));
		// Both strings are cut at the first space, leaving the yyyy/MM/dd part. When the two
		// match, that part is replaced by "今天", so a message from today shows as "今天 HH:mm:ss"
		// while older ones keep the full date.
		if (today.substring(0, today.indexOf(" ")).equals(
				tm.substring(0, tm.indexOf(" ")))) {
			CharSequence day = tm.subSequence(0, tm.indexOf(" "));
			tm = tm.replace(day, "今天");
		}
		time.setText(tm);
	}

	/**
	 * 处理发送失败图标
	 * 
	 * @param layout
	 * @param msg
	 */
	private void handleMsgFailed(View layout, final MessageBean msg) {
		// State 1 shows the failure icon, state 2 shows the progress bar and state 3 hides it; any
		// other value leaves these views as inflated.
		if (msg.getFailed() == 1) {
			View view = layout.findViewById(R.id.chat_item_failed);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the first item with the same id from the shared list and then
					// refreshes. If no item matches, the list is unchanged but still refreshed.
					Iterator<MessageBean> iterator = items.iterator();
					MessageBean bean = null;
					while (iterator.hasNext()) {
						bean = iterator.next();
						if (msg.getId() == bean.getId()) {
							iterator.remove();
							break;
						}
					}
					notifyDataSetChanged();
				}
			});
		} else if (msg.getFailed() == 2) {
			View view = layout.findViewById(R.id.chat_item_ProgressBar);
			view.setVisibility(View.VISIBLE);
		} else if (msg.getFailed() == 3) {
			View view = layout.findViewById(R.id.chat_item_ProgressBar);
			view.setVisibility(View.GONE);
		}
	}

}
