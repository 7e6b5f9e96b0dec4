/*
 * Base list adapter that keeps a list and its Activity. When maxSize is positive and exceeded,
 * getCount and getItem expose only the tail of the list. showImage uses a local bitmap cache when
 * it has one; otherwise it downloads the image, caches it to file and sets it on the UI thread.
 */
package coffee.frame.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.image.BitmapUtils;
import com.util.image.HttpCallback;
import com.util.image.HttpLoader;
import com.util.image.HttpReq;
import com.util.image.ImageCallback;

import java.util.List;

/**
 * 列表适配器基类：保存数据和 Activity，可替换数据，异步加载行内图片。
 */
public abstract class BaseAdapterExt<T> extends BaseAdapter {

	protected List<T> items;
	protected Activity context;
	private ViewGroup listView;
	/** 只显示最后(最新)的这么多条，0 不限 */
	private int maxSize;

	public BaseAdapterExt(List<T> items, Activity context) {
		this(items, context, null);
	}

	public BaseAdapterExt(List<T> items, Activity context, ViewGroup listView) {
		this.items = items;
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		int count = items == null ? 0 : items.size();
		return maxSize > 0 && count > maxSize ? maxSize : count;
	}

	@Override
	public T getItem(int position) {
		// Maps positions into the tail window: with 10 items and maxSize 3, skip is 7, so position
		// 0 returns items.get(7).
		int skip = maxSize > 0 && items.size() > maxSize ? items.size() - maxSize : 0;
		return items.get(skip + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 默认行：显示条目的文字 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(String.valueOf(getItem(position)));
		return view;
	}

	/**
	 * Only the list reference is replaced. Pass notify false when the caller will call
	 * notifyDataSetChanged itself.
	 */
	public void setItems(List<T> items, boolean notify) {
		this.items = items;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public ViewGroup getListView() {
		return listView;
	}

	/**
	 * 先用本地缓存，否则从网络下载。ImageView 以 url 为 tag，下载完成后在列表里按 tag 找回
	 * 仍显示这张图的行（行可能已被复用）。下载失败时回调 onFailed。
	 */
	public void showImage(final String url, final ImageView imageView, final ViewGroup listView, final ImageCallback callback) {
		// The url tag is what findViewWithTag matches later, so a recycled row that was retagged
		// with another url does not get this bitmap.
		imageView.setTag(url);
		final String fileName = BitmapUtils.getFileName(url);
		Bitmap bmpCache = BitmapUtils.loadBitmapFromLocal(fileName);
		if (bmpCache != null) {
			imageView.setImageBitmap(bmpCache);
			return;
		}
		HttpLoader.getInstance().sendReq(new HttpReq(url, new HttpCallback() {
			@Override
			public void onSuccess(final Object result) {
				// Views are only touched inside runOnUiThread. A null result counts as failure and
				// is the only case that uses callback.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Bitmap bmp = (Bitmap) result;
						if (bmp == null) {
							if (callback != null) {
								callback.onFailed();
							}
							return;
						}
						BitmapUtils.cacheBitmapToFile(bmp, fileName);
						// This uses the listView parameter, not the field. Without it, the
						// original ImageView is updated; with it, the row currently tagged with
						// url is found, and nothing is set if no row shows that url.
						View view = listView == null ? imageView : listView.findViewWithTag(url);
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bmp);
						}
					}
				});
			}
		}));
	}
}
