/*
 * Groups the recipes listed under one time label, each held as a RecipeTypeBean.
 */
package com.alvarex.recipetoday.bean;

import java.io.Serializable;
import java.util.List;

public class RecipeListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String time;//10:30
	public List<RecipeTypeBean> recipestypelist;
}
