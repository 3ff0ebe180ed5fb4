/*
 * Holds the nickname and content of a selected comment; toString labels nickName as "nickname".
 */
package com.alvarex.recipetoday.bean;

public class CommBean {
	public String nickName;//点击的评论的人名
	public String content;//点击的评论的内容

	@Override
	public String toString() {
		return "CommBean [nickname=" + nickName + ", content=" + content + "]";
	}
}
