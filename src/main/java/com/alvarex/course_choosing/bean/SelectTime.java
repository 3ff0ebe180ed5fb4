/*
 * Serializable holder for one class time: the weekday and the period it starts in.
 */
package com.alvarex.course_choosing.bean;

import java.io.Serializable;

public class SelectTime implements Serializable {

	private static final long serialVersionUID = 1L;

	public String week;//星期
	public String StartClass;//第几节课
}
