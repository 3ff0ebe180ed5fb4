/*
 * Holds one class-check record as nine string values, each read and written through its own getter
 * and setter with no checks or conversions. Implementing Serializable lets the whole record be
 * written and restored by Java serialization, and every field is a String.
 */
package com.alvarex.classcheck.bean;

import java.io.Serializable;

public class ClassCheck  implements Serializable {
	/**
	 * Counts and times are kept as text exactly as given, so callers parse them themselves, and
	 * any field never set stays null. A few names start with a capital letter, so their setters
	 * assign without this.
	 */
	private String ClassName,RecordCount,RecordTime,MoralEducationName,MoralEducationId,starttime,endtime,classId,classInfo;

	public String getClassInfo() {
		return classInfo;
	}

	public void setClassInfo(String classInfo) {
		this.classInfo = classInfo;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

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

	public String getClassName() {
        return ClassName;
    }
    public void setClassName(String className) {
        ClassName = className;
    }
    public String getRecordCount() {
        return RecordCount;
    }
    public void setRecordCount(String recordCount) {
        RecordCount = recordCount;
    }
    public String getRecordTime() {
        return RecordTime;
    }
    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }
}
