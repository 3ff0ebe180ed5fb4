/*
 * Reads the installed package's version code and name through BaseApplication.CONTEXT, which must
 * be set before either method is called; each call queries the package manager again.
 */
package com.system;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alvarex.BaseApplication;

/**
 * 当前安装包的版本号与版本名
 */
public class VersionUtil {
	private static PackageInfo packageInfo() {
		try {
			return BaseApplication.CONTEXT.getPackageManager()
					.getPackageInfo(BaseApplication.CONTEXT.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup is rethrown as an unchecked exception, so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	public static int getCurrentVerCode() {
		return packageInfo().versionCode;
	}

	public static String getCurrentVerName() {
		return packageInfo().versionName;
	}
}
