/*
 * Parses the activity-list JSON into TRData objects with Gson and makes sure each item has a
 * non-null image list.
 */
package com.alvarex.teaching_researching;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条教研活动：标题、发布时间、发布人、部门、内容、评论数、点赞数和图片。
 * 字段名即服务器 JSON 中的键名。
 */
public class TRData implements Serializable {
	private String Id;
	private String title;
	private String time;
	private String name;
	private String dept;
	private String content;
	/**
	 * Package-private with no accessor; only Gson fills these two fields here.
	 */
	String replycount;
	String clickaike;
	private ArrayList<Image> images;

	/**
	 * 解析活动列表：{"page":..,"data":[{...}]}，返回 data 中的活动；没有 data 时返回空列表。
	 */
	public static ArrayList<TRData> pressTRata(String responseJson) throws JSONException {
		JSONObject jso = new JSONObject(responseJson);
		// A response without "data" yields an empty list, while a "data" that is not an array
		// throws JSONException.
		if (!jso.has("data")) {
			return new ArrayList<TRData>();
		}
		// The array is turned back into text because Gson cannot read org.json objects.
		String data = jso.getJSONArray("data").toString();
		ArrayList<TRData> list = new Gson().fromJson(data,
				new TypeToken<ArrayList<TRData>>() {
				}.getType());
		// A null Gson result also becomes an empty list, so callers never get null.
		if (list == null) {
			return new ArrayList<TRData>();
		}
		// 没有图片的活动给一个空列表，详情页直接取 size
		for (TRData d : list) {
			if (d.images == null) {
				d.images = new ArrayList<Image>();
			}
		}
		return list;
	}

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getDept() {
		return dept;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<Image> getImages() {
		return images;
	}
}
