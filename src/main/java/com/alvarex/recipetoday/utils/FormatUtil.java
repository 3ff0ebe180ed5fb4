/*
 * Wraps URLEncoder and URLDecoder with UTF-8 so callers get a String back instead of a checked
 * exception. Null or empty input, and any failure, give "" after logging under the tag "dq".
 */
package com.alvarex.recipetoday.utils;

import android.util.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class FormatUtil {

	/**编码转换*/
	public static String toURLEncoded(String paramString) {
		if (paramString == null || paramString.equals("")) {
			Log.d("dq", "toURLEncoded error:"+paramString);
			return "";
		}
		
		try {
			String str = new String(paramString.getBytes(), "UTF-8");
			// Example: "a b&c" becomes "a+b%26c".
			str = URLEncoder.encode(str, "UTF-8");
			return str;
		} catch (Exception localException) {
			Log.e("dq", "toURLEncoded error:"+paramString, localException);
		}
		
		return "";
	}
	
	/**编码转换回来*/
	public static String toURLDecoded(String paramString) {
		if (paramString == null || paramString.equals("")) {
			Log.d("dq", "toURLDecoded error:"+paramString);
			return "";
		}
		
		try {
			String str = new String(paramString.getBytes(), "UTF-8");
			// Example: "a+b%26c" becomes "a b&c"; a malformed "%" escape throws, and the catch
			// below turns that into "".
			str = URLDecoder.decode(str, "UTF-8");
			return str;
		} catch (Exception localException) {
			Log.e("dq", "toURLDecoded error:"+paramString, localException);
		}
		
		return "";
	}
}
