/*
 * Process-wide loader that fills ImageViews from a memory cache, or on a miss decodes the image on
 * a three-thread pool and posts the result back to the main thread. Both sources decode in two
 * passes: read the size first, then decode at the power-of-two scale from sampleSize. Results are
 * cached by path alone, so the same path loaded for a different view size reuses whichever bitmap
 * was cached first.
 */
package com.photo.lmageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单图片加载器：后台线程读取本地文件或下载网络图片，按 ImageView 大小缩小，放入内存缓存后显示。
 * ImageView 的 tag 记录它要显示的路径，列表复用时旧请求的结果不会显示到新条目上。
 */
public class ImageLoader {
	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private Handler mUIHandler;

	private ImageLoader() {
		// The cache budget is one eighth of the heap limit in bytes, and sizeOf also counts bytes,
		// so the two units match; a 256 MB heap gives a 32 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		// At most three decodes run at once; further requests wait in the pool's queue.
		mThreadPool = Executors.newFixedThreadPool(3);
		mUIHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static ImageLoader getInstance() {
		if (mInstance == null) {
			synchronized (ImageLoader.class) {
				if (mInstance == null) {
					mInstance = new ImageLoader();
				}
			}
		}
		return mInstance;
	}

	/**
	 * @param path 图片地址：isFromNet 为 true 时是 URL，否则是本地文件路径
	 */
	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
		if (path == null || imageView == null) {
			return;
		}
		// The tag is set before any return, so when a load for an older path finishes on a
		// recycled view, its result is dropped.
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// Before layout the view reports a size of 0, so 480 is the target in that dimension.
		final int reqWidth = imageView.getWidth() > 0 ? imageView.getWidth() : 480;
		final int reqHeight = imageView.getHeight() > 0 ? imageView.getHeight() : 480;
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = isFromNet ? downloadBitmap(path, reqWidth, reqHeight)
						: decodeFile(path, reqWidth, reqHeight);
				// On failure nothing is cached, and the view keeps whatever it showed before.
				if (bitmap == null) {
					return;
				}
				mLruCache.put(path, bitmap);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, and shows the bitmap only if the view still
						// wants this path.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap downloadBitmap(String urlStr, int reqWidth, int reqHeight) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and decodes no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnects on success and on failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// For a missing or unreadable file the second decode returns null, and loadImage then
		// skips the image.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles while one more halving still leaves both sides at least the requested size. For
		// a 4000x3000 image and a 480x480 target, 2 and 4 pass and 8 fails (3000/8 = 375), so the
		// result is 4, giving about 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
