/*
 * Turns server reply strings into lists of beans for classes, students, terms and grades. Each
 * static method parses the whole string, reads fixed keys with getString and appends one bean per
 * array entry. A JSONException is printed and caught, so callers get the beans appended before it,
 * possibly none, instead of an exception. The term parser first strips a callback wrapper around
 * its array.
 */
package com.calnofen.student_grade;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrase {

	/**
	 * Expects a top-level array whose objects each hold a detail array, and flattens the entries
	 * of every detail into one list in order. Example: [{"detail":[a,b]},{"detail":[c]}] yields
	 * beans for a, b and c.
	 */
	public static ArrayList<gradeORclass_Bean> searchService(String json) {
		ArrayList<gradeORclass_Bean> list = new ArrayList<gradeORclass_Bean>();
		try {

			JSONArray json_grade = new JSONArray(json);
			for (int i = 0; i < json_grade.length(); i++) {
				JSONObject json_terms = new JSONObject();
				JSONArray array = json_grade.getJSONObject(i).getJSONArray(
						"detail");
				for (int j = 0; j < array.length(); j++) {
					JSONObject json_grade_class = array.getJSONObject(j);
					gradeORclass_Bean sp = new gradeORclass_Bean();
					sp.setClassId(json_grade_class.getString("ClassId"));
					sp.setClassName(json_grade_class.getString("ClassName"));
					list.add(sp);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// ----------------》》》》》》》》》》 学生姓名

	public static List<student_name> searchService_student_name(String json) {
		List<student_name> list = new ArrayList<student_name>();
		try {
			// Expects an object with a data array. Each entry must carry StudentName, StudentId,
			// StuId and CardId; a missing key makes getString throw, so parsing stops at that
			// entry.
			JSONObject json_student_name = new JSONObject(json);
			JSONArray json_name = json_student_name.getJSONArray("data");
			for (int i = 0; i < json_name.length(); i++) {
				JSONObject json_terms = json_name.getJSONObject(i);
				student_name sp = new student_name();
				sp.setStudentName(json_terms.getString("StudentName"));
				sp.setStudentId(json_terms.getString("StudentId"));
				sp.setStuId(json_terms.getString("StuId"));
				sp.setCardId(json_terms.getString("CardId"));
				list.add(sp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// ---------------------》》》》》》》》学期 json 解析
	public static List<Term> searchService_Term(String json) {
		List<Term> list = new ArrayList<Term>();
		try {
			// Keeps the text between the first ( and the last ). Example:
			// cb([{"Term":"x","TermId":"3"}]) leaves the bracketed array. With no ), lastIndexOf
			// gives -1, substring throws StringIndexOutOfBoundsException and an empty list comes
			// back. With no (, the slice starts at index 0.
			String s1 = json.substring(json.indexOf("(") + 1, json.lastIndexOf(")"));
			Log.i("tags", s1);
			JSONArray json_term = new JSONArray(s1);
			for (int i = 0; i < json_term.length(); i++) {
				JSONObject json_terms = json_term.getJSONObject(i);
				Term term = new Term();
				term.setTerm(json_terms.getString("Term"));
				term.setTermId(json_terms.getString("TermId"));
				list.add(term);
			}

		} catch (JSONException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return list;
	}

	// ----------------------》》》》》》》》》》》成绩 json解析

	public static List<student_grade_bean> searchService_grade(String json) {
		List<student_grade_bean> list = new ArrayList<student_grade_bean>();
		try {
			// Same data-array shape as the student reply. Mark, Rank and TestTime stay strings and
			// are not converted to numbers.
			JSONObject json_grade = new JSONObject(json);
			JSONArray json_term = json_grade.getJSONArray("data");
			for (int i = 0; i < json_term.length(); i++) {
				JSONObject json_terms = json_term.getJSONObject(i);
				student_grade_bean student_grade_bean = new student_grade_bean();
				student_grade_bean.setCourseName(json_terms.getString("CourseName"));
				student_grade_bean.setTestCategory(json_terms.getString("TestCategory"));
				student_grade_bean.setMark(json_terms.getString("Mark"));
				student_grade_bean.setRank(json_terms.getString("Rank"));
				student_grade_bean.setTestTime(json_terms.getString("TestTime"));
				
				list.add(student_grade_bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


}
