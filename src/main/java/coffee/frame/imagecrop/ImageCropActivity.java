/*
 * Runs a pick-then-crop flow. onCreate launches the system picker, and onActivityResult decodes
 * the chosen image, passes it through crop, writes the JPEG and finishes. setResult is called only
 * on success, so every other path ends with the default canceled result.
 */
package coffee.frame.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import coffee.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选图并裁剪：extras type(0 相册 ACTION_PICK，其它 ACTION_GET_CONTENT)、outputX、outputY。
 * 选中的图居中裁成 outputX:outputY 的比例再缩放到 outputX x outputY，存为 JPEG 放在缓存目录，
 * 路径以 "imgPath" 返回(RESULT_OK)。取消或读不出图时返回 RESULT_CANCELED。
 */
public class ImageCropActivity extends Activity {

	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_image_crop);
		// A saved state means the picker was already launched before recreation, so it is not
		// started a second time.
		if (savedInstanceState != null) {
			return;
		}
		Intent pick;
		if (getIntent().getIntExtra("type", 0) == 0) {
			pick = new Intent(Intent.ACTION_PICK);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
		}
		startActivityForResult(pick, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request code, a cancel or missing data skips straight to finish() without
		// setResult.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap src = BitmapFactory.decodeStream(in);
				in.close();
				if (src != null) {
					Bitmap out = crop(src, getIntent().getIntExtra("outputX", 0), getIntent().getIntExtra("outputY", 0));
					// The timestamp gives each crop its own file in the app cache directory.
					File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
					FileOutputStream fos = new FileOutputStream(file);
					out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					setResult(RESULT_OK, new Intent().putExtra("imgPath", file.getAbsolutePath()));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// finish runs on every path, including after an IOException, and that path leaves the
		// result unset.
		finish();
	}

	/** 居中截取 w:h 比例的部分，再缩放到 w x h */
	private Bitmap crop(Bitmap src, int w, int h) {
		// The larger ratio lets the crop cover both output sides. For example, a 1000x500 source
		// with output 200x200 gives scale max(0.2,0.4)=0.4 and a 500x500 crop taken at x=250, y=0,
		// which is then scaled to 200x200.
		float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
		int cw = Math.min(src.getWidth(), Math.round(w / scale));
		int ch = Math.min(src.getHeight(), Math.round(h / scale));
		Bitmap part = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
		return Bitmap.createScaledBitmap(part, w, h, true);
	}
}
