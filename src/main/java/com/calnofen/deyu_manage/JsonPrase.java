/*
 * Converts JSON text returned by the moral-education service into lists of beans. The first three
 * methods share one pattern: parse a top-level object, walk its "data" array, and copy fixed
 * string keys from each element into a new bean. class_item instead reads two arrays, "class" and
 * "moraleducation", and returns one of them chosen by its second argument. No method lets
 * JSONException escape; each catches it, prints the trace and returns whatever was collected
 * before the failure.
 */
package com.calnofen.deyu_manage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrase {

	/**
	 * 德育化管理_德育项目
	 */
	public static List<check_item_Bean> searchService(String json) {
		// Created before parsing, so a malformed body or a missing "data" key yields an empty list
		// rather than null.
		List<check_item_Bean> list = new ArrayList<check_item_Bean>();
		try {
			JSONObject json2 = new JSONObject(json);
			JSONArray array_check_item = json2.getJSONArray("data");// JSON中第一层List数组化
			for (int j = 0; j < array_check_item.length(); j++) {
				JSONObject obj = array_check_item.getJSONObject(j);
				check_item_Bean sp = new check_item_Bean();
				// getString throws JSONException when a key is absent, so one incomplete element
				// ends the loop: elements before it stay in the list, and it and those after are
				// dropped.
				sp.setMoralEducationCategory(obj.getString("MoralEducationCategory"));
				sp.setMoralEducationContent(obj.getString("MoralEducationContent"));
				sp.setMoralEducationId(obj.getString("MoralEducationId"));
				sp.setMoralEducationName(obj.getString("MoralEducationName"));
				sp.setSchoolId(obj.getString("SchoolId"));
				list.add(sp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询学生信息
	 */
	public static List<student_information_Bean> searchService_stu_ifm(String json) {
		List<student_information_Bean> list_stu = new ArrayList<student_information_Bean>();
		try {
			JSONObject json2 = new JSONObject(json);
			JSONArray array_student = json2.getJSONArray("data");// JSON中第一层List数组化
			for (int j = 0; j < array_student.length(); j++) {
				JSONObject obj = array_student.getJSONObject(j);
				student_information_Bean sp = new student_information_Bean();
				sp.setClassId(obj.getString("ClassId"));
				sp.setGradeClass(obj.getString("GradeClass"));
				sp.setStudentName(obj.getString("StudentName"));
				sp.setStudentPic(obj.getString("StudentPic"));
				sp.setStuId(obj.getString("StuId"));
				list_stu.add(sp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list_stu;
	}

	/**
	 * 查询自己项目
	 */
	public static List<deyu_item_bean> searchService_eququeryself(String json) {
		List<deyu_item_bean> list = new ArrayList<deyu_item_bean>();
		try {
			JSONObject json2 = new JSONObject(json);
			JSONArray array_check_item = json2.getJSONArray("data");// JSON中第一层List数组化
			for (int j = 0; j < array_check_item.length(); j++) {
				JSONObject obj = array_check_item.getJSONObject(j);
				deyu_item_bean sp = new deyu_item_bean();
				sp.setRecordTime(obj.getString("RecordTime"));
				sp.setClassName(obj.getString("ClassName"));
				sp.setStudentId(obj.getString("StudentId"));
				sp.setStudentName(obj.getString("StudentName"));
				sp.setMoralEducationName(obj.getString("MoralEducationName"));
				list.add(sp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 筛选班级或项目
	 */
	public static List<shaixuan_item_bean> class_item(String json, String str) {
		// Both lists are filled on every call even though only one is returned; if "class" is
		// missing, the exception also skips the second array, so either choice comes back empty.
		List<shaixuan_item_bean> list_classname = new ArrayList<shaixuan_item_bean>();
		List<shaixuan_item_bean> list_MoralEducationName = new ArrayList<shaixuan_item_bean>();
		try {
			JSONObject json_calss = new JSONObject(json);

			JSONArray array_class = json_calss.getJSONArray("class");// JSON中第一层List数组化
			for (int j = 0; j < array_class.length(); j++) {
				JSONObject obj = array_class.getJSONObject(j);
				shaixuan_item_bean sp = new shaixuan_item_bean();
				sp.setClassId(obj.getString("ClassId"));
				sp.setClassName(obj.getString("ClassName"));
				list_classname.add(sp);
			}

			JSONArray array_item = json_calss.getJSONArray("moraleducation");// JSON中第二层List数组化
			for (int j = 0; j < array_item.length(); j++) {
				JSONObject obj = array_item.getJSONObject(j);
				shaixuan_item_bean sp = new shaixuan_item_bean();
				sp.setMoralEducationId(obj.getString("MoralEducationId"));
				sp.setMoralEducationName(obj.getString("MoralEducationName"));
				list_MoralEducationName.add(sp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the exact, case-sensitive string "class" selects the class list; any other value,
		// such as "item" or "Class", returns the moral-education list, and a null str throws
		// NullPointerException.
		if (str.equals("class")) {
			return list_classname;
		} else {
			return list_MoralEducationName;
		}
	}
}
