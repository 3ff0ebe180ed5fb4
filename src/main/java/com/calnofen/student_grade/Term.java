/*
 * Holds one term: its display text for the term spinner and the TermId passed on to the grade
 * query.
 */
package com.calnofen.student_grade;

public class Term {
	private String Term;
	private String TermId;
	public String getTermId() {
		return TermId;
	}
	public String getTerm() {
		return Term;
	}
	public void setTerm(String term) {
		Term = term;
	}
	public void setTermId(String termId) {
		TermId = termId;
	}
}
