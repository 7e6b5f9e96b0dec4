/*
 * Runs HTTP requests for text and images on a shared cached thread pool, and offers helpers that
 * show images in an ImageView from a local file cache, the network, or both, optionally cropped to
 * a circle. sendReq drops a request when offline, skips duplicates still in flight, and otherwise
 * hands the request to a pool worker. Image results go to the request's callback. Text results,
 * optionally preceded by a cached JSON copy, are posted as a Message through HandlerMgr. The two
 * static in-flight lists are shared by all callers, and entries leave them only when their worker
 * finishes.
 */
package com.util.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import coffee.frame.Config;

import com.bellaria.activity.HandlerMgr;
import com.util.framework.Alert;
import com.util.lang.FileUtils;
import com.util.log.Log;
import com.util.net.NetReceiver;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("UseSparseArrays")
public class HttpLoader {

	/***
	 * 数据类型:文本
	 */
	public final static int TYPE_TEXT = 0;
	/**
	 * 数据类型:图片
	 */
	public final static int TYPE_IMAGE = 1;

	/***
	 * 请求状态:加载完成
	 */
	public final static int STATE_SUCCESS = 2;
	/***
	 * 请求状态:开始加载
	 */
	public final static int STATE_START = 1;
	/**
	 * 请求状态:未加载
	 */
	public final static int STATE_PREPARE = 0;
	/**
	 * 请求状态:加载失败
	 */
	public final static int STATE_FAILED = -1;

	/**
	 * Image requests being downloaded; matched with contains, so a request equal to one in flight
	 * is ignored until that download ends.
	 */
	private static Vector<HttpReq> imageReq = new Vector<HttpReq>();
	/**
	 * Text requests in flight, matched by message id rather than by equality, with the newest
	 * first.
	 */
	private static Vector<HttpReq> textReq = new Vector<HttpReq>();

	private static HttpLoader instance;
	private ExecutorService executorService;

	private HttpLoader() {
		// A cached pool starts a new thread whenever none is idle, so simultaneous requests run in
		// parallel instead of queueing.
		executorService = Executors.newCachedThreadPool();
	}

	public static HttpLoader getInstance() {
		if (instance == null) {
			instance = new HttpLoader();
		}
		return instance;
	}

	/**
	 * Packs a text result into a Message: what is the request's message id, obj is the response
	 * string (possibly null), arg1 is the request's pk, and arg2 is 0 or 1 from the request's
	 * cache flag. Because arg2 follows the flag rather than the source, a caching request sends 0
	 * for both its cached and its network delivery.
	 */
	private void notifyMessage(HttpReq req, String result) {
		Message msg = Message.obtain();
		msg.what = req.getMsgId();
		msg.obj = result;
		msg.arg1 = req.getPk();
		if (req.isCache()) {// 加载缓存
			msg.arg2 = 0;
		} else {// 加载网络
			msg.arg2 = 1;
		}
		HandlerMgr.sendMessage(msg, req);
	}

