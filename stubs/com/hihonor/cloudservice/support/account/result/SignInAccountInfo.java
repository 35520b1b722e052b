// Stand-in for Honor ID's SignInAccountInfo: what a sign-in answered.
package com.hihonor.cloudservice.support.account.result;

public class SignInAccountInfo {
	private final String authorizationCode;

	public SignInAccountInfo(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}
}
