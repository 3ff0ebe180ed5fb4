/*
 * Describes one recipe entry: its category, image addresses, text, publisher, praise and reply
 * counts kept as strings, and its replies. The replies use the ReplyBean type nested inside
 * RecipeBean, so any code reading them depends on both classes.
 */
package com.alvarex.recipetoday.bean;

import java.io.Serializable;
import java.util.List;

public class RecipeTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;//食谱的id：14、15
	public String recipestype;//类别（早中晚餐）
	public List<StringBean> piclist;//图片的地址的集合
	public String content;//食谱内容
	public String prisecount;//赞的数量
	public String publisher;//发布者
	public String replycount;//评论的数量
	public List<RecipeBean.ReplyBean> replylist;//评论属性的集合
	
	@Override
	public String toString() {
		return "RecipeTypeBean [Id=" + Id + ", content=" + content
				+ ", piclist=" + piclist + ", prisecount=" + prisecount
				+ ", publisher=" + publisher + ", recipestype=" + recipestype
				+ ", replycount=" + replycount + ", replylist=" + replylist
				+ "]";
	}
}
