/*
 * Wires a shared search bar found by fixed ids: an edit field, a clear icon and a search button.
 * The activity is its own text watcher, so the clear icon is shown only while the field holds
 * text. A subclass must set a layout holding these ids before calling super.findViewById, as
 * GroupPickContactsActivity does.
 */
package com.ralreren.im.activity.base;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreren.im.R;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.EditInputFilter;

public class BaseSearchActivity extends BaseActivity implements TextWatcher{
		
		protected EditText mSearchEdit;
		private ImageView mSearchClear;
		protected ImageView mSearchBtn;

		@Override
		protected void findViewById() {
			super.findViewById();
			mSearchEdit=(EditText) findViewById(R.id.search_edit);
			mSearchClear=(ImageView) findViewById(R.id.search_clear);
			mSearchBtn=(ImageView) findViewById(R.id.search_btn);
			
			mSearchEdit.addTextChangedListener(this);
			// Input passes through EditInputFilter and is then capped at 20 characters.
			mSearchEdit.setFilters(new InputFilter[]{new EditInputFilter(),new InputFilter.LengthFilter(20)});
			mSearchClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mSearchEdit.setText("");	
				}
			});
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Also runs after the clear icon's setText(""), which is what hides the icon again.
			if (s.length()>0) {
				mSearchClear.setVisibility(View.VISIBLE);
			}else{
				mSearchClear.setVisibility(View.GONE);
			}
		}
	}
