/*
 * One page of recipe results: the page number and row count as strings, plus the time-grouped
 * entries in data.
 */
package com.alvarex.recipetoday.bean;

import java.io.Serializable;
import java.util.List;

public class RecipeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String page;
	public String rows;
	public List<RecipeListBean> data;//返回的集合

	@Override
	public String toString() {
		return "RecipeBean [data=" + data + ", page=" + page + ", rows=" + rows
				+ "]";
	}

	//评论
	public class ReplyBean implements Serializable {

		/**
		 * ReplyBean is an inner, non-static class, so creating one in code needs an enclosing
		 * RecipeBean instance.
		 */
		private static final long serialVersionUID = 1L;
		public String nickName;//评论的人名（昵称）
		public String content;//评论的内容

		@Override
		public String toString() {
			return "ReplyBean [nickName=" + nickName + ", content=" + content
					+ "]";
		}
	}
}
