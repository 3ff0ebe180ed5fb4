/*
 * A BaseListView whose init step runs the base setup and then switches on automatic loading of
 * more items; the constructors only forward to the base class.
 */
package com.system.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义ListView控件,默认开启自动加载更多
 * 
 */
public class MyListView extends BaseListView {

	public MyListView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
	}

	public MyListView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public MyListView(Context pContext) {
		super(pContext);
	}

	protected void init(Context pContext) {
		super.init(pContext);
		this.setAutoLoadMore(true);
	}

}
