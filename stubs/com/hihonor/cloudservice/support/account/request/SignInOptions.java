// Stand-in for Honor ID's SignInOptions: the client id and the scopes of a sign-in.
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class SignInOptions {
	public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions(null, new ArrayList<Scope>());
	public final String clientId;
	public final List<Scope> scopes;

	SignInOptions(String clientId, List<Scope> scopes) {
		this.clientId = clientId;
		this.scopes = scopes;
	}
}
