/*
 * Pairs a reply count string with a returnvalue status string; unlike its sibling beans it is not
 * Serializable.
 */
package com.alvarex.recipetoday.bean;

//评价数量
public class RecipeReplyBean {
	public String replycount;//评论的数量
	public String returnvalue;
}
