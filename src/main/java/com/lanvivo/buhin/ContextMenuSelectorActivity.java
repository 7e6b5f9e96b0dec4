/*
 * Shows a list of up to six choices taken from the launching Intent, with an optional title, and
 * reports which one was tapped. onCreate reads the "title" string and "content" array extras, then
 * shows or hides the title, items and dividers to match. onClick maps the tapped item to its
 * zero-based position, returns it as the "index" extra with RESULT_OK, and closes. A touch outside
 * the items, or the back key, closes without a chosen index.
 */
package com.lanvivo.buhin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import coffee.lib.R;

public class ContextMenuSelectorActivity extends Activity implements View.OnClickListener{
	/**
	 * Five dividers serve six items: dividerLine[i-1] sits above tvView[i], so item 0 has none.
	 */
	private View[] dividerLine = new View[5];
	private TextView[] tvView = new TextView[6];
	private View dividerTitle;
	private TextView tvTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.context_menu_selector);

		tvTitle = (TextView)findViewById(R.id.tv_title);
		dividerTitle = findViewById(R.id.view_line_title);
		dividerLine[0] = findViewById(R.id.view_line_1);
		dividerLine[1] = findViewById(R.id.view_line_2);
		dividerLine[2] = findViewById(R.id.view_line_3);
		dividerLine[3] = findViewById(R.id.view_line_4);
		dividerLine[4] = findViewById(R.id.view_line_5);
		tvView[0] = (TextView)findViewById(R.id.tv_1);
		tvView[1] = (TextView)findViewById(R.id.tv_2);
		tvView[2] = (TextView)findViewById(R.id.tv_3);
		tvView[3] = (TextView)findViewById(R.id.tv_4);
		tvView[4] = (TextView)findViewById(R.id.tv_5);
		tvView[5] = (TextView)findViewById(R.id.tv_6);
		
		String title = getIntent().getStringExtra("title");
		// The caller must supply this array, because its length is read below without a null
		// check.
		String[] content = getIntent().getStringArrayExtra("content");

		if (!isNotEmpty(title)) {
			dividerTitle.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
		} else {
			dividerTitle.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
		
		// Positions past the array's end hide their item and divider. An empty entry inside the
		// array keeps the layout's visibility and gets no listener, and entries beyond the sixth
		// are ignored. For content {"A", "", "C"}, tv_1 and tv_3 show, tv_3 together with
		// view_line_2, and tv_4 to tv_6 are hidden with their dividers.
		for (int i=0; i<6; i++) {
			if (i<content.length) {
				String temp = content[i];
				if (i==0 && !isEmpty(content[i])) {
					tvView[i].setVisibility(View.VISIBLE);
					tvView[i].setText(temp);
					tvView[i].setOnClickListener(this);
				}
				if (i>0 && !isEmpty(content[i])) {
					tvView[i].setVisibility(View.VISIBLE);
					tvView[i].setText(temp);
					tvView[i].setOnClickListener(this);
					dividerLine[i-1].setVisibility(View.VISIBLE);
				}
			} else {
				tvView[i].setVisibility(View.GONE);
				// the first item has no divider above it
				if (i>0) {
					dividerLine[i-1].setVisibility(View.GONE);
				}
			}
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
	

	/**
	 * Touches that an item handles never reach this method, so it only closes on a touch
	 * elsewhere, leaving the default RESULT_CANCELED.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	public void onClick(View view) {
    	Intent intent = new Intent();
    	// This stays -1 only for a view other than the six items, and only those items get this
    	// listener.
    	int index = -1;
		if (view.getId() == R.id.tv_1) {
			index = 0;
		} else if (view.getId() == R.id.tv_2) {
			index = 1;
		} else if (view.getId() == R.id.tv_3) {
			index = 2;
		} else if (view.getId() == R.id.tv_4) {
			index = 3;
		} else if (view.getId() == R.id.tv_5) {
			index = 4;
		} else if (view.getId() == R.id.tv_6) {
			index = 5;
		}
		intent.putExtra("index", index);
    	setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Null, whitespace-only text and a String equal to "null" in any case all count as empty. The
	 * "null" check is not trimmed, so "Null" is empty but " null " is not.
	 */
	public boolean isEmpty(Object str) {
		return str == null || str.toString().trim().length() == 0
				|| (str instanceof String) && str.toString().equalsIgnoreCase("null");
	}

	public boolean isNotEmpty(Object str) {
		return !isEmpty(str);
	}	
}
