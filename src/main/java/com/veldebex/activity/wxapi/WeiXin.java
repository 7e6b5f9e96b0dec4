/*
 * Wraps an IWXAPI for one activity: the constructor registers the app id, and sendText and
 * shareToTimeLine build SendMessageToWX requests for the timeline scene. shareToTimeLine loads a
 * thumbnail off the main thread, shrinks it to a JPEG of about 32 KB, then sends a webpage message
 * on the UI thread. The transaction string carries the type and object id that WXEntryActivity
 * later splits back out. isSupportTimeLine compares the installed app's supported API level with a
 * fixed threshold.
 */
package com.veldebex.activity.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.util.framework.Alert;
import com.util.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

public class WeiXin {

	/**
	 * Package-private so AppRegister and WXEntryActivity register under the same id.
	 */
	static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;
	private Activity context;

	/**
	 * isSupportTimeLine returns true only when getWXAppSupportAPI() is at least this value.
	 */
	private final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	public WeiXin(Activity context) {
		this.context = context;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		// Unregisters before registering, so each new WeiXin registers the id again.
		api.unregisterApp();
		api.registerApp(APP_ID);
	}

	public void sendText(String text) {

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = "hello world";

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = "xxxx";

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Posts to the timeline scene rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * 
	 * @param title
	 * @param imageUrl
	 *            可以是URL或者是资源ID
	 * @param shareUrl
	 */
	public void shareToTimeLine(final String title,
			final Serializable imageUrl, final String shareUrl,
			final String type, final String objId) {
		// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
		// thread. thumbData carries the result from one to the other.
		new AsyncTask<Void, Void, Void>() {

			private byte[] thumbData;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Alert.toast("正在进行图片压缩", 1);
			}

			@Override
			protected Void doInBackground(Void... params) {
				Bitmap image;
				try {
					// A value made only of digits, such as the Integer 12345 or the string
					// "12345", is taken as a drawable resource id. Anything else is opened as a
					// URL. A digit string too large for an int throws NumberFormatException, which
					// the catch below absorbs.
					if (String.valueOf(imageUrl).matches("\\d+")) {
						int resId = Integer.valueOf(String.valueOf(imageUrl));
						image = BitmapFactory.decodeResource(
								context.getResources(), resId);
					} else {
						InputStream in = new URL(String
								.valueOf(imageUrl)).openStream();
						try {
							image = BitmapFactory.decodeStream(in);
						} finally {
							// Closes the stream in finally, so it is closed even when decoding
							// throws.
							in.close();
						}
					}
					// Any failure above leaves thumbData null. The message is still sent below,
					// without a thumbnail.
					this.thumbData = compressTo32KB(image);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void args) {
				try {

					WXWebpageObject localWXWebpageObject = new WXWebpageObject();
					localWXWebpageObject.webpageUrl = shareUrl;

					WXMediaMessage localWXMediaMessage = new WXMediaMessage();
					localWXMediaMessage.mediaObject = localWXWebpageObject;
					localWXMediaMessage.title = title;
					localWXMediaMessage.description = shareUrl;

					localWXMediaMessage.thumbData = thumbData;

					SendMessageToWX.Req localReq = new SendMessageToWX.Req();

					// Builds "millis_type_objId", for example "123_news_42", which WXEntryActivity
					// splits on "_". A null type or objId appears as the text "null". An
					// underscore inside either value changes the part count.
					localReq.transaction = String.valueOf(System
							.currentTimeMillis() + "_" + type + "_" + objId);

					localReq.message = localWXMediaMessage;
					localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(localReq);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Returns null for a null bitmap or on any exception. Otherwise it encodes at quality 100 and
	 * re-encodes while the result exceeds the limit. The loop's first pass uses quality 100 again,
	 * and later passes use 90, 80 and so on.
	 */
	private byte[] compressTo32KB(Bitmap bitmap) {
		if (bitmap != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				int options = 100;
				// Integer division means 33791 bytes gives 32 and stops the loop, while 33792
				// gives 33 and continues.
				while (baos.toByteArray().length / 1024 > 32) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
					baos.reset();// 重置baos即清空baos
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options -= 10;// 每次都减少10
				}
				return baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private Bitmap compressImage(Bitmap image) {

		Bitmap newBitmap = null;
		try {
			int t = image.getWidth() * image.getHeight() / 1024;
			Log.d("bitmap:compress", "压缩前:" + t);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 10, baos);
			int s = image.getWidth() * image.getHeight() / 1024;
			Log.d("bitmap:compress", "压缩后:" + s);

			Log.d("bitmap:compress", "压缩后:" + baos.toByteArray().length / 1024);

			ByteArrayInputStream bais = new ByteArrayInputStream(
					baos.toByteArray());

			newBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
					baos.toByteArray().length);
			int z = newBitmap.getWidth() * newBitmap.getHeight() / 1024;
			Log.d("bitmap:compress", "重新解析后:" + z);

			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 10, baos2);
			Log.d("bitmap:compress", "压缩后:" + baos2.toByteArray().length / 1024);

			bais.close();
			baos2.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newBitmap;
	}

	private Bitmap decodeOrCompressBitmap(Bitmap image) {

		Bitmap bitmap = null;

		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					baos.toByteArray());

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bais, null, o);

			// The new size we want to scale to
			final int REQUIRED_SIZE = 70;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
					baos.toByteArray()), null, o2);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Asks the installed app for its supported API level on every call, so the answer follows the
	 * installed app.
	 */
	public boolean isSupportTimeLine() {
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

}
