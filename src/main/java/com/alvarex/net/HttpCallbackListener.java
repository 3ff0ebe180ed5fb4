package com.alvarex.net;

/**
 * 回调接口
 */
public interface HttpCallbackListener  
{  
    /**
     * Callback pair that receives either a request's reply body or its exception.
     */
    void onFinish(String response);  
    void onError(Exception e);  
}
