/*
 * Builds a multipart/form-data POST by hand on an HttpURLConnection: text fields first, then one
 * part per file, then the closing boundary. toUploadFile and toUploadFiles only collect File
 * objects, and both hand them to post. Every failure path returns "" instead of throwing: a
 * non-200 status, an exception or a null reply.
 */
package com.alvarex.net;

import com.photo.utile.ImageItem;
import com.torteren.course.grademanage.StreamTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 带文件的表单上传：multipart/form-data POST，文本字段原样写入，每个文件一个部分。
 * 同步执行，须在工作线程里调用；成功返回服务器应答，失败返回 ""。
 */
public class UploadUtil {
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";
	/**
	 * Created lazily inside the synchronized getInstance; it holds no per-request state.
	 */
	private static UploadUtil instance;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	/** 上传一个文件，字段名为 fileKey */
	public String toUploadFile(File file, String fileKey, String url, Map<String, String> params) {
		List<File> files = new ArrayList<File>();
		// A null file still sends a request that carries only the text fields.
		if (file != null) {
			files.add(file);
		}
		return post(files, fileKey, url, params);
	}

	/** 上传选中的图片（ImageItem 的本地路径），每张图片的字段名为 "file" */
	public String toUploadFiles(ArrayList<ImageItem> images, String url, Map<String, String> params) {
		List<File> files = new ArrayList<File>();
		if (images != null) {
			for (ImageItem item : images) {
				// Items without a path are skipped, and an empty or null list posts only the
				// fields.
				if (item.getImagePath() != null) {
					files.add(new File(item.getImagePath()));
				}
			}
		}
		return post(files, "file", url, params);
	}

	private String post(List<File> files, String fileKey, String url, Map<String, String> params) {
		// A new random UUID for each request, so the file bytes are unlikely to contain the
		// boundary line.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					sb.append(LINE_END);
					// Each part is "--boundary", a Content-Disposition naming the key, a
					// text/plain header, a blank line and then the value; a null value is sent as
					// empty text.
					sb.append(e.getValue() == null ? "" : e.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes(CHARSET));
				}
			}
			for (File file : files) {
				// Missing paths and directories are skipped silently rather than failing the whole
				// request.
				if (!file.isFile()) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
						.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
				sb.append("Content-Type: application/octet-stream").append(LINE_END);
				sb.append(LINE_END);
				out.write(sb.toString().getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes(CHARSET));
			}
			// The closing delimiter is the boundary followed by "--", which marks the end of the
			// body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
			out.flush();
			out.close();
			// Any status other than 200 counts as failure, including other 2xx codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			String reply = StreamTools.streamToStr(conn.getInputStream());
			return reply == null ? "" : reply;
		} catch (Exception e) {
			LogUtil.d("UploadUtil", "upload failed: " + e);
			return "";
		} finally {
			// Runs on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
