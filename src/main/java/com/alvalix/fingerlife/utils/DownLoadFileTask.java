package com.alvalix.fingerlife.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the update package) on the calling thread, reporting progress to the handler
 * as message 0 with the percentage under "progress". HttpURLConnection follows the standard proxy
 * properties.
 */
public class DownLoadFileTask {

	private final Handler handler;

	public DownLoadFileTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Saves what path points to into file and returns the file.
	 */
	public File getFile(String path, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("download failed: HTTP " + status + " for " + path);
		}
		long total = conn.getContentLength();
		InputStream is = new BufferedInputStream(conn.getInputStream());
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
		} catch (IOException e) {
			try {
				is.close();
			} finally {
				conn.disconnect();
			}
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				done += len;
				if (total > 0 && handler != null) {
					int progress = (int) (done * 100 / total);
					if (progress != lastProgress) {
						lastProgress = progress;
						Message msg = handler.obtainMessage(0);
						Bundle data = new Bundle();
						data.putInt("progress", progress);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			}
			fos.flush();
		} finally {
			fos.close();
			is.close();
			conn.disconnect();
		}
		return file;
	}
}
