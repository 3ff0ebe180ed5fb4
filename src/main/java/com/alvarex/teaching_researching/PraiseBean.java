/*
 * Holds two public strings, returnvalue and count, with count kept as text.
 */
package com.alvarex.teaching_researching;

public class PraiseBean {

	public String returnvalue;
	public String count;
}
