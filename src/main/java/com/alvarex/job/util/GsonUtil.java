/*
 * Turns JSON text from the job endpoints into Prade objects; each method builds new org.json
 * objects from its string and shares no state. Course responses are arrays of objects with
 * CourseID, CourseName and a ClassList of ClassId/ClassName pairs: getClassInfo and getClassList
 * flatten these into one entry per course-class pair, while getMyCours keeps one entry per course.
 * Assigned-job arrays map Id, JobDate, CourseName, ClassName and name, optionally filtered by
 * exact match, and getDetialJobInfo reads one job together with its picture URLs. A missing key or
 * wrong type throws, so callers get a full result or an exception, never a partial list.
 */
package com.alvarex.job.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 * 获取科目，班级的json类
 * 获取老师布置的作业列表
 * 根据作业班级，科目搜索作业
 */
public class GsonUtil {

	/**
	 * 获取班级id，班级名字，课程id，课程名称
	 * @param result
	 * @return
	 * @throws Exception
	 */

	public static List<Prade> getClassInfo(String result) throws Exception {
		// Example: [{CourseID 7, Math, ClassList [{1,A},{2,B}]}, {CourseID 8, Art, ClassList []}]
		// yields two entries, Math/A and Math/B, each carrying course 7; Art adds nothing because
		// its inner loop never runs.
		JSONArray jsonArray = new JSONArray(result);

		List<Prade> classes = new ArrayList<Prade>();
		// 第一级
		for (int i = 0; i < jsonArray.length(); i++) {
			// 第二级
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);

			String courseID = jsonObject.getString("CourseID");
			String courseName = jsonObject.getString("CourseName");
			// Read as text so that a nested array and a string holding one both work; the text is
			// reparsed just below.
			String classList = jsonObject.getString("ClassList");

			// 第三级
			JSONArray listArray = new JSONArray(classList);

			for (int j = 0; j < listArray.length(); j++) {
				JSONObject listObject = (JSONObject) listArray.get(j);

				String classId = listObject.getString("ClassId");
				String className = listObject.getString("ClassName");
				Prade jobManager = new Prade();
				jobManager.setClassId(classId);
				jobManager.setClassName(className);
				jobManager.setCourseID(courseID);
				jobManager.setCourseName(courseName);

				classes.add(jobManager);
			}

		}

		return classes;

	}

	/**
	 * 获取json中的科目
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static List<Prade> getMyCours(String result) throws Exception {

		// Takes the same input shape as getClassInfo but ignores ClassList, so each course becomes
		// exactly one entry, and the example there gives Math and Art.
		JSONArray jsonArray = new JSONArray(result);

		List<Prade> mycours = new ArrayList<Prade>();

		// 第一级
		for (int i = 0; i < jsonArray.length(); i++) {
			// 第二级
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);

			String courseID = jsonObject.getString("CourseID");
			String courseName = jsonObject.getString("CourseName");

			Prade jobManager = new Prade();
			jobManager.setCourseID(courseID);
			jobManager.setCourseName(courseName);

			mycours.add(jobManager);
		}

		return mycours;

	}

	/**
	 * 老师已发布的作业列表
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static List<Prade> getMyselfAssignedJob(String result)
			throws Exception {

		// An input of "[]" returns an empty list; every field is required, so one incomplete job
		// aborts the whole parse.
		JSONArray jsonArray = new JSONArray(result);
		List<Prade> addssignedJob = new ArrayList<Prade>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			String id = jsonObject.getString("Id");
			String jobDate = jsonObject.getString("JobDate");
			String courseName = jsonObject.getString("CourseName");
			String className = jsonObject.getString("ClassName");
			// The key here is lower-case "name", unlike the capitalised keys beside it.
			String name = jsonObject.getString("name");

			Prade prade = new Prade();
			prade.setId(id);
			prade.setJobDate(jobDate);
			prade.setCourseName(courseName);
			prade.setClassName(className);
			prade.setName(name);
			addssignedJob.add(prade);

		}
		return addssignedJob;
	}

	/**
	 * 老师所发布作业的详细信息
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static Prade getDetialJobInfo(String result) throws Exception {
		// Expects a single object, not an array; "pic" must be a JSON array of objects that each
		// hold "Url", otherwise the cast or getString throws.
		JSONObject jsonObject = new JSONObject(result);
		Prade prade = new Prade();
		Image image;
		prade.setName(jsonObject.getString("name"));
		prade.setClassName(jsonObject.getString("ClassName"));
		prade.setCourseName(jsonObject.getString("CourseName"));
		prade.setJobDate(jsonObject.getString("JobDate"));
		prade.setSubmissionTime(jsonObject.getString("SubmissionTime"));
		prade.setDescriptions(jsonObject.getString("Descriptions"));

		JSONArray picArray = (JSONArray) jsonObject.get("pic");// 获取图片的url
		ArrayList<Image> images = new ArrayList<Image>();
		// setPic always receives a non-null list, which is empty when there are no pictures.
		for (int i = 0; i < picArray.length(); i++) {
			image = new Image();
			image.setUrl(picArray.getJSONObject(i).getString("Url"));// 集合pic存放图片的URL

			images.add(image);
		}

		prade.setPic(images);// 老师布置作业的图片
		return prade;
	}

	/**
	 * 获取班级信息json
	 */
	// 第一级的json
	public static List<Prade> getClassList(String result) throws JSONException {
		// Produces the same flattened course-class entries as getClassInfo; the declared exception
		// is JSONException rather than Exception.
		List<Prade> classes = new ArrayList<Prade>();

		JSONArray jsonArray = new JSONArray(result);

		// 第一级
		for (int i = 0; i < jsonArray.length(); i++) {
			// 第二级
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);

			String courseID = jsonObject.getString("CourseID");
			String courseName = jsonObject.getString("CourseName");
			String classList = jsonObject.getString("ClassList");

			// 第三级
			JSONArray listArray = new JSONArray(classList);

			for (int j = 0; j < listArray.length(); j++) {
				JSONObject listObject = (JSONObject) listArray.get(j);

				String classId = listObject.getString("ClassId");
				String className = listObject.getString("ClassName");
				Prade jobManager = new Prade();
				jobManager.setClassId(classId);
				jobManager.setClassName(className);
				jobManager.setCourseID(courseID);
				jobManager.setCourseName(courseName);

				classes.add(jobManager);
			}

		}

		return classes;
	}

	/**
	 * 根据科目班级，提交时间查看老师已发布的作业
	 */
	public static List<Prade> getMyselfAssignedJobByInfo(String result,String committime,String coursName,String classNames) throws Exception {
		// Every element is parsed before the filter is applied, so a missing field anywhere
		// throws, even in a job that would have been filtered out.
		JSONArray jsonArray = new JSONArray(result);
		List<Prade> addssignedJob = new ArrayList<Prade>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			String id = jsonObject.getString("Id");
			String jobDate = jsonObject.getString("JobDate");
			String courseName = jsonObject.getString("CourseName");
			String className = jsonObject.getString("ClassName");
			String name = jsonObject.getString("name");
			// All three values must match exactly and case-sensitively, and a null argument never
			// matches; for example, with coursName "Math" and classNames "A", a Math/B job is
			// skipped.
			if(jobDate.equals(committime)&&courseName.equals(coursName)&&className.equals(classNames)){
				Prade prade = new Prade();
				prade.setId(id);
				prade.setJobDate(jobDate);
				prade.setCourseName(courseName);
				prade.setClassName(className);
				prade.setName(name);
				addssignedJob.add(prade);
			}

		}
		// Keeps the server's order among the matches, and is empty when nothing matches.
		return addssignedJob;
	}

}
