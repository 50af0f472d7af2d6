/*
 * Adds a content string to AuthResult; BaseAuthActivity stores the returned authorization code
 * there on success.
 */
package com.quarorix.sdk.api;

public class AuthSuccessResult extends AuthResult {

	private String content;
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
}
