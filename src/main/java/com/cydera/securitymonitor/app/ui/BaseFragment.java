/*
 * Base fragment that builds its view once and runs a fixed setup sequence once per creation.
 * onCreate stores the hosting activity in context and clears the init flag. onCreateView inflates
 * through the subclass's setContentView only on the first call and then reuses that view.
 * onActivityCreated then calls onInitVariable, onInitData, onInitView, onInitEvent and
 * onRequestData in that order if the flag is clear. Separately, each user-visible hint change
 * updates isVisible and calls onVisible, which triggers lazyLoad, or onInvisible.
 */
package com.cydera.securitymonitor.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment
{
    /**
     * Inflated layout kept across onCreateView calls, so later calls return the same view and its
     * state instead of inflating again.
     */
    private View contentView;
    public Context context;
    /**
     * 是否对用户可见
     */
    protected boolean isVisible;
    /**
     * 是否初始化完成
     * 当执行完onActivityCreated中的初始化后，置为true
     */
    private boolean isInitFinish = false;
    
    public BaseFragment()
    {
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
    	super.onActivityCreated(savedInstanceState);
        
    	if(!isInitFinish)
    	{
        	// 初始化变量
        	onInitVariable();
        	// 初始化数据
    	    onInitData();
            // 初始化view
    	    onInitView(savedInstanceState,context);
            // 初始化事件
    	    onInitEvent();
    	    //访问网络等请求数据
    	    onRequestData();
    	}
    	
    	// Set after the sequence so a second onActivityCreated on this instance skips it; only a
    	// new onCreate clears it again.
    	isInitFinish = true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        // Captured here so that onInitView, which runs later in onActivityCreated, receives the
        // hosting activity as its context.
        context = getActivity();
    	isInitFinish = false;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        if (contentView == null) 
        {
            contentView = setContentView(inflater, container, savedInstanceState);
        }
        return contentView;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) 
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it; lazyLoad runs on every switch to visible with
        // no check of isInitFinish, so it can run repeatedly and is not tied to the setup
        // sequence.
        if (getUserVisibleHint()) 
        {
            isVisible = true;
            onVisible();
        } 
        else 
        {
            isVisible = false;
            onInvisible();
        }
    }
    /**
     * 可见
     */
    protected void onVisible()
    {
        lazyLoad();
    }
    
    /**
     * 不可见
     */
    protected void onInvisible()
    {
    
    }
    
    /**
     * 延迟加载，例如(正在加载等)
     * 子类必须实现 请在这个方法中访问网络
     */
    protected abstract void lazyLoad();
    /**
     * 返回setContentView的View (必须调用)
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
    /**
     * 处理activity 的back事件
     * @return
     */
    public abstract boolean onBackPressed();
    
    /**
     * 初始始化变量
     */
    protected abstract void onInitVariable();

    /**
     * 初始化数据
     */
    protected abstract void onInitData();
    
    /**
     * 初始始化view
     * @param savedInstanceState
     */
    protected abstract void onInitView(Bundle savedInstanceState,Context context);
    
    /**
     * 初始始化事件
     */
    protected abstract void onInitEvent();
    
    /**
     * 访问网络等数据请求
     */
    protected abstract void onRequestData();
}
