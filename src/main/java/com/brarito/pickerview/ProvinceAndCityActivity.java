/*
 * Builds two linked wheel pickers, for province and city, from the province list cached on
 * HeimaApp, and returns the chosen ids and names as the activity result. Moving the province wheel
 * rebuilds the city wheel from that province's child list and clears the recorded city.
 * provinceIndex and cityIndex are written only by the two change listeners. The submit click turns
 * those indices into ids and names.
 */
package com.brarito.pickerview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.TopicCityBean;
import com.bellaria.activity.base.BaseActivity;

import java.util.List;

/**
 * 滚轮选省级市Activity
 */
public class ProvinceAndCityActivity extends BaseActivity {
	/**
	 * The -1 ids and empty names are what the result carries for any level that was never resolved
	 * from a wheel index.
	 */
	private List<TopicCityBean> provinceAndCityList;
	private int provinceIndex = -1;
	private int provinceId = -1;
	private String provinceName = "";
	private int cityIndex = -1;
	private int cityId = -1;
	private String cityName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		// The layout must be inflated before the view lookups below, or they find nothing.
		setContentView(R.layout.province_cities_layout);
		super.findViewById();

		// 1、找到省份的WheelView对像
		final WheelView province = (WheelView) findViewById(R.id.province);
		provinceAndCityList = HeimaApp.getInstance().getProvinceAndCityList();
		// ArrayWheelAdapter takes an array, so the list is copied into one in the same order,
		// keeping wheel positions equal to list indices.
		final TopicCityBean[] provinces = new TopicCityBean[provinceAndCityList
				.size()];
		for (int i = 0; i < provinceAndCityList.size(); i++) {
			provinces[i] = provinceAndCityList.get(i);
		}

		// 2、将省份滚轮的当前位置设置为0
		province.setCurrentItem(0);
		// 3、一个滚轮显示7个元素
		province.setVisibleItems(7);
		// 3、设置滚轮适配器
		province.setAdapter(new ArrayWheelAdapter<TopicCityBean>(provinces));

		// 1、找到城市WheelView对像
		final WheelView city = (WheelView) findViewById(R.id.city);
		// 2、设置城市显示滚轮元素的数量
		city.setVisibleItems(7);

		// 3、城市数组->城市数据
		final TopicCityBean[] cities = new TopicCityBean[provinceAndCityList
				.get(0).getChild().size()];
		for (int i = 0; i < provinceAndCityList.get(0).getChild().size(); i++) {
			cities[i] = provinceAndCityList.get(0).getChild().get(i);
		}
		// 4、设置滚轮适配器
		city.setAdapter(new ArrayWheelAdapter<TopicCityBean>(cities));
		city.setCurrentItem(0);
		city.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Records the position only; the id and name are looked up at submit time from the
				// current province.
				cityIndex = newValue;
			}
		});

		province.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				provinceIndex = newValue;
				// A city index from the old province's list would point into the wrong child list.
				// After a province change, a submit without moving the city wheel returns the
				// province alone with city -1.
				cityIndex = -1;
				final TopicCityBean[] cities = new TopicCityBean[provinceAndCityList
						.get(newValue).getChild().size()];
				for (int i = 0; i < provinceAndCityList.get(newValue).getChild()
						.size(); i++) {
					cities[i] = provinceAndCityList.get(newValue).getChild()
							.get(i);
				}
				city.setAdapter(new ArrayWheelAdapter<TopicCityBean>(cities));
				// Rebuilt city wheel starts at its first entry, for example the 5 children of
				// province 2 after moving to index 2.
				city.setCurrentItem(0);
			}
		});
		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Ids are resolved only from wheels the user actually moved. Submitting without
			// scrolling returns -1 ids. A moved city wheel implies the first province.
			if (-1 == provinceIndex && -1 != cityIndex) {
				provinceIndex = 0;
			}
			if (-1 != provinceIndex) {
				// Example: provinceIndex 2 and cityIndex 1 give the id and name of province 2 and
				// of child 1 in province 2's list.
				provinceId = provinceAndCityList.get(provinceIndex).getId();
				provinceName = provinceAndCityList.get(provinceIndex).getName();

				if (-1 != cityIndex) {
					cityId = provinceAndCityList.get(provinceIndex).getChild()
							.get(cityIndex).getId();
					cityName = provinceAndCityList.get(provinceIndex).getChild()
							.get(cityIndex).getName();
				}
			}

			Intent intent = new Intent();
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("provinceName", provinceName);
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
