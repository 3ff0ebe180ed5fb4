/*
 * Holder for one course score row; the total is kept as a string, so numeric sorting or averaging
 * needs it parsed first.
 */
package com.alvarex.scoreQuery;

/**
 * 一门课程的成绩：课程代码、课程名和总成绩
 */
public class ScorBean {
	private String C_code;
	private String C_name;
	private String Totalscore;

	public String getC_code() {
		return C_code;
	}

	public void setC_code(String C_code) {
		this.C_code = C_code;
	}

	public String getC_name() {
		return C_name;
	}

	public void setC_name(String C_name) {
		this.C_name = C_name;
	}

	public String getTotalscore() {
		return Totalscore;
	}

	public void setTotalscore(String Totalscore) {
		this.Totalscore = Totalscore;
	}
}
