/*
 * Pairs a returnvalue status string with a praise count string.
 */
package com.alvarex.recipetoday.bean;

import java.io.Serializable;

public class RecipePraiseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String returnvalue;
	public String prisecount;//赞的数量
}
