/*
 * Base activity whose two tab buttons switch between two content panes, tab1 and tab2, with
 * loading and empty helpers that search the parent of a given list. findViewById() shows tab1
 * first. initTab() must then be called so that the tab buttons route clicks to onClick, which
 * swaps panes, backgrounds and text colors.
 */
package com.bellaria.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import coffee.lib.R;

/**
 * 
 * Activity封装 抽象类
 * 
 */
public abstract class BaseTabActivity extends BaseActivity {

	private View mTabContent1;
	private View mTabContent2;
	private TextView mTabLeft;
	private TextView mTabRight;

	/**
	 * 初始化标签页内容
	 */
	@Override
	protected void findViewById() {
		super.findViewById();
		// Both panes must exist in the layout, or the visibility calls below throw
		// NullPointerException.
		mTabContent1 = findViewById(getIdentifier("id", "tab1"));
		mTabContent2 = findViewById(getIdentifier("id", "tab2"));
		mTabContent1.setVisibility(View.VISIBLE);
		mTabContent2.setVisibility(View.GONE);
	}

	protected void initTab(String textLeft, String textRight) {
		mTabLeft = (TextView) findViewById(R.id.tab_left);
		mTabLeft.setText(textLeft);
		mTabLeft.setOnClickListener(this);
		mTabRight = (TextView) findViewById(R.id.tab_right);
		mTabRight.setText(textRight);
		mTabRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_left) {

			mTabContent1.setVisibility(View.VISIBLE);
			mTabContent2.setVisibility(View.GONE);

			mTabLeft.setBackgroundResource(R.drawable.left_p);
			mTabRight.setBackgroundResource(R.drawable.right_n);

			// The selected tab gets white text (0xFFFFFFFF) and the other gets black (0xFF000000),
			// both fully opaque.
			mTabLeft.setTextColor(0xFFFFFFFF);
			mTabRight.setTextColor(0xFF000000);
		} else if (v.getId() == R.id.tab_right) {

			mTabContent1.setVisibility(View.GONE);
			mTabContent2.setVisibility(View.VISIBLE);

			mTabLeft.setBackgroundResource(R.drawable.left_n);
			mTabRight.setBackgroundResource(R.drawable.right_p);

			mTabLeft.setTextColor(0xFF000000);
			mTabRight.setTextColor(0xFFFFFFFF);
		}
	}

	public void showLoadingBar(ListView listView) {
		// Looks for loading_progressBar only inside the list's direct parent, so each list can
		// have its own spinner.
		View parentView = (View) listView.getParent();
		ProgressBar pb = (ProgressBar) parentView.findViewById(getIdentifier("id", "loading_progressBar"));
		if (pb != null) pb.setVisibility(View.VISIBLE);

	}

	public void cancelLoadingBar(ListView listView) {
		View parentView = (View) listView.getParent();
		ProgressBar pb = (ProgressBar) parentView.findViewById(getIdentifier("id", "loading_progressBar"));
		if (pb != null) pb.setVisibility(View.GONE);
	}

	@Override
	public void setEmptyView(ViewGroup mListView,String hint) {
		// Only ever shows the placeholder next to the given list; hiding it is left to callers,
		// and a blank hint keeps the current text.
		ViewGroup parentView = (ViewGroup) (mListView.getParent());

		TextView mTextView = (TextView) parentView.findViewById(R.id.empty_text);
		if (mTextView != null) {
			View rl = (View) mTextView.getParent();
			rl.setVisibility(View.VISIBLE);
			if (!isEmpty(hint)) {
				mTextView.setText(hint);
			}
		}
	}
}
