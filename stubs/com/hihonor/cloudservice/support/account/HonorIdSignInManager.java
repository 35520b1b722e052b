// Stand-in for Honor ID's sign-in SDK: its sign-in is an Activity started for result, which answers
// RESULT_OK with the extra "authorizationCode", or RESULT_CANCELED.
package com.hihonor.cloudservice.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.api.entity.auth.Scope;
import com.hihonor.cloudservice.tasks.Task;

import java.util.ArrayList;

public class HonorIdSignInManager {
	public static final String ACTION_SIGN_IN = "com.hihonor.id.SIGN_IN";
	public static final String ACTION_ADD_AUTH_SCOPES = "com.hihonor.id.ADD_AUTH_SCOPES";

	public static Service getService(Context context, SignInOptions options) {
		return new Service(options);
	}

	public static void addAuthScopes(Activity activity, int requestCode, SignInOptions options) {
		activity.startActivityForResult(new Service(options).getSignInIntent().setAction(ACTION_ADD_AUTH_SCOPES),
				requestCode);
	}

	public static Task<SignInAccountInfo> parseAuthResultFromIntent(int resultCode, Intent data) {
		String code = data == null ? null : data.getStringExtra("authorizationCode");
		if (resultCode == Activity.RESULT_OK && code != null) {
			return new Task<SignInAccountInfo>(new SignInAccountInfo(code), null);
		}
		return new Task<SignInAccountInfo>(null, new Exception(resultCode == Activity.RESULT_CANCELED
				? "cancel auth" : "sign in failed, result " + resultCode));
	}

	public static class Service {
		private final SignInOptions options;

		Service(SignInOptions options) {
			this.options = options;
		}

		/** Honor ID's sign-in, with the client id and the scopes as extras. */
		public Intent getSignInIntent() {
			ArrayList<String> scopes = new ArrayList<String>();
			for (Scope scope : options.scopes) {
				scopes.add(scope.uri);
			}
			return new Intent(ACTION_SIGN_IN).putExtra("clientId", options.clientId)
					.putStringArrayListExtra("scopes", scopes);
		}

		/**
		 * This stub revokes nothing and hands back an already successful task, where Honor ID's
		 * SDK cancels the app's authorization.
		 */
		public Task<Void> cancelAuthorization() {
			return new Task<Void>(null, null);
		}
	}
}
