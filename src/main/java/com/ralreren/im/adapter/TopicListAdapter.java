/*
 * Binds each TopicBean to a recycled topic list row. The first call for a row inflates the layout
 * and stores its child views in a holder set as the view's tag; later calls read that holder back
 * instead of searching the views again. getView fills in the shortened title, the start time
 * converted from seconds, the address, the read and apply counts and the first image. It also sets
 * a status badge that setStatus picks from the timeline value, and a pinned marker shown whenever
 * weight is not "0".
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.TopicBean;
import com.ralreren.im.utils.StringUtils;
import com.util.image.HttpLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 活动话题的适配器
 */
public class TopicListAdapter extends AppBaseAdapter<TopicBean> {
	/**
	 * One formatter is created per adapter and reused for every row, using the device's default
	 * locale.
	 */
	private SimpleDateFormat sdf;

	public TopicListAdapter(List<TopicBean> list, Activity context,
			AbsListView listView) {
		super(list, context, listView);
		this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	}

	/**
	 * Holds the looked-up child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolderTopic {
		TextView title;
		ImageView image;
		TextView time;
		ImageView status;
		TextView location;
		TextView readtotal;
		TextView applynum;
		ImageView imgTop;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderTopic holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_list_item, parent, false);
			holder = new ViewHolderTopic();
			holder.title = (TextView) convertView.findViewById(R.id.topic_title);
			holder.image = (ImageView) convertView.findViewById(R.id.topic_image);
			holder.time = (TextView) convertView.findViewById(R.id.topic_time);
			holder.status = (ImageView) convertView.findViewById(R.id.topic_time_state);
			holder.location = (TextView) convertView.findViewById(R.id.topic_location);
			holder.readtotal = (TextView) convertView.findViewById(R.id.tv_read_num);
			holder.applynum = (TextView) convertView.findViewById(R.id.tv_apply_num);
			holder.imgTop = (ImageView) convertView.findViewById(R.id.img_topic_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderTopic) convertView.getTag();
		}
		TopicBean topic = getItem(position);
		// The string "\\n" is a backslash followed by n, not a newline, so only that literal
		// two-character sequence is removed after truncating to 13.
		holder.title.setText(StringUtils.toCurtail(topic.getTitle(), 13)
				.replace("\\n", ""));
		// getStartAt is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
		// e.g. 1500 s becomes 1,500,000 ms.
		holder.time.setText(sdf.format(new Date(topic.getStartAt() * 1000L)));
		setStatus(holder.status,topic.getTimeline());
		holder.location.setText(StringUtils
				.toCurtail(topic.getAddress(), 14));
		// Only the first image path is used. A null or empty array shows the default drawable,
		// which also clears any picture a recycled row still held.
		if (topic.getImage() != null && topic.getImage().length > 0) {
			String imgUrl = GlobalConstant.SERVER_URL
					+ "/" + topic.getImage()[0];
			HttpLoader.getInstance().loadImage(imgUrl, holder.image, context);
		} else {
			holder.image.setImageResource(R.drawable.topic_activity_default);
		}
		// Appending "" turns the counts into text; passing a bare int to setText would be read as
		// a string resource id.
		holder.readtotal.setText(topic.getReadtotal() + "");
		holder.applynum.setText(topic.getApplynum() + "");
		// The literal is compared first, so a null weight counts as non-zero and shows the marker.
		if (!"0".equals(topic.getWeight())) {
			holder.imgTop.setImageResource(R.drawable.recruitment_top);
			holder.imgTop.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly so a recycled row does not keep the previous topic's marker.
			holder.imgTop.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	/**
	 * 1 selects background 1, 2 selects background 2, and any other value, including 0 or negative
	 * ones, selects background 3.
	 */
	private void setStatus(ImageView status,int timeline) {
		if(1 == timeline){
			status.setImageResource(R.drawable.topic_time_bg_1);
		}else if(2 == timeline){
			status.setImageResource(R.drawable.topic_time_bg_2);
		}else{
			status.setImageResource(R.drawable.topic_time_bg_3);
		}
	}

}
