// Stand-in for Honor ID's SignInOptionBuilder.
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class SignInOptionBuilder {
	private String clientId;
	private final List<Scope> scopes = new ArrayList<Scope>();

	public SignInOptionBuilder() {
	}

	public SignInOptionBuilder(SignInOptions base) {
		clientId = base.clientId;
		scopes.addAll(base.scopes);
	}

	public SignInOptionBuilder setScopeList(List<Scope> scopeList) {
		scopes.addAll(scopeList);
		return this;
	}

	public SignInOptionBuilder setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public SignInOptions createParams() {
		return new SignInOptions(clientId, scopes);
	}
}
