/*
 * Shows four welcome images in a pager and then opens LoginPreviousActivity, either when the last
 * image is tapped or 1.5 seconds after the fourth page (index 3) is selected. findViewById sets
 * the layout, builds one ImageView per drawable in resIds, gives them to the pager and installs
 * the page listener. Both exit paths share the isLeaving flag, so the login screen is started once
 * and this activity is finished once.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melsanex.util.ActivityStack;
import com.ralreren.im.R;
import com.bellaria.activity.base.BaseActivity;
import com.bellaria.view.ViewPagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次进入应用
 * 
 */
public class WelcomeAvtivity extends BaseActivity{
	private LayoutInflater inflater;
	private ViewPagerExt viewSwitcher;
	private List<View> views;
	private boolean isCircle=false;
	/**
	 * Set by whichever exit path runs first; a tap on the last image and a delayed handler message
	 * arriving together then start the login screen only once.
	 */
	private boolean isLeaving=false;

	private int[] resIds = { R.drawable.welcome_one, R.drawable.welcome_two,
			R.drawable.welcome_three, R.drawable.welcome_four };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void addListensers() {
		viewSwitcher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				// 3 is the index of the fourth and last drawable in resIds.
				if (index == 3) {// 跳转
					// The 1.5 second wait runs on a worker thread so the UI thread is not blocked,
					// and the message goes through mHandler so the navigation runs on the thread
					// that created it. Each selection of index 3 starts another thread; isLeaving
					// absorbs the extra messages.
					Thread myThread = new Thread() {
						public void run() {
							try {
								sleep(1500);
								mHandler.sendEmptyMessage(-1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					myThread.start();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// The message content is ignored; any message leads to the same exit.
		public void handleMessage(Message msg) {
			if (isLeaving) {
				return;
			}
			isLeaving = true;
			Intent intent = new Intent(getContext(), LoginPreviousActivity.class);
			startActivity(intent);
			ActivityStack.finish(WelcomeAvtivity.class);
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void findViewById() {
		setContentView(R.layout.welcome);
		inflater = LayoutInflater.from(this);
		viewSwitcher = (ViewPagerExt) findViewById(R.id.welcome_view_pager);
		views = createViews(resIds);
		viewSwitcher.setViewItems(views, isCircle);
		addListensers();
	}

	private ArrayList<View> createViews(int[] resourceIds) {
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < resourceIds.length; i++) {
			// Each view is tagged with its drawable's resource entry name.
			View view = createView(resourceIds[i],
					getResources().getResourceEntryName(resourceIds[i]));
			views.add(view);
			// Only the last image gets a click listener, giving an immediate exit besides the
			// timed one.
			if (i == resourceIds.length - 1) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						if (isLeaving) {
							return;
						}
						isLeaving = true;
						Intent intent = new Intent(getContext(), LoginPreviousActivity.class);
						startActivity(intent);
						ActivityStack.finish(WelcomeAvtivity.class);
					}
				});
			}
		}
		return views;
	}

	private View createView(int resourceId, String tittle) {
		ImageView imageView = (ImageView) (inflater.inflate(R.layout.child_view, null));
		imageView.setImageResource(resourceId);
		imageView.setTag(tittle);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		return imageView;
	}

}
