/*
 * Data holder for one salary line: row number, item name and amount. The amount is kept as a
 * string, so no numeric parsing happens here.
 */
package com.alvarex.bean;

/**
 * 工资查询的一行：序号、工资项名称、金额
 */
public class SalarySearchBean {
	private String number;
	private String name;
	private String wage;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWage() {
		return wage;
	}

	public void setWage(String wage) {
		this.wage = wage;
	}
}
