/*
 * Serializable holder for one String, exposed as the public field returnvalue.
 */
package com.alvarex.bean;

import java.io.Serializable;

/**
 * 消息推送接收返回数据实体类
 * 
 */
public class MsgPushBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 消息内容
	 */
	public String returnvalue;

}
