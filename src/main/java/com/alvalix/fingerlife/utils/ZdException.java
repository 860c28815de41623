/*
 * Checked exception carrying a message string, which toString returns bare and getException
 * returns with a fixed prefix.
 */
package com.alvalix.fingerlife.utils;

public class ZdException extends Exception {
	private String errMessage;

	public ZdException(String errMessage) {
		this.errMessage = errMessage;
	}

	@Override
	public String toString() {
		return this.errMessage;
	}

	public String getException() {
		return "fingerLife Exception occured - " + this.errMessage;
	}
}
