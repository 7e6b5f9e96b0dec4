package com.util.image;

import coffee.frame.Config;

import com.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file in the book directory named by the text after its last slash,
 * optionally resuming from a byte offset with an HTTP Range request. Another thread steers a
 * running download through setStatus: 2 pauses after the current chunk, 3 wakes and resumes, and
 * -1 wakes and stops. Subclasses receive progress through onProgressUpdate after every chunk
 * written.
 */
public class DownloadThread extends Thread {

	private String url;
	private long fileLength = 0;
	private long offsetStart;
	private long offsetEnd;
	private File localFile;
	
	public DownloadThread(String netUrl,long offsetS,long offsetE) {
		url = netUrl;
		offsetStart = offsetS;
		if(offsetStart<0){
			offsetStart = 0;
		}
		offsetEnd = offsetE;
		// A null URL leaves localFile null.
		if(netUrl!=null){
			int lastIndexOf = netUrl.lastIndexOf("/");
			if(lastIndexOf==-1){
				throw new IllegalArgumentException("neturl: "+netUrl);
			}
			String localFileName = netUrl.substring(lastIndexOf+1);
			localFile = new File(Config.getBookDir(), localFileName);
		}
	}
	/**
	 * Receives the byte count written so far in the file and fileLength, which may be -1 when the
	 * server gives no length.
	 */
	protected void onProgressUpdate(long filePointer,long fileLength){
		
	}
	
	/**
	 * Volatile so the loop in run sees values set from other threads without locking.
	 */
	private volatile int status;
	public void setStatus(int s){
		status = s;
		if(status==3||status==-1){
			synchronized (this) {
				this.notify();
			}
		}
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream is = null;
		RandomAccessFile randomFile = null;
		try {
			// Nothing is fetched when the resume point is at or past the end, e.g. start 500 and
			// end 500.
			if (offsetStart > 0 && offsetStart >= offsetEnd) {
				return;
			}
			URL url = new URL(this.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// A range is sent only when both offsets are nonzero. For offsets 100 and 500 the
			// header is bytes=100-500, and progress is measured against 500.
			if (offsetStart != 0 && offsetEnd != 0) {
				conn.setRequestProperty("Range", "bytes=" + offsetStart + "-" + offsetEnd);
				fileLength = offsetEnd;
			} else {
				fileLength = conn.getContentLength();
			}
			Log.d("download_start", offsetStart+"-"+offsetEnd);
			// 获取文件流
			is = conn.getInputStream();
			// A server that ignores the range answers with something other than 206 and sends the
			// whole body, so writing restarts from byte zero.
			if (offsetStart != 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				offsetStart = 0;
			}
			if(!localFile.exists()){
				com.util.lang.FileUtils.createNewFileOrDir(localFile.getPath());
			}

			randomFile = new RandomAccessFile(localFile,
					"rw");
			Log.d("download_filePointer", randomFile.length());
			// Truncating to the start offset drops any bytes past it left by an earlier attempt
			// before writing resumes there.
			randomFile.setLength(offsetStart);
			randomFile.seek(offsetStart);
			Log.d("download_filePointer", randomFile.length());
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				randomFile.write(buffer, 0, len);
				onProgressUpdate(randomFile.getFilePointer(),fileLength);
				// Status is checked after each chunk of up to 1024 bytes. A pause waits on this
				// monitor until setStatus(3) or setStatus(-1) calls notify.
				if (status == 2) {
					synchronized (this) {
						try {
							while (status == 2) {
								// If the wait is interrupted the trace is printed and the loop
								// goes on with the current status.
								this.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// A stop leaves the partly written file on disk.
				if (status == -1) {
					break;
				}
			}
			Log.d("download_end", randomFile.length());
			randomFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			com.util.lang.FileUtils.close(randomFile);
			com.util.lang.FileUtils.close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		
	}
	
	
	

}
