/*
 * Downloads one file in parallel. A first request learns the length, the target file is
 * preallocated to that size, and threadNum threads each fetch one byte range into their own slice.
 * The calling thread blocks until every part thread ends and reports progress meanwhile. It then
 * rethrows a recorded part failure or returns the byte count.
 */
package com.alvarex.updateapp;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载：按线程数把文件分段，各段用 Range 请求写入同一个文件
 */
public class FileDownloader {
	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	/**
	 * Set by download and zero until then.
	 */
	private int fileSize;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// UpdateApkService 在同一目录下按地址最后一个 "_" 之后的名字安装
		this.saveFile = new File(saveDir, downloadUrl.substring(downloadUrl.lastIndexOf("_") + 1));
	}

	public int getFileSize() {
		return fileSize;
	}

	public int download(final DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() != 200) {
			throw new RuntimeException("server no response: " + conn.getResponseCode());
		}
		fileSize = conn.getContentLength();
		conn.disconnect();
		// getContentLength returns -1 when the length is unknown, which stops the download before
		// the file is touched.
		if (fileSize <= 0) {
			throw new RuntimeException("unknown file size");
		}
		RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
		// Preallocating the file lets each thread seek to its own offset and write in any order.
		out.setLength(fileSize);
		out.close();
		final AtomicInteger downloaded = new AtomicInteger();
		final Exception[] failure = new Exception[1];
		// Ceiling division: fileSize 10 with 3 threads gives block 4 and the ranges 0-3, 4-7 and
		// 8-9, the last one shortened by Math.min.
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				public void run() {
					try {
						HttpURLConnection part = (HttpURLConnection) new URL(downloadUrl).openConnection();
						part.setRequestProperty("Range", "bytes=" + start + "-" + end);
						// A server that ignores Range answers 200 with the whole file, so only 206
						// is accepted.
						if (part.getResponseCode() != 206) {
							throw new RuntimeException("no range support: " + part.getResponseCode());
						}
						InputStream in = part.getInputStream();
						try {
							RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
							try {
								file.seek(start);
								byte[] buffer = new byte[8192];
								int len;
								while ((len = in.read(buffer)) != -1) {
									file.write(buffer, 0, len);
									downloaded.addAndGet(len);
								}
							} finally {
								file.close();
							}
						} finally {
							in.close();
						}
					} catch (Exception e) {
						// The error is stored rather than thrown so the calling thread can rethrow
						// it after the join loop.
						failure[0] = e;
					}
				}
			});
			threads[i].start();
		}
		// 进度只在调用线程上报（监听器不必线程安全），每 900 毫秒一次，结束时再报一次
		for (Thread thread : threads) {
			while (thread.isAlive()) {
				thread.join(900);
				listener.onDownloadSize(downloaded.get());
			}
		}
		listener.onDownloadSize(downloaded.get());
		if (failure[0] != null) {
			throw failure[0];
		}
		return downloaded.get();
	}
}
