/*
 * Uploads a profile image file synchronously through UploadUtil and turns its empty-string failure
 * result into FAILURE.
 */
package com.alvarex.net;

import com.alvarex.common.UrlDecryption;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 头像上传：把本地头像文件以 multipart/form-data POST 到 Urls.UpHeadURL
 */
public class HttpAssist {
	public static final String FAILURE = "1";

	/**
	 * 同步上传，须在工作线程调用。登录参数（Urls.COMMON_PARAMS）放在地址上，
	 * 表单带 method=upload、pictag=small 和文件字段 file。
	 * 
	 * @return 服务器返回的内容；上传失败时返回 FAILURE
	 */
	public static String uploadFile(File file) {
		// A null COMMON_PARAMS adds nothing, so the base address is used on its own.
		String url = Urls.UpHeadURL + (Urls.COMMON_PARAMS == null ? "" : Urls.COMMON_PARAMS);
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", UrlDecryption.MY("upload"));
		params.put("pictag", UrlDecryption.MY("small"));
		String result = UploadUtil.getInstance().toUploadFile(file, "file", url, params);
		// An empty reply also maps to "1", including a 200 response with an empty body.
		return "".equals(result) ? FAILURE : result;
	}
}
