/*
 * Lists the industries held by the application object and returns the tapped one to the caller
 * with RESULT_OK.
 */
package com.ralreren.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellaria.activity.base.BaseActivity;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.adapter.TopicIndustryAdapter;
import com.ralreren.im.bean.TopicIndustryBean;

/**
 * 选择行业: 点击一项返回RESULT_OK, extra "item"为所选TopicIndustryBean
 */
public class TopicIndustryActivity extends BaseActivity {

	@Override
	protected void findViewById() {
		setContentView(R.layout.topic_industry_list);
		// Base setup runs after the layout is set and before setTitle, which passes mBackTitle.
		super.findViewById();
		setTitle(mBackTitle, new TitleRes("选择行业"), null);

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new TopicIndustryAdapter(HeimaApp.getInstance().getTopicIndustryList(), this, listView));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The item at the tapped position is cast to TopicIndustryBean, so the adapter
				// must hold only that type.
				data.putExtra("item", (TopicIndustryBean) parent.getItemAtPosition(position));
				setResult(RESULT_OK, data);
				// Finishing right after setResult delivers the choice to the screen that started
				// this one.
				finish();
			}
		});
	}
}
