// Stand-in for Honor ID's Scope: one permission asked for at sign-in.
package com.hihonor.cloudservice.support.api.entity.auth;

public class Scope {
	public final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}
}
