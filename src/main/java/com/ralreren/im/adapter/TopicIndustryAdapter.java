/*
 * Lists industries by name, reusing the city row layout topic_city_item and its city_index and
 * city_name views. Each row's holder is cached in the view tag.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralreren.im.R;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.TopicIndustryBean;

import java.util.List;

public class TopicIndustryAdapter extends AppBaseAdapter<TopicIndustryBean> {

	public TopicIndustryAdapter(List<TopicIndustryBean> items, Activity context, AbsListView listView) {
		super(items, context, listView);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolderFriend holder;
		if (convertView == null) {
			// context is inherited from AppBaseAdapter through the constructor; this class
			// declares no field for it.
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_city_item, parent,false);
			holder = new ViewHolderFriend();
			holder.index=(TextView) convertView.findViewById(R.id.city_index);
			holder.name=(TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderFriend) convertView.getTag();
		}
		TopicIndustryBean item = getItem(position);
		// Hiding the index on every bind keeps every row, recycled or new, showing the industry
		// name alone.
		holder.index.setVisibility(View.GONE);
		holder.name.setText(item.getName());
		return convertView;
	}
	/**
	 * Found once for each inflated row and kept as that row's tag.
	 */
	private class ViewHolderFriend {
		TextView index;
		TextView name;
	}

}
