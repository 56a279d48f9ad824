// Replaces the IBPS platform's user calculation exception.
package com.lc.ibps.bpmn.api.exception;

public class UserCalcException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UserCalcException(String message) {
		super(message);
	}
}
