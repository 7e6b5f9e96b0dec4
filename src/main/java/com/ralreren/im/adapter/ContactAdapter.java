/*
 * Array adapter for users that acts as a SectionIndexer for a letter index bar. getSections
 * rebuilds one section per distinct header letter and records the first position of each.
 * getPositionForSection reads the positions recorded by the most recent getSections call.
 */
package com.ralreren.im.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.widget.Sidebar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 联系人列表适配器：按首字母(header)分组，供字母索引条定位
 */
public class ContactAdapter extends ArrayAdapter<UserInfoBean> implements SectionIndexer {

	private List<String> sections = new ArrayList<String>();
	private List<Integer> positions = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<UserInfoBean> objects, Sidebar sidebar) {
		super(context, resource, objects);
	}

	@Override
	public Object[] getSections() {
		// Both lists are rebuilt on every call, so they reflect the adapter's items at that
		// moment.
		sections.clear();
		positions.clear();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			// A null header becomes "#". For example, headers "a", "A", "b" give sections [A, B]
			// with positions [0, 2].
			header = header == null ? "#" : header.toUpperCase(Locale.ENGLISH);
			// Only the first item with each header starts a section.
			if (!sections.contains(header)) {
				sections.add(header);
				positions.add(i);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// section must be below the count returned by the last getSections call, or List.get
		// throws.
		return positions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
