/*
 * Turns score service responses into bean lists. searchService reads the course list into
 * gradeBean entries, and searchServices reads a class score sheet into classbeans entries.
 */
package com.torteren.course.grademanage;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrase {
	/**
	 * json must be non-null; an empty string gives an empty list. Each element of "data" must hold
	 * all seven keys, and a JSONException stops parsing and returns the entries built so far.
	 */
	public static ArrayList<gradeBean> searchService(String json) {
		ArrayList<gradeBean> list = new ArrayList<gradeBean>();

		if (json.length() > 0) {
			try {
				JSONObject demoobj = new JSONObject(json);
				JSONArray array = demoobj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					gradeBean sp = new gradeBean();
					sp.setClassId(obj.getString("ClassId"));
					sp.setCourseId(obj.getString("CourseId"));
					sp.setClassName(obj.getString("ClassName"));
					sp.setCourseName(obj.getString("CourseName"));
					sp.setCategory(obj.getString("Category"));
					sp.setTestTime(obj.getString("TestTime"));
					sp.setTopicID(obj.getString("TopicID"));
					list.add(sp);
					Log.i("tag", "1");
					
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	 
	/**
	 * Course name, Max, Min and Avg come from the top-level object and repeat in every entry; only
	 * StudentName, Rank and Mark differ per row. A JSONException returns the entries built so far.
	 */
	public static List<classbeans> searchServices(String json)
	 {
	 List<classbeans> lists= new ArrayList<classbeans>();
	 try {
	 JSONObject demoobj =new JSONObject(json);
	 JSONArray array=demoobj.getJSONArray("data");
	 for(int i=0;i<array.length();i++)
	 {
	 classbeans sp=new classbeans();
	 sp.setCourseName(demoobj.getString("CourseName"));
	 sp.setMax(demoobj.getString("Max"));
	 sp.setMin(demoobj.getString("Min"));
	 String avg = demoobj.getString("Avg");
	 // Avg is cut at its first dot with no rounding: "85.67" gives "85", and "90" stays "90".
	 int dot = avg.indexOf('.');
	 sp.setAvg(dot >= 0 ? avg.substring(0, dot) : avg);
	 JSONObject obj=array.getJSONObject(i);
	 sp.setStudentName(obj.getString("StudentName"));
	 sp.setRank(obj.getString("Rank"));
	 sp.setMark(obj.getString("Mark"));
	 lists.add(sp);
	 Log.i("tag",i+"");
	 }
	 return lists;
	 } catch (JSONException e) {
	 e.printStackTrace();
	 }
	 return lists;
	 } 
}
