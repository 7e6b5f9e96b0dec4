/*
 * Builds one tag view per string in the list and tags its TextView with the position as an
 * Integer, so code walking the grid can map a TextView back to its item and to the matching slot
 * in clickPosition.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coffee.frame.adapter.BaseAdapterExt;

import com.ralreren.im.R;

import java.util.List;

/**
 * 标签块适配器：每个标签一个 tv_sexangle，以位置(Integer)为 tag，便于按位置找回重新着色
 */
public class SexangleAdapter extends BaseAdapterExt<String> {

	/** 各标签是否选中 */
	public boolean[] clickPosition;

	public SexangleAdapter(Activity context, List<String> items) {
		super(items, context);
		// One selection flag per item, all false at first, sized once from the list given here.
		clickPosition = new boolean[items.size()];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.tag_item, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.tv_sexangle);
		tv.setText(getItem(position));
		tv.setTag(position);
		return view;
	}
}
