/*
 * Activity used as a configurable dialog: intent extras decide whether the title, message, edit
 * field, image, button bar and each button are shown, and with what text. Cancel sets
 * RESULT_CANCELED. OK sets RESULT_OK with the edit text when that field was shown, plus the
 * arg0–arg2 extras echoed back, so a caller that started it for a result gets its own values back.
 * A touch that reaches the activity closes it without setting a result.
 */
package com.ralreren.im.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.ImageUtils;
import com.ralreren.im.R;
import com.ralreren.im.task.DownloadImageTask;
import com.ralreren.im.utils.ImageCache;
import com.ralreren.im.utils.StringUtils;

import java.io.File;

/**
 * 自定义对话框
 */
public class PopDialogActivity extends Activity implements View.OnClickListener {
	private TextView tvTitle;
	private TextView tvMessage;
	private EditText etContent;
	private ImageView imageView;
	private LinearLayout bottomLinearLayout;
	private Button btnCancel;
	private TextView tvMiddle;
	private Button btnOk;
	/**
	 * Kept as a field because onClick needs it to decide whether to return the typed content.
	 */
	private boolean isEditextShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_dialog);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMessage = (TextView) findViewById(R.id.tv_message);

		etContent = (EditText) findViewById(R.id.et_content);

		imageView = (ImageView) findViewById(R.id.image);

		bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_linearLayout);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		tvMiddle = (TextView) findViewById(R.id.tv_middle);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		// Every flag defaults to false, so any part whose extra is missing stays hidden.
		boolean isTitleShow = getIntent().getBooleanExtra("isTitleShow", false);
		String title = getIntent().getStringExtra("title");
		boolean isMsgShow = getIntent().getBooleanExtra("isMsgShow", false);
		String msg = getIntent().getStringExtra("msg");
		isEditextShow = getIntent().getBooleanExtra("isEditextShow", false);
		String defaultEditext = getIntent().getStringExtra("defaultEditext");
		String defaultHint = getIntent().getStringExtra("defaultHint");
		boolean isImageShow = getIntent().getBooleanExtra("isImageShow", false);
		String path = getIntent().getStringExtra("path");
		boolean isBottomLinearLayoutShow = getIntent()
				.getBooleanExtra("isBottomLinearLayoutShow", false);
		boolean isNegativeButtonShow = getIntent().getBooleanExtra("isNegativeButtonShow", false);
		String negativeButtonText = getIntent().getStringExtra("negativeButtonText");
		boolean isPositiveButtonShow = getIntent().getBooleanExtra("isPositiveButtonShow", false);
		String positiveButtonText = getIntent().getStringExtra("positiveButtonText");

		if (isTitleShow) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		if (isMsgShow) {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(msg);
		} else {
			tvMessage.setVisibility(View.GONE);
		}

		if (isEditextShow) {
			etContent.setVisibility(View.VISIBLE);
			etContent.setText(defaultEditext);
			etContent.setHint(defaultHint);
		} else {
			etContent.setVisibility(View.GONE);
		}

		if(isImageShow){
			// A null or empty path hides the image even when isImageShow is true.
			if(null == path || path.equals("")){
				imageView.setVisibility(View.GONE);
			}else{
				imageView.setVisibility(View.VISIBLE);
				// If no file exists at the path, the thumbnail path from DownloadImageTask is used
				// instead, and that replaced path becomes the cache key.
				if (!new File(path).exists()) {
					path =  DownloadImageTask.getThumbnailImagePath(path);
				}
				// A cached bitmap for the path is reused. Otherwise the file is decoded scaled to
				// 150 by 150 and stored under the same key for the next dialog.
				if (ImageCache.getInstance().get(path) != null) {
					imageView.setImageBitmap(ImageCache.getInstance().get(path));
				} else {
					Bitmap bm = ImageUtils.decodeScaleImage(path, 150, 150);
					imageView.setImageBitmap(bm);
					ImageCache.getInstance().put(path, bm);
				}
			}
		}else{
			imageView.setVisibility(View.GONE);
		}
		
		
		if (isBottomLinearLayoutShow) {
			bottomLinearLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLinearLayout.setVisibility(View.GONE);
		}

		if (isNegativeButtonShow) {
			btnCancel.setVisibility(View.VISIBLE);
			// The label is replaced only for a real value; null, blank or "null" keeps the
			// layout's text.
			if (isNotEmpty(negativeButtonText)) {
				btnCancel.setText(negativeButtonText);
			}
		} else {
			btnCancel.setVisibility(View.GONE);
		}
		// The middle separator appears only when both buttons are shown.
		if (isNegativeButtonShow && isPositiveButtonShow) {
			tvMiddle.setVisibility(View.VISIBLE);
		} else {
			tvMiddle.setVisibility(View.GONE);
		}
		if (isPositiveButtonShow) {
			btnOk.setVisibility(View.VISIBLE);
			if (isNotEmpty(positiveButtonText)) {
				btnOk.setText(positiveButtonText);
			}
		} else {
			btnOk.setVisibility(View.GONE);
		}

		// These values are read once here and returned unchanged only when OK is pressed.
		arg0 = getIntent().getStringExtra("arg0");
		arg1 = getIntent().getStringExtra("arg1");
		arg2 = getIntent().getStringExtra("arg2");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Cancel returns no data intent.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_ok:
			Intent intent = new Intent();
			// The content may be an empty string if the user typed nothing.
			if (isEditextShow) {
				intent.putExtra("content", etContent.getText().toString());
			}
			// Each argument is added only when StringUtils.isNotEmpty accepts it, so the caller
			// must handle missing extras.
			if (StringUtils.isNotEmpty(arg0)) {
				intent.putExtra("arg0", arg0);
			}
			if (StringUtils.isNotEmpty(arg1)) {
				intent.putExtra("arg1", arg1);
			}
			if (StringUtils.isNotEmpty(arg2)) {
				intent.putExtra("arg2", arg2);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private String arg0;
	private String arg1;
	private String arg2;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives touches no view consumed, such as taps outside the dialog
		// content. Since no result is set, the caller sees RESULT_CANCELED.
		finish();
		return true;
	}

	/**
	 * 判断字符串是否为空,包括null、空白和"null"
	 */
	public static boolean isEmpty(Object str) {
		// The "null" check runs on the untrimmed string: "NULL" counts as empty, but " null " has
		// a trimmed length of 4 and fails equalsIgnoreCase, so it counts as not empty.
		return (str == null || str.toString().trim().length() == 0 || (str instanceof String && ((String) str)
				.equalsIgnoreCase("null")));
	}

	/**
	 * 判断字符串是否为非空
	 */
	public static boolean isNotEmpty(Object str) {
		return !isEmpty(str);
	}
}
