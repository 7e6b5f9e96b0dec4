/*
 * Lists cities by name in topic_city_item rows, caching each row's two text views in a holder
 * stored as the view tag.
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
import com.ralreren.im.bean.TopicCityBean;

import java.util.List;

public class TopicCityAdapter extends AppBaseAdapter<TopicCityBean> {

	public TopicCityAdapter(List<TopicCityBean> items, Activity context, AbsListView listView) {
		super(items, context, listView);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolderFriend holder;
		if (convertView == null) {
			// context is inherited from AppBaseAdapter, which the constructor passes it to; this
			// class keeps no copy of its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_city_item, parent,false);
			holder = new ViewHolderFriend();
			holder.index=(TextView) convertView.findViewById(R.id.city_index);
			holder.name=(TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderFriend) convertView.getTag();
		}
		TopicCityBean item = getItem(position);
		// The index label is hidden on every bind, so each row shows only the city name.
		holder.index.setVisibility(View.GONE);
		holder.name.setText(item.getName());
		return convertView;
	}
	
	/**
	 * Caches the index and name views found when the row is inflated.
	 */
	private class ViewHolderFriend {
		TextView index;
		TextView name;
	}

}