	public void sendReq(final HttpReq req) {

		// When offline the request is dropped after a toast: it is not queued, no callback runs
		// and no message is sent.
		if (!NetReceiver.isConnected()) {
			Alert.toast("当前网络不可用", Toast.LENGTH_LONG);
			return;
		}

		// Requests whose type is neither TYPE_IMAGE nor TYPE_TEXT fall through and are ignored.
		if (req.getType() == TYPE_IMAGE) {
			if (!imageReq.contains(req)) {
				imageReq.add(req);
				// The callback runs on the pool thread, so it must switch to the UI thread before
				// touching views, as the load helpers below do.
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						Log.d("http:img", req.getUrl());
						Bitmap bmp = BitmapUtils.loadBitmapFromNet(req.getUrl());
						if(req.getHttpCallback() != null){
							req.getHttpCallback().callback(bmp, req);
						}
						// Removal comes after the callback, so a duplicate sent while the callback
						// runs is still ignored.
						imageReq.remove(req);
					}
				});
			}
		} else if (req.getType() == TYPE_TEXT) {
			boolean haved = false;
			// Check and insert happen under the list's lock so two callers cannot both add the
			// same message id; the worker's Vector remove takes the same lock and waits for this
			// block.
			synchronized (textReq) {// 工作线程会同时移除
			for (int i = 0; i < textReq.size(); i++) {
				if (textReq.get(i).getMsgId() == req.getMsgId()) {
					haved = true;
					break;
				}
			}
			
			if (!haved) {
				textReq.add(0, req);
				executorService.execute(new TextRunnable(req));
			}
			}
			return;
		}
	}
	
	/**
	 * Worker for one text request: with caching on, it first reports the stored JSON, then fetches
	 * from the network, stores the new body and reports it, so a listener may get two messages for
	 * one request.
	 */
	class TextRunnable implements Runnable{

		private HttpReq req;
		
		public TextRunnable(HttpReq req){
			this.req = req; 
		}
		
		@Override
		public void run() {
			req.setState(STATE_START);
			if(req.isCache()){
				String result = loadCacheJson(req.getMsgId());
				// A missing or blank cache file sends nothing, so the listener then sees only the
				// network result.
				if (result != null && result.trim().length() > 0) {
					notifyMessage(req, result);
				}
			}
			
			String result = null;
			// "POST" is only a marker. It is removed before sending and put back afterwards, so
			// sending the same request again still takes the POST branch.
			if (req.getParams() != null && "true".equals(req.getParams().get("POST"))) {
				Log.d("http:url_" + req.getMsgId(), req.getUrl() + "\n" + req.getParams());
				req.getParams().remove("POST");
				
				HttpClient api = new HttpClient();
				result = api.postWithImage(req.getUrl(), req.getParams());
				req.getParams().put("POST", "true");
			} else {
				// GET appends the parameters to the URL through HttpClient.getParamsString, while
				// the POST branch passes them separately to postWithImage.
				String url = req.getUrl() + HttpClient.getParamsString(req.getParams());
				Log.d("http:url_" + req.getMsgId(), url);
				HttpClient api = new HttpClient();
				// If get returns null, the result stays null, so nothing is cached.
				result = api.get(url);
			}
			Log.d("http:url_", result);
			if(req.isCache()){
				// cacheJson skips null or blank bodies, so the previous file for this message id
				// stays in place.
				cacheJson(req.getMsgId(), result);
			}
			// The network result is sent even when null, leaving obj null.
			notifyMessage(req, result);
			// Removed only after notifying, so a request with the same message id sent before this
			// point is still dropped.
			textReq.remove(req);
		}
	}

	/**
	 * Reads the JSON directory plus the message id, so id 12 maps to 12.json; the file is keyed
	 * only by id, so requests sharing an id with different URLs or parameters share one entry.
	 */
	public String loadCacheJson(int msgId) {
		String filePath = Config.getJsonDir() + "/" + msgId + ".json";
		Log.d("http:url_cache", filePath);
		return FileUtils.read(filePath);
	}

	private void cacheJson(int msgId, String json) {
		if (json == null || json.trim().length() == 0) {
			return;
		}
		String filePath = Config.getJsonDir() + "/" + msgId + ".json";
		FileUtils.write(filePath, json);
	}
	
	/**
	 * 加载图片，本地缓存存在时直接使用缓存，否则从网络加载
	 * @param imgUrl 图片下载地址
	 * @param context context
	 * @param imageView imageview
	 */
	public void loadImage(final String imgUrl, final ImageView imageView, final Activity context){
		// BitmapUtils.getFileName maps the URL to a cache file name, and the download is saved
		// under that same name, so the next call finds it in the cache.
		final String fileName = BitmapUtils.getFileName(imgUrl);
		Bitmap bmpCache = BitmapUtils.loadBitmapFromLocal(fileName);
		if(bmpCache != null){
			imageView.setImageBitmap(bmpCache);
		}else{
			// The network is used only on a cache miss; on a hit the view is set at once and no
			// request is made.
			HttpReq req = new HttpReq(imgUrl, new HttpCallback() {

				@Override
				public void onSuccess(final Object result) {
					// Saving and display are posted to the activity's UI thread, where Android
					// requires ImageView changes to happen.
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Bitmap loadedImage = (Bitmap)result;
							BitmapUtils.cacheBitmapToFile(loadedImage, fileName);
							imageView.setImageBitmap(loadedImage);
						}
					});
				}
			});
			HttpLoader.getInstance().sendReq(req);
		}
	}
	
	/**
	 * 加载图片，使用缓存
	 * @param imgUrl 图片下载地址
	 * @param imageView 加载到imageview 中
	 */
	public void loadImageFromCache(String imgUrl, ImageView imageView){
		// Cache only: on a miss the view is left unchanged and nothing is fetched.
		final String fileName = BitmapUtils.getFileName(imgUrl);
		Bitmap bmpCache = BitmapUtils.loadBitmapFromLocal(fileName);
		if (bmpCache != null) {
			imageView.setImageBitmap(bmpCache);
		}
	}
	
	/**
	 * 从网络加载图片到缓存
	 * @param imgUrl 图片下载地址
	 * @param context context
	 * @param imageView imageview
	 */
	public void loadImageFromNet(final String imgUrl, final ImageView imageView, final Activity context){
		final String fileName = BitmapUtils.getFileName(imgUrl);
		// Always fetches, ignoring any cached file, and overwrites it with the download.
		HttpReq req = new HttpReq(imgUrl, new HttpCallback() {

			@Override
			public void onSuccess(final Object result) {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap loadedImage = (Bitmap)result;
						BitmapUtils.cacheBitmapToFile(loadedImage, fileName);
						imageView.setImageBitmap(loadedImage);
					}
				});
			}
		});
		HttpLoader.getInstance().sendReq(req);
	}
	
	/**
	 * 先从缓存中加载图片，再从网络加载图片
	 * @param imgUrl 图片下载地址
	 * @param context context
	 * @param imageView imageview
	 */
	public void loadImageFromCacheAndNet(final String imgUrl, final ImageView imageView, final Activity context){
		final String fileName = BitmapUtils.getFileName(imgUrl);
		Bitmap bmpCache = BitmapUtils.loadBitmapFromLocal(fileName);
		// The cached image, if any, shows at once and is replaced when the network copy arrives.
		if(bmpCache != null){
			imageView.setImageBitmap(bmpCache);
		}
		
		HttpReq req = new HttpReq(imgUrl, new HttpCallback() {

			@Override
			public void onSuccess(final Object result) {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap loadedImage = (Bitmap)result;
						BitmapUtils.cacheBitmapToFile(loadedImage, fileName);
						imageView.setImageBitmap(loadedImage);
					}
				});
			}
		});
		HttpLoader.getInstance().sendReq(req);
	}
	
	/**
	 * 加载圆角图片， 不需要context
	 * @param imgUrl 图片下载地址
	 * @param imageView imageview
	 */
	public void loadImageRoundFromCache(String imgUrl, ImageView imageView){
		final String fileName = BitmapUtils.getFileName(imgUrl);
		// Rounded copies are stored under the plain name plus the suffix round, e.g. abc becomes
		// abcround.
		String roundFileName = fileName + "round";
		Bitmap bmpCache = BitmapUtils.loadBitmapFromLocal(roundFileName);
		if (bmpCache != null) {
			imageView.setImageBitmap(bmpCache);
		} else {
			bmpCache = BitmapUtils.loadBitmapFromLocal(fileName);
			if (bmpCache != null) {
				// Rounds the original on the fly; the result is not written back, so this path
				// rounds again on every call.
				imageView.setImageBitmap(toRoundBitmap(bmpCache));
			} else {
				// Clears the view so no earlier image stays shown when neither file exists.
				imageView.setImageBitmap(null);
			}
		}
	}
	
	/**
	 * 从网络加载图片，客户端进行圆角处理，原图和圆角图都写入缓存
	 * @param imgUrl 图片下载地址
	 * @param context context
	 * @param imageView imageview
	 */
	public void loadImageRoundFromNet(final String imgUrl, final ImageView imageView, final Activity context){
		final String fileName = BitmapUtils.getFileName(imgUrl);
		final String roundFileName = fileName + "round";
		HttpReq req = new HttpReq(imgUrl, new HttpCallback() {

			@Override
			public void onSuccess(final Object result) {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap loadedImage = (Bitmap) result;
						// Both the original and the rounded bitmap are saved, so the square
						// loaders can reuse the original.
						BitmapUtils.cacheBitmapToFile(loadedImage, fileName);
						Bitmap roundLoadedImage = HttpLoader.toRoundBitmap(loadedImage);
						BitmapUtils.cacheBitmapToFile(roundLoadedImage, roundFileName);
						imageView.setImageBitmap(roundLoadedImage);
					}
				});

			}
		});
		HttpLoader.getInstance().sendReq(req);
	}
	
	/**
	 * 先从缓存中加载，再从网络中加载，然后设置圆角
	 * @param imgUrl 图片下载地址
	 * @param context context
	 * @param imageView imageview
	 */
	public void loadImageRoundFromCacheAndNet(final String imgUrl, final ImageView imageView, final Activity context){
		final String fileName = BitmapUtils.getFileName(imgUrl);
		final String roundFileName = fileName + "round";

		// Same cache lookup as loadImageRoundFromCache, followed by an unconditional fetch that
		// replaces the shown image.
		Bitmap bmpCache = BitmapUtils.loadBitmapFromLocal(roundFileName);
		if (bmpCache != null) {
			imageView.setImageBitmap(bmpCache);
		} else {
			bmpCache = BitmapUtils.loadBitmapFromLocal(fileName);
			if (bmpCache != null) {
				imageView.setImageBitmap(toRoundBitmap(bmpCache));
			} else {
				imageView.setImageBitmap(null);
			}
		}

		HttpReq req = new HttpReq(imgUrl, new HttpCallback() {

			@Override
			public void onSuccess(final Object result) {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Bitmap loadedImage = (Bitmap) result;

						BitmapUtils.cacheBitmapToFile(loadedImage, fileName);
						Bitmap roundLoadedImage = HttpLoader.toRoundBitmap(loadedImage);
						BitmapUtils.cacheBitmapToFile(roundLoadedImage, roundFileName);
						imageView.setImageBitmap(roundLoadedImage);
					}
				});

			}
		});
		HttpLoader.getInstance().sendReq(req);
	}
	
	/** 
     * 生成圆角图片 
     *  
     * @param bitmap 
     *            原图 
     * @return 圆角图片 
     */ 
    public static Bitmap toRoundBitmap(Bitmap bitmap) { 
    	if(bitmap == null){
    		return null;
    	}
    	
        int width = bitmap.getWidth(); 
        int height = bitmap.getHeight(); 
        float roundPx; 
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom; 
        // Crops the centred square whose side is min(width, height) and draws it as a circle; for
        // a 200x300 portrait image, roundPx is 100, src is (0,50,200,250) and the output is
        // 200x200.
        if (width <= height) { 
            // Integer division happens before the float conversion, so an odd side of 201 gives a
            // radius of 100.
            roundPx = width / 2; 
            top = (height - width) / 2; 
            bottom = top + width; 
            left = 0; 
            right = width; 
            height = width; 
            dst_left = 0; 
            dst_top = 0; 
            dst_right = width; 
            dst_bottom = width; 
        } else { 
            roundPx = height / 2; 
 
            // For a 300x200 image clip is 50 and src is (50,0,250,200); for 301x200 clip is still
            // 50, so src is 201 wide and drawBitmap scales it slightly into the 200-wide target.
            float clip = (width - height) / 2; 
 
            left = clip; 
            right = width - clip; 
            top = 0; 
            bottom = height; 
            width = height; 
 
            dst_left = 0; 
            dst_top = 0; 
            dst_right = height; 
            dst_bottom = height; 
        } 
 
        // width and height were both set to the square's side above, so the output is square.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
        Canvas canvas = new Canvas(output); 
 
        final Paint paint = new Paint(); 
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom); 
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom); 
        final RectF rectF = new RectF(dst); 
 
        paint.setAntiAlias(true);// 设置画笔无锯齿 
 
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas 
        // Under SRC_IN only the mask's opacity matters; this grey never shows in the result.
        paint.setColor(0xff424242); 
        // The radius is half the side, so the rounded rectangle is a full circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint); // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。 
        // Must be set after the mask is drawn and before the bitmap; SRC_IN keeps bitmap pixels
        // only where the circle is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 设置两张图片相交时的模式 
        canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形 
        return output; 
    } 
}
