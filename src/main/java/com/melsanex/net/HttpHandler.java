/*
 * Runs one configured HTTP request on a background task and hands the result to a listener, using
 * an on-disk cache as a fallback. Setters fill in instance fields; execute starts the task;
 * doInBackground calls runingGetData, which builds a cache key and calls getDataFromHttp. That
 * method checks the network to decide on a proxy, picks one fetch method by the request type, and
 * stores a non-empty result when the status was 200. A null result is then replaced from the cache
 * if caching is enabled. The fetch methods share the proxy fields, mStatusCode and the state
 * listeners.
 */
package com.melsanex.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.melsanex.cache.HttpDataCache;
import com.util.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Each instance holds one request's settings in fields, and doInBackground reads those fields
 * rather than its arguments, so every setter must run before execute. Type codes: 0 bytes, 1 open
 * stream, 2 streamed to the state listener, 3 string, 4 bytes with method forced to 0, 5
 * URL-decoded string over HttpURLConnection, 6 the SSL string request followed by a byte fetch.
 */
public abstract class HttpHandler extends AsyncTaskEx<Object, Integer, Object>
		implements ConnectionListener, HttpConnection {
	private static final String CHARSET = "utf-8";
	/**
	 * Both timeouts are 40 seconds, in milliseconds, and are applied to each Apache client
	 * request.
	 */
	private static final int CONNECT_TIMEOUT = 40 * 1000;
	private static final int SOCKET_TIMEOUT = 40 * 1000;

	// method 0 sends a POST request, any other value a GET request
	private int type = 0;
	private int method = 0;

	private String url = "";
	private static String USERAGENT;
	private HttpResponseDataListener mHttpResponseDataListener;
	private HttpConnectionListener mHttpConnectionListener;
	private HttpHandlerStateListener mHttpHandlerStateListener;

	/**
	 * When non-null, this is sent as a request header of the same name, but only by
	 * getbytesformNet and sendDataAndRespone.
	 */
	private String mGaoPeng;
	private Context mContext;
	private int id = 0;

	/**
	 * Counts the one-second sleeps in getDataFromHttp and is not reset, so a handler that has
	 * waited once gives up sooner on any later wait.
	 */
	private int waitNum = 0;
	/**
	 * Set only by checkNetInfo and not cleared anywhere in this class, so once a proxy is chosen
	 * it stays on for this handler.
	 */
	private boolean isUseProxy = false;
	private boolean isWaitingForGPRS = false;
	/**
	 * Proxy host used with port 80 when isUseProxy is set; checkNetInfo may replace it.
	 */
	private String PROXY_IP = "10.0.0.172";
	private String TASK_KEY = "";
	private boolean bCancelled = false;
	private ConnectedReceiver mConnectedReceiver;
	private ConnectivityManager mConnMgr;

	/**
	 * Raw request body, used for a POST only when no form parameters were added.
	 */
	private byte[] mPostData;

	private boolean mWriteCache;
	private boolean mUseCache;

	/**
	 * 0 adds no time stamp to the cache key, 1 adds the day and 2 adds the hour; any other value
	 * behaves like 0.
	 */
	private short mCacheStyle;
	private boolean mUseGzip;

	/**
	 * SimpleDateFormat is not thread-safe and these are shared by every handler, so formatCacheUrl
	 * locks each one while formatting.
	 */
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

	private static SimpleDateFormat hourFormat = new SimpleDateFormat(
			"yyyyMMddHH");

	private HttpStateListener mHttpStateListener;
	private HttpDataCache mCache;
	/**
	 * Passed back as the first argument of every HttpStateListener callback, so one listener can
	 * tell several handlers apart.
	 */
	private int mStateID;

	/**
	 * Last HTTP status seen by an Apache client fetch. It stays 0 until a response arrives, and
	 * getDataFromHttp writes the cache only when it equals 200.
	 */
	private int mStatusCode;

	/**
	 * Defaults: type 0, method 0 (POST), cache read and write on, daily cache style 1, gzip
	 * requested.
	 */
	public HttpHandler(String tag, Context context) {
		this(tag, context, 0, 0);
	}

	public HttpHandler(String tag, Context context, int type, int method) {
		this(tag, context, type, method, true, true);
	}

	public HttpHandler(String tag, Context context, int type, int method,
			boolean writeCache, boolean useCache) {
		this(tag, context, type, method, writeCache, useCache, (short) 1);
	}

	public HttpHandler(String tag, Context context, int type, int method,
			boolean writeCache, boolean useCache, short cacheStyle) {
		this(tag, context, type, method, writeCache, useCache, cacheStyle, true);
	}

	/**
	 * Unlike the other short constructors, this one sets cache style 0, so cache keys carry no
	 * time stamp.
	 */
	public HttpHandler(String tag, Context context, int type, int method,
			boolean writeCache, boolean useCache, boolean useGzip) {
		this(tag, context, type, method, writeCache, useCache, (short) 0,
				useGzip);
	}

	public HttpHandler(String tag, Context context, int type, int method,
			boolean writeCache, boolean useCache, short cacheStyle,
			boolean useGzip) {
		this.mContext = context;
		this.type = type;
		this.method = method;
		mConnectedReceiver = ConnectedReceiver.getInstance(context);
		mConnMgr = mConnectedReceiver.getConnectivityManager();
		this.mWriteCache = writeCache;
		this.mUseCache = useCache;
		this.mCacheStyle = cacheStyle;
		this.mUseGzip = useGzip;

		// If the cache directory cannot be prepared, mCache stays null and every cache read and
		// write is skipped.
		File cachePath = getCachePath(mContext);
		if (cachePath != null) {
			this.mCache = HttpDataCache.getInstance(cachePath);
		}

		mGaoPeng = null;
		// hmPostParam has no initializer, so this creates an empty map for every new handler.
		if (hmPostParam == null) {
			hmPostParam = new HashMap<String, String>();
		}
	}

	@Override
	public void setRequestType(int type) {
		this.type = type;
	}

	@Override
	public void setRequestMethod(int method) {
		this.method = method;
	}

	public void setSharesnsSapce(String GaoPeng) {
		this.mGaoPeng = GaoPeng;
	}

	@Override
	public void setRequestUrl(String url) {
		// A null URL is ignored and the previous value kept.
		if (url != null)
			try {
				this.url = url.trim();
				this.url = this.url.replaceAll("\r\n", "").replaceAll("\r", "")
						.replaceAll("\n", "");
			} catch (Exception e) {
			}
	}

	/**
	 * Reads the stream to its end and keeps the bytes as the raw POST body. The stream is not
	 * closed here, and on an IOException any earlier body is kept.
	 */
	public void setInputStream(BufferedInputStream stream) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int num;
			while ((num = stream.read(buf)) != -1) {
				baos.write(buf, 0, num);
			}
			this.mPostData = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setTaskKey(String key) {
		TASK_KEY = key;
	}

	public String getTaskKey() {
		return TASK_KEY;
	}

	@Override
	public void setHttpListener(HttpConnectionListener listener) {
		this.mHttpConnectionListener = listener;
	}

	@Override
	public void setHttpHandlerListener(HttpHandlerStateListener listener) {
		this.mHttpHandlerStateListener = listener;
	}

	public void setHttpResponseDataListener(HttpResponseDataListener listen) {
		this.mHttpResponseDataListener = listen;
	}


	private void checkNetInfo() {
		// Wi-Fi and other connection types leave the proxy fields unchanged. On mobile, the
		// lower-cased extra info is searched for two markers. The first marker turns the proxy on
		// with the default host; the second also replaces the host.
		final NetworkInfo net_info = mConnMgr.getActiveNetworkInfo();
		if (net_info != null) {
			int net_type = net_info.getType();
			if (net_type == ConnectivityManager.TYPE_WIFI) {
			} else if (net_type == ConnectivityManager.TYPE_MOBILE) {
				String ext_info = net_info.getExtraInfo();
				if (ext_info != null) {
					ext_info = ext_info.toLowerCase();
					if (ext_info.indexOf("cmwap") != -1) {
						isUseProxy = true;
					} else if (ext_info.indexOf("ctwap") != -1) {
						isUseProxy = true;
						PROXY_IP = "10.0.0.200";
					}
				}

			}
		}
	}


	@Override
	protected void onCancelled() {
		// Only sets a flag: the request keeps running, and runingGetData skips the downloadEnd
		// callback once it finishes.
		bCancelled = true;
		super.onCancelled();
	}

	@Override
	public Object doInBackground(Object... params) {
		// The arguments passed to execute are ignored; runingGetData works from the fields.
		runingGetData();
		return null;
	}

	private String formatCacheUrl(String url) {
		StringBuilder re = new StringBuilder();
		re.append(url);
		try {
			switch (this.mCacheStyle) {
			case 0:
			default:
				break;
			case 1:
				if (this.url.indexOf("?") < 0) {
					re.append("?");
				}
				synchronized (dayFormat) {
					re.append("&cacheTime=").append(
							dayFormat
									.format(Long.valueOf(System.currentTimeMillis())));
				}
				break;
			case 2:
				if (this.url.indexOf("?") < 0) {
					re.append("?");
				}
				synchronized (hourFormat) {
					re.append("&cacheTime=").append(
							hourFormat.format(Long.valueOf(System
									.currentTimeMillis())));
				}
				break;
			}

		} catch (Exception e) {
		}
		return re.toString();
	}

	/**
	 * The parameters are folded into the cache key only, so that different parameter sets get
	 * different cache entries; the request itself is sent to this.url.
	 */
	private void runingGetData() {

		Object result = null;
		StringBuffer url = new StringBuffer();
		String cacheUrl = null;
		if (this.method == 0) {
			url.append(this.url);
			url.append("?");

			if (this.hmPostParam != null) {
				for (Serializable key : hmPostParam.keySet()) {
					url.append("&").append(key.toString()).append("=")
							.append(hmPostParam.get(key));
				}
			}
			cacheUrl = formatCacheUrl(url.toString());
		} else {
			cacheUrl = formatCacheUrl(this.url);
		}

		try {
			// Any exception from the fetch is logged and leaves result null, which lets the cache
			// fallback below run.
			result = getDataFromHttp(result, cacheUrl);
		} catch (Exception e) {
			Log.e("HttpHandler", "getDataFromHttp", e);
		}

		// On a cache hit, the handler state listener is told 200, even after it may already have
		// received an error status from the failed fetch.
		if (result == null && this.mUseCache && this.mCache != null) {
			result = this.mCache.loadData(cacheUrl);
			if (result != null && this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 200);
			}
		}

		// Called on the background thread with either the network result, the cached object or
		// null.
		if (!this.bCancelled && this.mHttpConnectionListener != null)
			this.mHttpConnectionListener.downloadEnd(this, result);
	}

	private Object getDataFromHttp(Object result, String cacheUrl) {

		checkNetInfo();

		// Polls once a second until onReceive clears the flag or the counter passes 10. Starting
		// from 0, the check fails at waitNum 11, which sets the flag false. One more sleep
		// follows, so the wait lasts about 12 seconds at most.
		if (isWaitingForGPRS) {
			while (isWaitingForGPRS) {
				if (waitNum > 10) {
					isWaitingForGPRS = false;
				}
				waitNum++;
				try {
					Thread.sleep(1 * 1000);
				} catch (Exception e) {
				}
			}
		}

		// Every fetch method reads the field url, not the cacheUrl argument. Type 2 leaves result
		// null, so it is never cached, and the cache fallback may still run.
		switch (type) {
		case 0:
			result = getbytesformNet(url);
			break;
		case 1:
			result = getInputStreamFromNet(url);
			break;
		case 2:
			sendDataAndRespone(url);
			break;
		case 3:
			result = getStringFromNet(url);
			break;
		case 6:
			getStringFromSSLNet(url);
			// falls through: the result is then fetched as bytes
		case 4:
			result = getbytesformNetByGet(url);
			break;
		case 5:
			result = getStringFromAlipay(url);
			break;
		default:
			break;
		}

		// The cache is written only after a 200 status, with a non-empty String or byte array, or
		// with any other non-null object such as the input stream from type 1.
		if (this.mStatusCode == 200 && this.mWriteCache
				&& this.mCache != null && result != null) {
			if ((result instanceof String)) {
				if (!TextUtils.isEmpty((String) result)) {
					this.mCache.saveData(cacheUrl, result);
				}
			} else if ((result instanceof byte[])) {
				if (((byte[]) result).length > 0) {
					this.mCache.saveData(cacheUrl, result);
				}
			} else
				this.mCache.saveData(cacheUrl, result);
		}

		return result;
	}

	/**
	 * POSTs mPostData with HttpURLConnection, without the proxy, the Apache timeouts or the
	 * listeners, and does not set mStatusCode, so its result is never written to the cache. Any
	 * exception, including a null body, returns null.
	 */
	public String getStringFromAlipay(String strUrl) {

		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		BufferedReader reader = null;
		String ret = null;
		try {

			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.connect();

			urlConnection.getOutputStream().write(this.mPostData);
			inputStream = urlConnection.getInputStream();
			// The reader uses the platform default charset, and readLine drops line breaks. For
			// example, a body of "x\ny" is joined to "xy" before decoding.
			reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer buffer = new StringBuffer();
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				buffer.append(line);
			}
			String result = buffer.toString();
			// Form-style decoding: "a%3Db+c" becomes "a=b c". A stray "%" makes decode throw,
			// which returns null.
			ret = URLDecoder.decode(result, "utf-8");

		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Sets method to 0 for the rest of this handler's life, so this request and any later reuse go
	 * out as POST.
	 */
	public byte[] getbytesformNetByGet(String url) {
		method = 0;
		return getbytesformNet(url);
	}

	/**
	 * Streams the response to HttpStateListener instead of returning it. State 1 means a 200
	 * arrived, 3 carries each chunk as the shared buffer plus a count, 4 marks the end, 2 is any
	 * other status and 0 is an exception. The buffer is reused for every chunk, so the listener
	 * must copy the bytes inside the callback.
	 */
	public void sendDataAndRespone(String url) {
		HttpUriRequest request;
		HttpClient client = new DefaultHttpClient();

		if (method == 0) {
			request = new HttpPost(url);
		} else {
			request = new HttpGet(url);
		}

		// The proxy goes into the client's own parameters, which the client still applies after
		// request.setParams replaces the request's parameters below.
		if (isUseProxy) {
			HttpParams params = client.getParams();
			HttpHost proxy = new HttpHost(PROXY_IP, 80);
			ConnRouteParams.setDefaultProxy(params, proxy);
			request.setParams(params);
		}

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);

		// This is the only fetch that sets a user agent.
		HttpProtocolParams.setUserAgent(httpParameters, getUserAgent());

		request.setParams(httpParameters);
		if (mGaoPeng != null)
			request.addHeader("GaoPeng", mGaoPeng);

		// Form parameters take priority. A raw mPostData body is attached only when the map is
		// null or empty, and a GET sends neither.
		if (method == 0) {

			UrlEncodedFormEntity ent = getPostEntity(this.hmPostParam);

			if (ent != null) {
				request.setHeader("Content-Type",
						"application/x-www-form-urlencoded;charset=" + CHARSET);
				((HttpPost) request).setEntity(ent);
			} else if (this.mPostData != null) {
				HttpEntity entity = new ByteArrayEntity(this.mPostData);
				((HttpPost) request).setEntity(entity);
			}
		}

		byte[] buf = new byte[1024];
		int cnt;
		try {
			HttpResponse response = client.execute(request);
			this.mStatusCode = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				if (this.mHttpStateListener != null)
					this.mHttpStateListener.httpStateChanged(this.mStateID, 1,
							null, 0);
				InputStream in = response.getEntity().getContent();
				while ((cnt = in.read(buf)) != -1) {
					if (this.mHttpStateListener != null)
						this.mHttpStateListener.httpStateChanged(this.mStateID,
								3, buf, cnt);
				}
				if (this.mHttpStateListener != null)
					this.mHttpStateListener.httpStateChanged(this.mStateID, 4,
							null, 0);
			} else if (this.mHttpStateListener != null)
				this.mHttpStateListener.httpStateChanged(this.mStateID, 2, null,
						0);
		} catch (Exception e) {
			request.abort();
			if (this.mHttpStateListener != null)
				this.mHttpStateListener.httpStateChanged(this.mStateID, 0, null,
						0);
		} finally {
			// Each fetch builds its own client and shuts its connection manager down when done, so
			// no connection is reused across requests.
			client.getConnectionManager().shutdown();
		}

	}

	/**
	 * Computed once per process and shared by every handler. Without a context, or below API 17,
	 * it falls back to "android".
	 */
	private String getUserAgent() {

		if (USERAGENT == null) {
			USERAGENT = (mContext != null && Build.VERSION.SDK_INT >= 17) ? WebSettings
					.getDefaultUserAgent(mContext) : "android";
		}
		return USERAGENT;
	}

	/**
	 * Returns the response body as bytes for a 200 status, un-gzipping when needed, and null
	 * otherwise. The handler state listener gets the real status, or a substitute code on failure.
	 * A body in memory is also pushed to mHttpResponseDataListener.
	 */
	public byte[] getbytesformNet(String url) {
		HttpUriRequest request;
		HttpClient client = new DefaultHttpClient();
		if (method == 0) {
			request = new HttpPost(url);
		} else {
			request = new HttpGet(url);
		}

		if (isUseProxy) {
			HttpParams params = client.getParams();
			HttpHost proxy = new HttpHost(PROXY_IP, 80);
			ConnRouteParams.setDefaultProxy(params, proxy);
			request.setParams(params);
		}

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);

		request.setParams(httpParameters);
		if (this.mUseGzip) {
			request.setHeader("Accept-Encoding", "gzip, deflate");
		}

		if (this.mGaoPeng != null)
			request.addHeader("GaoPeng", this.mGaoPeng);

		if (method == 0) {

			UrlEncodedFormEntity ent = getPostEntity(this.hmPostParam);

			if (ent != null) {
				request.setHeader("Content-Type",
						"application/x-www-form-urlencoded;charset="
								+ CHARSET);
				((HttpPost) request).setEntity(ent);
			} else if (this.mPostData != null) {
				HttpEntity entity = new ByteArrayEntity(this.mPostData);
				((HttpPost) request).setEntity(entity);
			}

		}

		try {
			HttpResponse httpResposne = client.execute(request);
			this.mStatusCode = httpResposne.getStatusLine().getStatusCode();

			// Reported for every status, not only 200, before the body is read.
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this,
						this.mStatusCode);
			}
			if (this.mStatusCode == 200) {
				Header[] gzipC = httpResposne
						.getHeaders("Content-Encoding");
				// mHttpResponseDataListener is used without a null check. If it is unset, a 200
				// response ends in the generic Exception handler: status 503 is reported and null
				// is returned.
				this.mHttpResponseDataListener
						.setHttpResponseHeader(httpResposne);
				boolean bGzip = false;
				// Any Content-Encoding value containing "gzip", in any letter case, selects the
				// GZIP path; other encodings are read as they arrive.
				if ((gzipC != null) && (gzipC.length > 0)) {
					for (int i = 0; i < gzipC.length; ++i) {
						String acc = gzipC[i].getValue();
						if ((acc != null)
								&& (acc.toLowerCase().indexOf("gzip") > -1)) {
							bGzip = true;
							break;
						}
					}
				}
				if (!bGzip) {
					byte[] result = EntityUtils.toByteArray(httpResposne
							.getEntity());
					this.mHttpResponseDataListener.setHttpResponseByte(result);
					return result;
				}

				GZIPInputStream gzin = null;
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					gzin = new GZIPInputStream(httpResposne.getEntity()
							.getContent());
					byte[] buffer = new byte[1024];
					int len = 0;

					// GZIPInputStream.read returns -1 at the end of the data, which stops the
					// loop.
					len = gzin.read(buffer);
					for (; len > 0; len = gzin.read(buffer)) {
						baos.write(buffer, 0, len);
					}
					try {
						baos.close();
					} catch (Exception ignored) {
					}
					this.mHttpResponseDataListener.setHttpResponseByte(baos
							.toByteArray());

					return baos.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (gzin != null)
						try {
							gzin.close();
						} catch (Exception ignored) {
						}
				}
			}
		} catch (OutOfMemoryError e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 413);
			}
			request.abort();
		} catch (IllegalArgumentException ex) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 400);
			}
			request.abort();
		} catch (IOException e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 500);
			}
			request.abort();
		} catch (Exception e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 503);
			}
			request.abort();
		} finally {
			client.getConnectionManager().shutdown();
		}

		// Reached for any non-200 status and after every caught failure.
		return null;
	}

	@Override
	public void setPostData(byte[] data) {
		this.mPostData = data;
	}

	private HashMap<String, String> hmPostParam;

	/**
	 * A repeated key replaces the earlier value. Adding any pair makes later POSTs send a form
	 * body instead of mPostData.
	 */
	public void addPostParamete(String key, String value) {
		if (hmPostParam == null)
			hmPostParam = new HashMap<String, String>();
		hmPostParam.put(key, value);
	}

	public HashMap<String, String> getHmPostParam() {
		if (hmPostParam == null)
			hmPostParam = new HashMap<String, String>();
		return hmPostParam;
	}

	/**
	 * Like getbytesformNet but returns text. It adds no custom header and does not call
	 * mHttpResponseDataListener.
	 */
	private String getStringFromNet(String url) {

		HttpUriRequest request = null;
		HttpClient client = new DefaultHttpClient();

		if (method == 0) {
			try {
				request = new HttpPost(new URI(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			request = new HttpGet(url);
		}

		if (isUseProxy) {
			HttpParams params = client.getParams();
			HttpHost proxy = new HttpHost(PROXY_IP, 80);
			ConnRouteParams.setDefaultProxy(params, proxy);
			request.setParams(params);
		}

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		request.setParams(httpParameters);
		if (this.mUseGzip) {
			request.setHeader("Accept-Encoding", "gzip, deflate");
		}

		if (method == 0) {
			UrlEncodedFormEntity ent = getPostEntity(this.hmPostParam);
			if (ent != null) {
				request.setHeader("Content-Type",
						"application/x-www-form-urlencoded;charset=" + CHARSET);
				((HttpPost) request).setEntity(ent);
			} else if (this.mPostData != null) {
				HttpEntity entity = new ByteArrayEntity(this.mPostData);
				((HttpPost) request).setEntity(entity);
			}
		}

		try {
			HttpResponse httpResposne = client.execute(request);
			this.mStatusCode = httpResposne.getStatusLine().getStatusCode();
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this,
						this.mStatusCode);
			}

			if (this.mStatusCode == 200) {
				Header[] gzipC = httpResposne
						.getHeaders("Content-Encoding");
				boolean bGzip = false;
				if ((gzipC != null) && (gzipC.length > 0)) {
					for (int i = 0; i < gzipC.length; ++i) {
						String acc = gzipC[i].getValue();
						if ((acc != null)
								&& (acc.toLowerCase().indexOf("gzip") > -1)) {
							bGzip = true;
							break;
						}
					}
				}
				if (!bGzip) {
					// The charset is the fallback used when the response does not declare one.
					return EntityUtils.toString(httpResposne.getEntity(),
							CHARSET);
				}

				GZIPInputStream gzin = null;
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					gzin = new GZIPInputStream(httpResposne.getEntity()
							.getContent());
					byte[] buffer = new byte[1024];
					int len = 0;

					len = gzin.read(buffer);
					for (; len > 0; len = gzin.read(buffer)) {
						baos.write(buffer, 0, len);
					}
					try {
						baos.close();
					} catch (Exception ignored) {
					}

					// Decompressed bytes are always decoded as UTF-8, since the response's
					// declared charset is not consulted on this path.
					return new String(baos.toByteArray(), CHARSET);
				} catch (Exception e) {
					return null;
				} finally {
					if (gzin != null)
						try {
							gzin.close();
						} catch (Exception ignored) {
						}
				}
			}
		} catch (OutOfMemoryError e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 413);
			}
			request.abort();
		} catch (IllegalArgumentException ex) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 400);
			}
			request.abort();
		} catch (IOException e) {
			System.out.println("---ioex:" + e.toString());
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 500);
			}
			request.abort();
		} catch (Exception e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 503);
			}
			request.abort();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Sends the request through a client that has only the https scheme on port 443, with the
	 * default SSL socket factory and no proxy. It behaves like getStringFromNet for status
	 * reporting and gzip.
	 */
	private String getStringFromSSLNet(String url) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		final HttpParams httpParams = new BasicHttpParams();
		SingleClientConnManager mgr = new SingleClientConnManager(httpParams,
				schemeRegistry);
		HttpClient client = new DefaultHttpClient(mgr, httpParams);

		HttpUriRequest request;
		if (method == 0) {
			request = new HttpPost(url);
		} else {
			request = new HttpGet(url);
		}

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		request.setParams(httpParameters);

		if (this.mUseGzip) {
			request.setHeader("Accept-Encoding", "gzip, deflate");
		}

		if (method == 0) {
			UrlEncodedFormEntity ent = getPostEntity(this.hmPostParam);
			if (ent != null) {
				request.setHeader("Content-Type",
						"application/x-www-form-urlencoded;charset=" + CHARSET);
				((HttpPost) request).setEntity(ent);
			} else if (this.mPostData != null) {
				HttpEntity entity = new ByteArrayEntity(this.mPostData);
				((HttpPost) request).setEntity(entity);
			}
		}

		try {
			HttpResponse httpResposne = client.execute(request);
			this.mStatusCode = httpResposne.getStatusLine().getStatusCode();
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this,
						this.mStatusCode);
			}

			if (this.mStatusCode == 200) {
				Header[] gzipC = httpResposne
						.getHeaders("Content-Encoding");
				boolean bGzip = false;
				if ((gzipC != null) && (gzipC.length > 0)) {
					for (int i = 0; i < gzipC.length; ++i) {
						String acc = gzipC[i].getValue();
						if ((acc != null)
								&& (acc.toLowerCase().indexOf("gzip") > -1)) {
							bGzip = true;
							break;
						}
					}
				}
				if (!bGzip) {
					return EntityUtils.toString(httpResposne.getEntity(),
							CHARSET);
				}

				GZIPInputStream gzin = null;
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					gzin = new GZIPInputStream(httpResposne.getEntity()
							.getContent());
					byte[] buffer = new byte[1024];
					int len = 0;

					len = gzin.read(buffer);
					for (; len > 0; len = gzin.read(buffer)) {
						baos.write(buffer, 0, len);
					}
					try {
						baos.close();
					} catch (Exception ignored) {
					}

					return new String(baos.toByteArray(), CHARSET);
				} catch (Exception e) {
					return null;
				} finally {
					if (gzin != null)
						try {
							gzin.close();
						} catch (Exception ignored) {
						}
				}
			}
		} catch (OutOfMemoryError e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 413);
			}
			request.abort();
		} catch (IllegalArgumentException ex) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 400);
			}
			request.abort();
		} catch (IOException e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 500);
			}
			request.abort();
		} catch (Exception e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 503);
			}
			request.abort();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * On a 200 status, returns the live response stream and leaves the client open so the stream
	 * stays readable. The caller then owns the stream and must read and close it.
	 */
	private InputStream getInputStreamFromNet(String url) {

		HttpClient client;
		HttpUriRequest request;
		client = new DefaultHttpClient();
		boolean streamReturned = false;

		if (method == 0) {
			request = new HttpPost(url);
		} else {
			request = new HttpGet(url);
		}

		if (isUseProxy) {
			HttpParams params = client.getParams();
			HttpHost proxy = new HttpHost(PROXY_IP, 80);
			ConnRouteParams.setDefaultProxy(params, proxy);
			request.setParams(params);
		}

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		request.setParams(httpParameters);

		if (method == 0) {

			UrlEncodedFormEntity ent = getPostEntity(this.hmPostParam);
			if (ent != null) {
				request.setHeader("Content-Type",
						"application/x-www-form-urlencoded;charset=" + CHARSET);
				((HttpPost) request).setEntity(ent);
			} else if (this.mPostData != null) {
				HttpEntity entity = new ByteArrayEntity(this.mPostData);
				((HttpPost) request).setEntity(entity);
			}

		}

		try {
			HttpResponse httpResposne = client.execute(request);
			this.mStatusCode = httpResposne.getStatusLine().getStatusCode();
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this,
						this.mStatusCode);
			}
			if (this.mStatusCode == 200) {
				InputStream content = httpResposne.getEntity().getContent();
				streamReturned = true;
				return content;
			}
		} catch (OutOfMemoryError e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 413);
			}
			request.abort();
		} catch (IllegalArgumentException ex) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 400);
			}
			request.abort();
		} catch (IOException e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 500);
			}
			request.abort();
		} catch (Exception e) {
			if (this.mHttpHandlerStateListener != null) {
				this.mHttpHandlerStateListener.setHttpResponseState(this, 503);
			}
			request.abort();
		} finally {
			// Shut down only when no stream was handed out; otherwise the open stream would be cut
			// off.
			if (!streamReturned)
				client.getConnectionManager().shutdown();
		}

		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (noConnectivity) {
				mConnectedReceiver.stopUsingNetworkFeature();
			}
			isWaitingForGPRS = false;
		}
	}

	/**
	 * Uses a "net" subdirectory of the app cache directory. A plain file with that name is deleted
	 * and replaced by a directory. Any exception, such as a null context, returns null, which
	 * leaves caching off.
	 */
	private File getCachePath(Context context) {
		File cacheDir = null;
		try {
			cacheDir = new File(context.getCacheDir(), "net");
			if (cacheDir.exists()) {
				if (!cacheDir.isDirectory()) {
					cacheDir.delete();
					cacheDir.mkdirs();
				}
			} else {
				cacheDir.mkdirs();
			}
		} catch (Exception e) {
			cacheDir = null;
		}
		return cacheDir;
	}

	/**
	 * Returns null for a null or empty map so callers fall back to mPostData. Otherwise it encodes
	 * the pairs as UTF-8 form data; for example, {a=1, b=x y} becomes "a=1&b=x+y", in map
	 * iteration order.
	 */
	private UrlEncodedFormEntity getPostEntity(HashMap<String, String> pars) {

		if (pars == null || pars.size() <= 0)
			return null;

		List<BasicNameValuePair> postPars = new ArrayList<BasicNameValuePair>();
		Set<String> keys = pars.keySet();
		for (String key : keys)
			postPars.add(new BasicNameValuePair(key, pars.get(key)));

		try {
			return new UrlEncodedFormEntity(postPars,
					CHARSET);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	@Override
	public void execute() {
		super.execute(url);
	}

	@Override
	public void setCacheStyle(short cacheStyle) {
		this.mCacheStyle = cacheStyle;
	}

	@Override
	public void setStateChangeListener(HttpStateListener listener) {
		this.mHttpStateListener = listener;
	}

	@Override
	public void setStateId(int id) {
		this.mStateID = id;
	}

	@Override
	public void setWriteCache(boolean writeCache) {
		this.mWriteCache = writeCache;
		if ((this.mWriteCache) && (this.mCache == null)) {
			File cachePath = getCachePath(this.mContext);
			if (cachePath != null)
				this.mCache = HttpDataCache.getInstance(cachePath);
		}
	}

	@Override
	public void setUseGzip(boolean useGzip) {
		this.mUseGzip = useGzip;
	}
}
