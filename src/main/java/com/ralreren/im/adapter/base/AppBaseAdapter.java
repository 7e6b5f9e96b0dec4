/*
 * Passes the list view on to BaseAdapterExt and adds showImage, which builds an avatar URL from a
 * uid and hands it, with the list view and callback, to the parent's showImage.
 */
package com.ralreren.im.adapter.base;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import coffee.frame.adapter.BaseAdapterExt;

import com.ralreren.im.GlobalConstant;
import com.util.image.ImageCallback;

import java.util.List;

public class AppBaseAdapter<T> extends BaseAdapterExt<T> {
	public AppBaseAdapter(List<T> list, Activity context, ViewGroup listView) {
		super(list, context, listView);
	}

	public void showImage(int uid,String size, ImageView imageView, ImageCallback callback) {
		final String personalImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + uid + "&size=" + "middle";
		// The list view given at construction is read back through getListView and sent along with
		// the URL.
		super.showImage(personalImageUrl, imageView, super.getListView(), callback);
	}

}
