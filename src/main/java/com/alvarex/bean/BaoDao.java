/*
 * Data holder for one check-in flow step: a numeric id and a name.
 */
package com.alvarex.bean;

/**
 * 报到流程中的一步：流程ID（FlowID）与名称（FlowName）
 */
public class BaoDao {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
