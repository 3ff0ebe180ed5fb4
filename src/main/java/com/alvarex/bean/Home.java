/*
 * Plain holder for one entry with six String fields, all null until set; each setter stores its
 * argument unchanged and each getter returns it, with no validation or parsing. Rows is kept as
 * text, so any numeric use must parse it first.
 */
package com.alvarex.bean;

public class Home {
	private String Id;
	private String APPID;
	private String GongGeName;
	private String GongGePicAddreess;
	private String TemplateName;
	private String Rows;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getAPPID() {
		return APPID;
	}

	public void setAPPID(String aPPID) {
		APPID = aPPID;
	}

	public String getGongGeName() {
		return GongGeName;
	}

	public void setGongGeName(String gongGeName) {
		GongGeName = gongGeName;
	}

	public String getGongGePicAddreess() {
		return GongGePicAddreess;
	}

	public void setGongGePicAddreess(String gongGePicAddreess) {
		GongGePicAddreess = gongGePicAddreess;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}

	public String getRows() {
		return Rows;
	}

	public void setRows(String rows) {
		Rows = rows;
	}

}
