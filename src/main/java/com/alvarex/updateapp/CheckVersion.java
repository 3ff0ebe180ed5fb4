/*
 * Asks the server for the latest version record and, when its number is greater than the caller's
 * version code, starts UpdateApkService with the download URL and a file name. The request goes
 * through HttpUtil.sendHttpGET, and Version.PressVersion parses the response in the callback.
 */
package com.alvarex.updateapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvarex.bean.Version;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

public class CheckVersion {
	private static Context context;
	private	int	vercodes;
	private SharedPreferences sp;
	private Version version;
	public CheckVersion(Context context) {
		this.context=context;
	}
	public	void  getNetVersion(int vercode){
		// Stored in a field so the asynchronous callback can compare against it.
		this.vercodes=vercode;
		String schoolId="";
		// Each parameter value except schoolId goes through UrlDecryption.MY; schoolId is empty
		// and appended as it is.
		String getUrl=Urls.CheckVersion+"?PlatformType="+UrlDecryption.MY("1")+"&method="+UrlDecryption.MY("GetFullInfoList")+"&number="+UrlDecryption.MY("05")+"&schoolId="+schoolId;
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) 
			{
					version=Version.PressVersion(response);
					if(version!=null){
						// The server's version string is parsed as an int, so a server value of 12
						// against a vercode of 11 triggers the update.
						int versions=Integer.parseInt(version.getVersion());
						if(vercodes<versions){	
							String UPDATEURL=version.getUrl();
							// The file name is the text after the last underscore, so "a_b.apk"
							// gives "b.apk"; with no underscore, lastIndexOf returns -1 and the
							// whole URL is used.
							String appName=UPDATEURL.substring(UPDATEURL.lastIndexOf("_")+1, UPDATEURL.length());
							Intent intent=new Intent(context,UpdateApkService.class);
							Log.e("URL", UPDATEURL);
							intent.putExtra("updataURL", UPDATEURL);
							intent.putExtra("appName", appName);
							context.startService(intent);
						}
					}
			}

			// A failed request starts no update.
			@Override
			public void onError(Exception e) {
			}
		});
	}
}
