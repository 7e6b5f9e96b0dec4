/*
 * Shows a swipeable, zoomable gallery of local images, with a "current/total" counter. onCreate
 * splits the comma-separated "fileUrl" extra into the static imgPath and reads the start index
 * before calling super.onCreate. findViewById() reads both to build the pager and label. The
 * static adapter reads imgPath directly, creating one PhotoView per page. If external storage is
 * not mounted, a dialog whose only button finishes the activity is shown.
 */
package coffee.frame.imagezoom;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coffee.lib.R;

import com.photoview.PhotoView;
import com.bellaria.activity.FrameBaseActivity;
import com.bellaria.view.ViewPager;
import com.util.framework.Alert;
import com.util.image.BitmapUtils;

public class ImageZoomViewPagerActivity extends FrameBaseActivity {

	/**
	 * Static so the static adapter can reach it; each onCreate overwrites it, so every adapter
	 * sees the list of the most recently created instance.
	 */
	private static String[] imgPath;
	private String fileUrl;
	/**
	 * Zero-based; the label shows position + 1, e.g. index 2 of 5 images reads "3/5".
	 */
	private int position = 0;
	private TextView mPosition;
	
	@Override
	protected void findViewById() {
		setContentView(R.layout.common_image_zoom_viewpager);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(position);
		
		mPosition = (TextView) findViewById(R.id.position);
		mPosition.setText(new StringBuilder().append(position + 1).append("/").append(imgPath.length).toString());
		
		// Only page selection matters here: it refreshes the counter with the new index.
		mViewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.i("on_PageSelected",position+"");
				mPosition.setText(new StringBuilder().append(position + 1).append("/").append(imgPath.length).toString());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@Override
	protected void processBiz() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		fileUrl = this.getIntent().getStringExtra("fileUrl");
		position = this.getIntent().getIntExtra("position", 0);
		// For example "a.jpg,b.jpg" yields two pages.
		imgPath = fileUrl.split(",");
		
		super.onCreate(savedInstanceState);
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Alert.dialog(context, "存储卡未加载,浏览大图功能不可用", null, 
					new Alert.Item[]{new Alert.Item("关闭",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})});
		}
	}
	
	@Override
	public void onClick(View v) {}
	
	/**
	 * Builds each page on demand from a local bitmap found by the file name of its path, and
	 * removes the view when the pager discards the page.
	 */
	static class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgPath.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			String fileName = BitmapUtils.getFileName(imgPath[position]);
			Bitmap bitmap = BitmapUtils.loadBitmapFromLocal(fileName);
			photoView.setImageBitmap(bitmap);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing
			// existing ones.
			return PagerAdapter.POSITION_NONE;
		}
		
	}
}
