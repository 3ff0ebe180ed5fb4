/*
 * Outcome codes a task passes to its callback, from success to specific failures.
 */
package com.cydera.securitymonitor.app.task;

/**
 * Callback result. 
 */
public enum TaskResult {
	OK,
	FAILED,
	CANCELLED,
	NOT_LOGGED_IN,
	IO_ERROR,
	AUTH_ERROR,
	UNKNOWN_ERROR,
	NULL_RECORD,
	NO_NEED_FRESH,
	PARAMS_ERROR
}
