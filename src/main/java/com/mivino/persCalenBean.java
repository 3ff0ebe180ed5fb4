/*
 * Plain holder for one personal calendar entry as CalendarAdapter parses it. Every field is a
 * string taken straight from the server JSON, and a missing key leaves an empty string.
 */
package com.mivino;

/**
 * 个人行事历的一条记录
 */
public class persCalenBean {
	private String id;
	/**
	 * First date covered; CalendarAdapter.markDays splits it on - into year, month and day.
	 */
	private String startdatetime;
	/**
	 * Last date covered, in the same form. If it is empty or malformed, markDays fails to parse it
	 * and marks nothing for the record.
	 */
	private String enddatetime;
	private String starttime;
	/** "是" 表示全天 */
	private String totalday;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStartdatetime() {
		return startdatetime;
	}

	public void setStartdatetime(String startdatetime) {
		this.startdatetime = startdatetime;
	}

	public String getEnddatetime() {
		return enddatetime;
	}

	public void setEnddatetime(String enddatetime) {
		this.enddatetime = enddatetime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTotalday() {
		return totalday;
	}

	public void setTotalday(String totalday) {
		this.totalday = totalday;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
