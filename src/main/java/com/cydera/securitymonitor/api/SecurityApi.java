/*
 * Wraps each remote query as a static call that fills a RequestParams map and posts it through
 * ApiHttpClient. The caller's TextHttpResponseHandler is passed straight through and receives the
 * response. School, grade, class and student lookups build their addresses from Urls.URL_SCHOOL,
 * and the two positioning calls build theirs from Urls.URL_LOCATION. The methods keep no state, so
 * they can be called in any order. The usual drill-down passes a school id, then a grade id and
 * then a class id taken from earlier responses.
 */
package com.cydera.securitymonitor.api;

import com.alvarex.net.Urls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/****
 * 安护监控系统
 * */
public class SecurityApi {

	/***
	 * 获取学校位置
	 * 
	 * @param SchoolId
	 */

	public static void getSchoolLocation(String SchoolId,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("SchoolId", SchoolId);
		ApiHttpClient.post(Urls.URL_SCHOOL + "schoollocation.ashx", params,
				handler);

	}

	/***
	 * 获取年级
	 * 
	 * @param SchoolId
	 *            学校id
	 */
	public static void getGradeList(String SchoolId,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("SchoolId", SchoolId);
		// Grades are keyed only by school, and the returned GradeId is what getClassList takes
		// next.
		ApiHttpClient.post(Urls.URL_SCHOOL + "grade_list.ashx", params, handler);
	}

	/***
	 * 班级
	 * 
	 * @param SchoolId
	 *            学校ID，GradeId年级ID
	 */
	public static void getClassList(String SchoolId, int GradeId,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("SchoolId", SchoolId);
		// GradeId is put as an int, so it is sent as its decimal text.
		params.put("GradeId", GradeId);
		ApiHttpClient
				.post(Urls.URL_SCHOOL + "class_list.ashx", params, handler);

	}

	/***
	 * 学生列表
	 * 
	 * @param SchoolId
	 *            学校ID,ClassId班级Id
	 */
	public static void getStudentList(String SchoolId, int ClassId,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("SchoolId", SchoolId);
		// ClassId narrows the student list within the school, and SchoolId is still required
		// alongside it.
		params.put("ClassId", ClassId);
		ApiHttpClient.post(Urls.URL_SCHOOL + "student_list.ashx", params,
				handler);
	}
	
	/***
	 * 人员因实时位置
	 * @param SchoolId 校ID 
	 * @param card 卡号ID
	 * @param page_start not sent
	 * @param page_end not sent
	 * @param flag
	 * */
	public static void getOutsideCurrentLocation(String SchoolId,String card,int page_start,int page_end,int flag,TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The positioning calls send the key as "SchoolID" with a capital D, while the
		// school-system calls send "SchoolId". The key names must stay exactly as written for each
		// service.
		params.put("SchoolID", SchoolId);
		params.put("card", card);
		// page_start and page_end are accepted but never put into params, so only school, card and
		// flag reach the server.
		params.put("flag", flag);
		ApiHttpClient.post(Urls.URL_LOCATION+"position", params, handler);

	}
	/***
	 * 	历史轨迹
	 * */
	public static void getOutsideRoutePath(String SchoolId,String card,String time,int flag,TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("SchoolID", SchoolId);
		params.put("card", card);
		// time is forwarded as the caller's string with no formatting, so the caller must supply
		// it in whatever form the "school" endpoint accepts.
		params.put("time", time);
		params.put("flag", flag);
		ApiHttpClient.post(Urls.URL_LOCATION+"school", params, handler);
	}
	
}
