/*
 * Shows search-history entries in a list, one row per entry, with that entry's keywords as the row
 * text.
 */
package com.bellaria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coffee.frame.adapter.BaseAdapterExt;
import coffee.lib.R;

import com.bellaria.bean.SearchHistoryBean;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapterExt<SearchHistoryBean> {

	public SearchHistoryAdapter(List<SearchHistoryBean> listData, Activity context) {
		super(listData, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false);
		TextView textName = (TextView) convertView.findViewById(R.id.history_keywords);
		SearchHistoryBean item = getItem(position);
		textName.setText(item.getKeywords());
		return convertView;
	}

}
