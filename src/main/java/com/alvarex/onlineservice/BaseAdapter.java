package com.alvarex.onlineservice;

/**网上办事
 * 适配器基础类
 */
public interface BaseAdapter {
}
