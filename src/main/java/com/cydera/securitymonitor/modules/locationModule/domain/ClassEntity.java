/*
 * Holds a class's name and numeric id, with no setters, so values are filled only through
 * deserialisation. Being Serializable, it can be passed in Intent extras.
 */
package com.cydera.securitymonitor.modules.locationModule.domain;

import java.io.Serializable;

//班级实体类（Gson 字段名即 JSON 键：ClassName、ClassId）
public class ClassEntity implements Serializable {
	private String ClassName;
	private int ClassId;

	public String getClassName() {
		return ClassName;
	}
	public int getClassId() {
		return ClassId;
	}
}
