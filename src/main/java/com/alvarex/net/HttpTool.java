/*
 * Sends HTTP GET and form POST requests with the Apache HttpClient, each on a new thread, and
 * checks for a connected network. Each request reads the whole reply line by line and passes it to
 * the listener's onFinish, or passes any exception to onError. Both calls happen on the worker
 * thread, so a listener that touches views must move to the UI thread itself. Unlike HttpUtil,
 * nothing here checks the network before sending or alters the reply text.
 */
package com.alvarex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTool {
	/**
	 * 向指定URL发送GET方法的请求
	 * @param address 发送请求的URL
	 * @param listener 请求结果的回调
	 */
	public static void sendHttpGET(final String address,final HttpCallbackListener listener){  
	    // Returns at once; the result arrives only through the listener.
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
			in = new BufferedReader(  
			    new InputStreamReader(response.getEntity().getContent()));  
	        StringBuffer strBuffer = new StringBuffer("");  
	        String line = null;  
	        // readLine drops line terminators, so a reply of several lines is joined with no
	        // separators: "a\nb" arrives as "ab".
	        while ((line = in.readLine()) != null){  
	        strBuffer.append(line);  
	        }  
	        String result = strBuffer.toString();  
	        if(listener!= null){  
	        	listener.onFinish(result);  
	        }  
	    }catch (Exception e){  
	        // Any failure lands here, including an exception thrown inside listener.onFinish,
	        // which is then reported to onError as well. With a null listener it is dropped.
	        if(listener!= null){  
	            listener.onError(e);  
	        }  
	    }finally{  
	        // Closing the reader also closes the entity stream beneath it; a close error is only
	        // printed.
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

	public static void sendHttpPOST(final String address, final List<NameValuePair> postParameters,  
	final HttpCallbackListener listener){  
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
	        // The parameters become a UTF-8 form-urlencoded request body.
	        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters,"UTF-8");  
	        httpPost.setEntity(formEntity);  
	        response = httpClient.execute(httpPost); //发送请求并得到响应  	        
	        in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));  
	        StringBuffer strBuffer = new StringBuffer("");  
	        String line = null;  
	        while ((line = in.readLine()) != null){  
	        strBuffer.append(line);  
	        }  
	        String result = strBuffer.toString();  
	           
	        if (listener != null){  
	           listener.onFinish(result);  
	        }  
	     }catch (Exception e){  
	     if (listener != null){  
	     listener.onError(e);  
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

}
