/*
 * Plain holder for an authentication outcome: a message and an integer error code, which
 * BaseAuthActivity fills in on failure.
 */
package com.quarorix.sdk.api;

public class AuthResult {

	private String message;
	private int errorCode;
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}
