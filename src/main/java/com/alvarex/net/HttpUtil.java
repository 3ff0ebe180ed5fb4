/*
 * Sends the app's HTTP requests and checks connectivity. sendHttpGET and sendHttpPOST each run one
 * Apache HttpClient request on a new thread, read the whole body as a string, and report it to an
 * HttpCallbackListener on that worker thread. onMainThread wraps a listener so those calls are
 * posted to the UI thread instead. get and readStream form a separate blocking path over
 * HttpURLConnection that returns the body directly to the calling thread.
 */
package com.alvarex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alvarex.BaseApplication;
import com.alvarex.common.DialogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求
 */
public class HttpUtil {
	private static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Used by get() only: 6000 ms allowed for connecting and for each read.
	 */
	private static final int CONNECT_TIMEOUT = 6000;
	private static final int READ_TIMEOUT = 6000;
	public static void sendHttpGET(final String address,final HttpCallbackListener listener){
		LogUtil.d("URL", address);
		if(!isNetworkAvailable(BaseApplication.CONTEXT)){
			// With no connected network a toast is shown, but the GET below is still sent, so the
			// listener still gets onFinish or onError.
			DialogUtils.showToast("当前网络不可用", Toast.LENGTH_SHORT);
		}
	    new Thread(new Runnable() {   
	    public void run() {  
	    HttpClient httpClient = null;  
		HttpGet httpGet = null;  
		HttpResponse response = null;  
		BufferedReader in = null;  
	    try{  
	        httpClient = new DefaultHttpClient();  
	        httpGet = new HttpGet();  
	        httpGet.setURI(new URI(address));  
	        response = httpClient.execute(httpGet); //发送请求并得到响应  	        
			// The whole entity is read at once, keeping line breaks. It is decoded with the
			// charset the reply declares, or UTF-8 when none is declared.
			String result=EntityUtils.toString(response.getEntity(), "utf-8");
	        if(listener!= null){ 
	        	LogUtil.d("onFinish", result);
	        	// Listeners get the text after MyTextUtil.replaceSpecialString, while the log
	        	// above shows it unchanged.
	        	listener.onFinish(MyTextUtil.replaceSpecialString(result));
	        }  
	    }catch (Exception e){  
	        // An exception thrown by listener.onFinish is caught here too and reported through
	        // onError.
	        if(listener!= null){  
	        	LogUtil.d("onError", e.toString());
	            listener.onError(e);  
	        }  
	    }finally{  
	        try{  
	        if (in != null){  
	        in.close();  
	        }  
	        }catch (IOException e){  
	           Log.d("finally", e.toString());
			e.printStackTrace();  
	        }  
	    }  
	   }  
	   }).start();  
	}  

	/**
	 * A listener that hands each callback on to target on the main thread, in the order the
	 * replies arrive. A screen that parks a reply in fields before reading it can then not have
	 * one reply overwrite another.
	 */
	public static HttpCallbackListener onMainThread(final HttpCallbackListener target) {
		// Because it is bound to the main looper, its posts always run on the UI thread, queued
		// after anything already posted there.
		final Handler main = new Handler(Looper.getMainLooper());
		return new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				main.post(new Runnable() {
					@Override
					public void run() {
						target.onFinish(response);
					}
				});
			}

			@Override
			public void onError(final Exception e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						target.onError(e);
					}
				});
			}
		};
	}

	public static void sendHttpPOST(final String address, final List<NameValuePair> postParameters,  
	final HttpCallbackListener listener){  
		LogUtil.d("URL", address);
		if(!isNetworkAvailable(BaseApplication.CONTEXT)){
			// Unlike GET, nothing is sent while offline, and the listener gets neither callback.
			DialogUtils.showToast("当前网络不可用", Toast.LENGTH_LONG);
		}else{
			new Thread(new Runnable() {   
	    public void run() {  
	    HttpClient httpClient = null;  
	    HttpPost httpPost = null;  
	    HttpResponse response = null;  
	    BufferedReader in = null;  
	    try{  
	    	httpClient = new DefaultHttpClient();  
	        httpPost = new HttpPost();  
	        httpPost.setURI(new URI(address));
	        // A null parameter list sends a POST with no body.
	        if (postParameters != null) {
	        	UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters,"UTF-8");  
	        	httpPost.setEntity(formEntity);  
	        }	        	
	        response = httpClient.execute(httpPost); //发送请求并得到响应  	       
			String result=EntityUtils.toString(response.getEntity(), "utf-8");
	        if (listener != null){  
	        	// The POST reply reaches the listener as read, without the replacement applied to
	        	// GET replies.
	        	listener.onFinish(result);
	        	LogUtil.d("onFinish", result);
	        }  
	     }catch (Exception e){  
	     if (listener != null){  
	     listener.onError(e);  
	     	LogUtil.d("onError", e.toString());
	     }  
	     }finally{  
	        try{  
	        if (in != null){  
	        in.close();  
	        }  
	        }catch (IOException e){  
	           e.printStackTrace();  
	        }  
	    }  
	    }  
		    }).start();  
		}
		
	}
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives true as soon as any network in the array is CONNECTED; a null array or none
		// connected gives false.
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Blocks the calling thread, so on Android it must not run on the UI thread. It returns the
	 * body or throws IOException, and disconnects in either case once a connection exists.
	 */
	public static String get(String url) throws IOException {
		String result;
		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setDoInput(true);
			connection.setUseCaches(true);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			InputStream is = new BufferedInputStream(
					connection.getInputStream());
			// The body is always decoded as UTF-8 here, whatever the reply declares.
			result = readStream(is);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * 从流中读取数据
	 * 
	 * @param is
	 *            输入流
	 * @return 字符串
	 * @throws IOException
	 */
	private static String readStream(InputStream is) throws IOException {
		try {
			StringBuffer sb = new StringBuffer();
			Reader reader = new InputStreamReader(is, DEFAULT_CHARSET);
			// Each read fills at most 1024 chars, so a 2500-char body needs at least three reads
			// before -1 ends the loop.
			char[] buf = new char[1024];
			int count;
			while ((count = reader.read(buf)) != -1) {
				sb.append(buf, 0, count);
			}
			return sb.toString();
		} finally {
			if (null != is) {
				// The stream is closed here even when reading fails, so get() need not close it.
				is.close();
			}
		}
	}
}
