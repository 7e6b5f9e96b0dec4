/*
 * Shows a full-size image in one view and closes on tap.
 */
package com.ralreren.im.activity;

import android.view.View;
import android.widget.ImageView;

import com.bellaria.activity.base.BaseActivity;
import com.ralreren.im.R;
import com.util.image.HttpLoader;

/**
 * 头像大图: 先显示缓存的中图(pathMiddle), 大图(pathBig)加载后替换; 点击关闭
 */
public class ShowBigImageActivity extends BaseActivity {

	@Override
	protected void findViewById() {
		setContentView(R.layout.show_big_image);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(this);
		// The cached middle image fills the view first.
		HttpLoader.getInstance().loadImageFromCache(getIntent().getStringExtra("pathMiddle"), image);
		// The big image is loaded into the same view afterwards, so it replaces the middle one
		// when it arrives.
		HttpLoader.getInstance().loadImage(getIntent().getStringExtra("pathBig"), image, this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
