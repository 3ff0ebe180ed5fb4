/*
 * Holds three public, mutable static base addresses: one for the school positioning system, one
 * for the mobile location and holiday queries, and one for the off-campus positioning system.
 */
package com.cydera.securitymonitor.api;

public class ParamsUtil {

	/***
	 * 学校定位系统
	 * */
	public static String URL_SCHOOL = "http://192.168.0.45/PrimaryAndMiddleSchool/EnfoAshx/ashx/";
	/***
	 * 
	 *移动端部分功能【位置查询、假期查询】
	 */
	public static String url_school="http://203.0.113.1/PrimaryAndMiddleSchool/";
	/***
	 * 校外定位系统
	 * */
	 public static String URL_LOCATION="http://203.0.113.2:8081/";


}
