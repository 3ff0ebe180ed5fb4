/*
 * Holds one moral-education check item as read by searchService from a "data" element, with plain
 * getters and setters and no validation; every field is a String, including the identifiers.
 */
package com.calnofen.deyu_manage;

public class check_item_Bean {
	/**
	 * Field names are spelled exactly as the JSON keys that JsonPrase.searchService copies into
	 * them.
	 */
	private String MoralEducationCategory;
	private String MoralEducationContent;
	private String MoralEducationId;
	private String MoralEducationName;
	private String SchoolId;

	public String getMoralEducationId() {
		return MoralEducationId;
	}

	public void setMoralEducationId(String moralEducationId) {
		MoralEducationId = moralEducationId;
	}

	public String getMoralEducationName() {
		return MoralEducationName;
	}

	public void setMoralEducationName(String moralEducationName) {
		MoralEducationName = moralEducationName;
	}

	public String getMoralEducationContent() {
		return MoralEducationContent;
	}

	public void setMoralEducationContent(String moralEducationContent) {
		MoralEducationContent = moralEducationContent;
	}

	public String getMoralEducationCategory() {
		return MoralEducationCategory;
	}

	public void setMoralEducationCategory(String moralEducationCategory) {
		MoralEducationCategory = moralEducationCategory;
	}

	public String getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}

}
