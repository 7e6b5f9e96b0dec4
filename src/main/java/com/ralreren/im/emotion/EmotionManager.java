/*
 * Loads and caches emotion drawables, keyed by code string. The string arrays emotion_png_code and
 * emotion_png_image are read side by side: the code at position i maps to the image resource at
 * position i. The single instance fills the PNG cache on the first getInstance call. GIF drawables
 * are decoded from raw resources when first requested and then cached. Both caches are static
 * LinkedHashMaps, so iteration follows insertion order, which for the PNG cache is the order of
 * emotion_png_code.
 */
package com.ralreren.im.emotion;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import coffee.frame.App;

import com.ralreren.im.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmotionManager {
	 private static EmotionManager mInstance;//单例

	    // 用来缓存Png表情
	    private static Map<String, Drawable> pngCaches = new LinkedHashMap<String, Drawable>();

	    // 用来缓存Gif表情
	    private static Map<String, Drawable> gifCaches = new LinkedHashMap<String, Drawable>();

	    /** 构造函数。声明成私有的，只能通过get方法获得单例。 注意：如果其他类要实现此类的接口
	     * {@link EmotionManager#getGifDrawable(String, Drawable.Callback)}
	     * {@link EmotionManager#getPngDrawable(String)}
	     * {@link EmotionManager#getDrawableResourceId(String)}
	     * 必须先调用 {@link EmotionManager#getInstance()} 来获得实例*/
	    private EmotionManager() {
	    }

	    /**
	     * The first call fills the PNG cache. EmotionParser calls it when its class loads, before
	     * copying the PNG keys.
	     */
	    public static EmotionManager getInstance() {
	        if (mInstance == null) {
	            mInstance = new EmotionManager();
	            mInstance.loadPngEmotion();//加载PNG表情
	        }
	        return mInstance;
	    }
	    
	    private void loadPngEmotion() {
			// emotion_png_code 与 emotion_png_image 两个数组资源按下标一一对应，获得表情标识和图像
			Resources res = App.getContext().getResources();
			String[] array = res.getStringArray(R.array.emotion_png_code);
			TypedArray resIds = res.obtainTypedArray(R.array.emotion_png_image);
			int index = 0;
			for (String emotionCode : array) {
				//获得图像资源的ID
				int id = resIds.getResourceId(index, 0);
				//获得对应图像资源的drawable对像
				Drawable d = res.getDrawable(id);
				// ImageSpan sizes itself from the drawable's bounds, so without setting them to
				// the intrinsic size the emotion would take no space.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				//存入Map里
				pngCaches.put(emotionCode, d);
				index++ ;
			}
			resIds.recycle();
		}
	    

	    public static Map<String, Drawable> getPngEmotions()
	    {
	        // Returns the live map rather than a copy, so changes made by callers alter the cache
	        // itself.
	        return pngCaches;
	    }
	    
	    public static Map<String, Drawable> getGifEmotions()
	    {
	        return gifCaches;
	    }

	    /**
	     * 从Gif缓存里面获取对应的Gif Drawable，未缓存时读取并缓存
	     */
	    public Drawable getGifDrawable(String imageName,
	            Drawable.Callback callback) {
	        // The callback is applied only when the drawable is first created. Later calls with a
	        // different callback get the cached instance, which keeps its original callback.
	        Drawable result = null;
	        // Gif的Drawable已经被缓存
	        if (gifCaches.get(imageName) != null) {
	            result = gifCaches.get(imageName);
	        } else { // Gif的Drawable未被缓存，需要获取Drawable并缓存
	            try {
	                // 从res/raw/读取Gif文件
	                int resId = getDrawableResourceId(imageName);
	                // The id comes from emotion_png_image and is opened as a raw stream. For an
	                // unknown code the id is 0, opening throws, the exception is printed and null
	                // is returned.
	                GifDrawable gifDrawable = new GifDrawable(App.getContext().getResources().openRawResource(resId), null);
	                gifDrawable.setBounds(0, 0, gifDrawable.getIntrinsicWidth(),
	                		gifDrawable.getIntrinsicHeight());
	                gifDrawable.setCallback(callback);
	                gifCaches.put(imageName, gifDrawable);
	                return gifDrawable;
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return result;
	    }

	    /**
	     * 从Image缓存里面获取对应的Image，未缓存时读取并缓存
	     */
	    public Drawable getPngDrawable(String imageName) {
	        Drawable result = null;

	        // On a miss, the image is found through the code's position in the two arrays. Codes
	        // already loaded by loadPngEmotion are served from the cache.
	        if (pngCaches.get(imageName) != null) {
	            result = pngCaches.get(imageName);
	        } else {
	            try {
	                // 从res/drawable文件夹读取PNG文件
	                int resId = getDrawableResourceId(imageName);
	                result = App.getContext().getResources().getDrawable(resId);
	                result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
	                pngCaches.put(imageName, result);
	            } catch (Exception e) {
	                e.printStackTrace();
	                result = null;
	            }
	        }
	        return result;
	    }
	    
	    /**
	     * Scans emotion_png_code for the first equal entry and returns the image resource id at
	     * the same position. For example, a code at position 2 yields the third entry of
	     * emotion_png_image. The result is 0 for an empty code, an unknown code, or an image entry
	     * without a resource (the getResourceId default).
	     */
	    public int getDrawableResourceId(String emotionCode) {
			int result = 0;
			if (TextUtils.isEmpty(emotionCode)) {
				return result;
			}
			TypedArray resIds = null;
			try {
				String emotionArray[] = App
						.getContext()
						.getResources()
						.getStringArray(R.array.emotion_png_code);
				int resId = 0;
				int position = 0;
				for (String code : emotionArray) {
					if (code.equals(emotionCode)) {
					    resIds = App
					            .getContext()
					            .getResources()
					            .obtainTypedArray(R.array.emotion_png_image);
						resId = resIds.getResourceId(position, 0);
						// The id is read before returning, and the finally block recycles the
						// TypedArray afterwards.
						return resId;
					}
					position++;
				}
			} finally {
				// 未找到表情时没有打开 TypedArray
				if (resIds != null) {
					resIds.recycle();
				}
			}
			return result;
		}
}
