/*
 * Serializable holder for a single account string.
 */
package com.alvarex.recipetoday.bean;

import java.io.Serializable;

public class PublishBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String account;//登录的号码
}
