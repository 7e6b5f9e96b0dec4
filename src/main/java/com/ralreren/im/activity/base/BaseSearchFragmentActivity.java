/*
 * Fragment version of the search bar: it finds the edit field, clear icon and search icon by id on
 * every onStart, keeps the clear icon visible only while the field has text, and empties the field
 * when the icon is tapped. The search icon is looked up under search_icon, not search_btn as in
 * the activity version.
 */
package com.ralreren.im.activity.base;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import coffee.frame.fragment.BaseFragment;

import com.ralreren.im.R;
import com.util.framework.EditInputFilter;

public class BaseSearchFragmentActivity extends BaseFragment implements TextWatcher{

	protected EditText mSearchEdit;
	private ImageView mSearchClear;
	protected ImageView mSearchBtn;
	
	@Override
	public void onStart() {
		super.onStart();
		// This runs on every onStart; the text watcher is taken off first so it is added once.
		setupView();
	}
	
	public void setupView(){
		mSearchEdit=(EditText) findViewById(R.id.search_edit);
		mSearchClear=(ImageView) findViewById(R.id.search_clear);
		mSearchBtn=(ImageView) findViewById(R.id.search_icon);

		mSearchEdit.removeTextChangedListener(this);
		mSearchEdit.addTextChangedListener(this);
		// setFilters replaces any filters already set, so repeated onStart calls do not stack
		// them; input is still capped at 20 characters.
		mSearchEdit.setFilters(new InputFilter[]{new EditInputFilter(),new InputFilter.LengthFilter(20)});
		// A new listener replaces the previous one on each call.
		mSearchClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSearchEdit.setText("");	
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length()>0) {
			mSearchClear.setVisibility(View.VISIBLE);
		}else{
			mSearchClear.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
