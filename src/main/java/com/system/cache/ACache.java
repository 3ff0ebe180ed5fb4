/*
 * Keeps a file cache under a directory, with one shared ACache per absolute directory path: get
 * finds it in mInstanceMap or creates it, and creating it also creates the directory. put
 * serializes a value and writes it to a file named after the key's hash code, replacing any
 * earlier file for that key.
 */
package com.system.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个 key 存成缓存目录下的一个文件，存可序列化对象
 */
public class ACache {
	private static final String CACHE_DIR = "ACache";
	private static Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

	private final File cacheDir;

	public static ACache get(Context ctx) {
		return get(new File(ctx.getCacheDir(), CACHE_DIR));
	}

	public static synchronized ACache get(File cacheDir) {
		String key = cacheDir.getAbsolutePath();
		ACache cache = mInstanceMap.get(key);
		if (cache == null) {
			cache = new ACache(cacheDir);
			mInstanceMap.put(key, cache);
		}
		return cache;
	}

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	private File newFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存一个可序列化对象：先序列化，成功后再写入文件
	 */
	public synchronized void put(String key, Serializable value) {
		FileOutputStream out = null;
		try {
			// Serializing into memory first means a value that fails to serialize throws before
			// the file is opened, so the earlier file for that key is left as it was; errors are
			// printed and not passed to the caller.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			oos.close();
			out = new FileOutputStream(newFile(key));
			out.write(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
