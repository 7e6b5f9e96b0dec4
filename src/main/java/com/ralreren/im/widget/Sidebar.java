/*
 * Draws 28 index entries from top to bottom: the search header, A to Z and #. On touch it moves
 * the bound ListView to the first row of the matching section. Sections come from the list's
 * adapter, unwrapped first if the list has headers, and only when that adapter implements
 * SectionIndexer.
 */
package com.ralreren.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.ralreren.im.R;

/**
 * 字母索引条：按下或滑过某个字母时，列表跳到适配器(SectionIndexer)中该字母分组的第一行
 */
public class Sidebar extends View {

	private Paint paint;
	private ListView listView;
	/** 搜索头 + A-Z + # */
	private String[] letters;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		letters = new String[28];
		letters[0] = context.getString(R.string.search_header);
		for (int i = 0; i < 26; i++) {
			letters[i + 1] = String.valueOf((char) ('A' + i));
		}
		letters[27] = "#";
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.sidebar_text_size));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rows share the height evenly, and each baseline sits half the text size below its row's
		// center. Example: a height of 560 and text size 14 put the first baseline at 17.
		float itemHeight = getHeight() / (float) letters.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], x, itemHeight * i + (itemHeight + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pressed background shows only while the finger is down; UP and CANCEL clear it.
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			select(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			select(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 把列表移到 y 处字母的分组，没有该字母的分组时不动 */
	private void select(float y) {
		// Example with height 560 and y = 300: 300 / 560 * 28 = 15, which is O. Touches dragged
		// past either end are clamped to the first or last entry.
		int index = (int) (y / getHeight() * letters.length);
		index = Math.max(0, Math.min(letters.length - 1, index));
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			// Sections match by their text with case ignored, so an adapter that returns lowercase
			// letters still matches.
			if (letters[index].equalsIgnoreCase(String.valueOf(sections[i]))) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
