/*
 * Serializable bean carrying a single returnvalue string from a response.
 */
package com.alvarex.teaching_researching;

import java.io.Serializable;

public class UpLoadBean	implements Serializable{
	private static final long serialVersionUID = 1L;
	public	String	returnvalue;
}
