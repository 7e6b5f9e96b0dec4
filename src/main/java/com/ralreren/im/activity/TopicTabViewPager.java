/*
 * Builds a banner of topic ads on a ViewPagerExt with a StateBar of dots, and converts between ad
 * indexes and pager pages. In circular mode the pages get a copy of the last ad in front and a
 * copy of the first ad at the end, so ad i sits on page i + 1; initViewTop, setCurrentPosition and
 * getCurrentPosition all apply that offset. Each page takes its image from a local file cache or
 * fetches it over HTTP and caches it, and a tap opens the topic's detail screen. initViewTop has
 * to run first, since the position methods divide by count.
 */
package com.ralreren.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import coffee.frame.App;
import coffee.frame.activity.MainActivity;

import com.ralreren.im.R;
import com.ralreren.im.activity.html5.TopicDetailsActivity;
import com.ralreren.im.bean.TopicAdBean;
import com.bellaria.view.StateBar;
import com.bellaria.view.ViewPagerExt;
import com.util.image.BitmapUtils;
import com.util.image.HttpCallback;
import com.util.image.HttpLoader;
import com.util.image.HttpReq;

import java.util.ArrayList;
import java.util.List;

public class TopicTabViewPager {
	private ViewPagerExt mViewPager;
	private Activity context;
	private StateBar mStateBar; 
	/**
	 * Number of ads, not pages; in circular mode the pager holds count + 2 pages.
	 */
	private int count;
	private boolean isCircle;
	public void initViewTop(List<TopicAdBean> list,Activity context,boolean isCircle){
		this.context = context;
		this.isCircle = isCircle;
		count = list.size();
		if(list==null || list.size()==0) return;
		List<View> itemViews = new ArrayList<View>();
		int indexFirst = 0;
		int indexEnd = list.size() - 1;
		// Example with ads A, B, C in circular mode: the pages are C, A, B, C, A, and page 1 (the
		// first A) is shown first.
		for (int i = 0; i < list.size(); i++) {
			TopicAdBean item = list.get(i);		
			if(isCircle && i==0){
				itemViews.add(newPage(mViewPager, list.get(indexEnd),indexEnd));
			}
			
			itemViews.add(newPage(mViewPager, item,i));
			
			if(isCircle && i == indexEnd){
				itemViews.add(newPage(mViewPager, list.get(indexFirst),indexFirst));
			}
		}
		mViewPager.setViewItems(itemViews,isCircle);
		if(isCircle){
			mViewPager.setCurrentItem(1);
		}else{
			mViewPager.setCurrentItem(0);
		}
		
		mStateBar.setConfig(mViewPager.getPageCount(), R.drawable.state_bar_dot_now, R.drawable.state_bar_dot);
		mViewPager.setOnPageChangeListener(mViewPager.new ViewPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
				// Keeps parent views from taking the touch stream while the banner scrolls, so
				// horizontal swipes stay with the pager.
				mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				if (mViewPager == null) {
					return;
				}
				super.onPageScrollStateChanged(state);
				// scroll state idle
				if (state == 0) {
					int nowPosition = mViewPager.getCurrentItem();
					Log.d("info", "mViewPager.getCurrentItem() == " +nowPosition%count);
					if(isCircle){
						mStateBar.setSelected(nowPosition - 1);
					}else{
						mStateBar.setSelected(nowPosition);
					}
				}
			}
		});
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					int sdkVer = Build.VERSION.SDK_INT;
					// The parent is told not to intercept only above SDK 10. Returning false still
					// lets the pager handle the touch itself.
					if (sdkVer > 10) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
				} catch (Exception ex) {
				}
				return false;
			}
		});
	}
	
	private View newPage(ViewPagerExt viewPager, TopicAdBean item,int index) {
		View view = LayoutInflater.from(context).inflate( R.layout.topic_page_item, mViewPager,false);
		final ImageView image = (ImageView) view.findViewById(R.id.image);
		final String fileName = BitmapUtils.getFileName(item.getPath());
		// The cache key is the file name BitmapUtils derives from the image path. A fetched bitmap
		// is written to that file and shown on the UI thread through runOnUiThread.
		Bitmap bmpCache = BitmapUtils.loadBitmapFromLocal(fileName);
		if (bmpCache != null) {
			image.setImageBitmap(bmpCache);
		} else {
			HttpReq req = new HttpReq(item.getPath(),
					new HttpCallback() {
						@Override
						public void onSuccess(final Object result) {
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Bitmap imagePath = (Bitmap)result;
									BitmapUtils.cacheBitmapToFile(imagePath, fileName);
									image.setImageBitmap(imagePath);
								}
							});
						}
					});
			HttpLoader.getInstance().sendReq(req);
		}

		// Packs id and url with a comma, and the click handler splits at the first comma only,
		// so contents[1] holds the whole url.
		view.setTag(item.getId()+","+item.getUrl());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] contents = ((String) view.getTag()).split(",", 2);
				Intent intent=new Intent(App.getContext(), TopicDetailsActivity.class);
				intent.putExtra("id",contents[0]);
				intent.putExtra("targetUrl",contents[1]);
				// Only banner taps send this extra; the list screen's item clicks send title and
				// image path instead.
				intent.putExtra("from", "1");
				MainActivity.getInstance().startActivity(intent);			
			}
		});
		return view;
	}
	

	public int getPageCount(){
		return count;
	}
	
	public void setCurrentPosition(int position){
		// Maps an ad index to a page, wrapping past the end: with 3 ads in circular mode, position
		// 4 gives 4 % 3 + 1 = page 2.
		mViewPager.setCurrentItem(isCircle ? position%count + 1 : position%count);
		Log.d("info", "setCurrentItem == " +position%count);
		AnimationUtils.loadAnimation(App.getContext(), R.anim.in_from_right);
		AnimationUtils.loadAnimation(App.getContext(),R.anim.out_to_left);
	}
	
	public int getCurrentPosition(){
		int currentItem = mViewPager.getCurrentItem();
		// Inverse of setCurrentPosition. With 3 circular ads, page 0 (the copy of the last ad)
		// gives (0 - 1 + 3) % 3 = 2, and page 4 (the copy of the first ad) gives 0.
		return isCircle ? (currentItem - 1 + count)%count : currentItem%count;
	}
}
