/*
 * Serves as the item type for both filter lists: a class item fills ClassId and ClassName, and a
 * moral-education item fills MoralEducationId and MoralEducationName. Fields that are never set
 * stay null, so callers must know which kind of list they are reading.
 */
package com.calnofen.deyu_manage;

/**
 * 筛选弹窗的一项：班级（ClassId、ClassName）或德育项目（MoralEducationId、MoralEducationName）。
 */
public class shaixuan_item_bean {
	private String ClassId;
	private String ClassName;
	private String MoralEducationId;
	private String MoralEducationName;

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		this.ClassId = classId;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		this.ClassName = className;
	}

	public String getMoralEducationId() {
		return MoralEducationId;
	}

	public void setMoralEducationId(String moralEducationId) {
		this.MoralEducationId = moralEducationId;
	}

	public String getMoralEducationName() {
		return MoralEducationName;
	}

	public void setMoralEducationName(String moralEducationName) {
		this.MoralEducationName = moralEducationName;
	}

}
