/*
 * Holds a single token string; TokenResponse parses it from a response body.
 */
package com.alrofen.playtrip2_guide.bean;

public class Token {
	public String token;

	@Override
	public String toString() {
		return "Token [token=" + token + "]";
	}
}
