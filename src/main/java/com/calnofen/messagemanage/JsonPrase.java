/*
 * Turns message-service JSON into lists of message_bean or Object_bean. Three methods read the
 * "data" array of a top-level object and differ only in which keys they copy: the full message
 * list, the received list without title, sender or publisher id, and the detail view, the only one
 * that copies SchoolId. Object_bean_item expects the whole text to be a bare JSON array. Any
 * JSONException is printed and the list built so far is returned.
 */
package com.calnofen.messagemanage;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrase {

	public static List<message_bean> searchService_message(String json) {
		List<message_bean> list = new ArrayList<message_bean>();
		try {
			JSONObject json2 = new JSONObject(json);
			JSONArray array_message = json2.getJSONArray("data");// JSON中第一层List数组化
			for (int j = 0; j < array_message.length(); j++) {
				JSONObject obj = array_message.getJSONObject(j);
				message_bean sp = new message_bean();
				sp.setMessageContent(obj.getString("MessageContent"));
				sp.setMessageFrom(obj.getString("MessageFrom"));
				sp.setMessageId(obj.getString("MessageId"));
				sp.setMessageTime(obj.getString("MessageTime"));
				sp.setMessageTitle(obj.getString("MessageTitle"));
				sp.setPublisherId(obj.getString("PublisherId"));
				sp.setPublisherName(obj.getString("PublisherName"));
				// Read and UnRead are copied as strings; getString throws if either key is absent,
				// which ends parsing at that element.
				sp.setRead(obj.getString("Read"));
				sp.setUnRead(obj.getString("UnRead"));
				sp.setPublishobject(obj.getString("publishobject"));
				list.add(sp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<message_bean> searchService_receivemessage(String json) {
		List<message_bean> list = new ArrayList<message_bean>();
		try {
			JSONObject json2 = new JSONObject(json);
			JSONArray array_message = json2.getJSONArray("data");// JSON中第一层List数组化
			for (int j = 0; j < array_message.length(); j++) {
				JSONObject obj = array_message.getJSONObject(j);
				message_bean sp = new message_bean();
				sp.setMessageContent(obj.getString("MessageContent"));
				sp.setMessageId(obj.getString("MessageId"));
				sp.setMessageTime(obj.getString("MessageTime"));
				sp.setPublisherName(obj.getString("PublisherName"));
				sp.setRead(obj.getString("Read"));
				sp.setUnRead(obj.getString("UnRead"));
				sp.setPublishobject(obj.getString("publishobject"));
				list.add(sp);
			}
			// The count is logged only when the whole array parsed; a failure skips this line.
			Log.i("tagss", list.size() + "w");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<message_bean> searchService_messagedetails(String json) {
		List<message_bean> list = new ArrayList<message_bean>();
		try {
			JSONObject json2 = new JSONObject(json);
			JSONArray array_message_detail = json2.getJSONArray("data");// JSON中第一层List数组化
			for (int j = 0; j < array_message_detail.length(); j++) {
				JSONObject obj = array_message_detail.getJSONObject(j);
				message_bean sp = new message_bean();
				sp.setMessageContent(obj.getString("MessageContent"));
				sp.setMessageId(obj.getString("MessageId"));
				sp.setMessageTitle(obj.getString("MessageTitle"));
				sp.setSchoolId(obj.getString("SchoolId"));
				sp.setMessageFrom(obj.getString("MessageFrom"));
				sp.setMessageTime(obj.getString("MessageTime"));
				sp.setPublisherId(obj.getString("PublisherId"));
				list.add(sp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<Object_bean> Object_bean_item(String json) {
		List<Object_bean> list = new ArrayList<Object_bean>();
		try {
			// A body that starts with an object, such as {"data":[...]}, fails here and yields an
			// empty list.
			JSONArray json_calss = new JSONArray(json);
			for (int j = 0; j < json_calss.length(); j++) {
				JSONObject obj = json_calss.getJSONObject(j);
				Object_bean sp = new Object_bean();
				sp.setId(obj.getString("Id"));
				// Keys here are lower-case except "Id", and each must match exactly.
				sp.setName(obj.getString("name"));
				sp.setTag(obj.getString("tag"));
				list.add(sp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
