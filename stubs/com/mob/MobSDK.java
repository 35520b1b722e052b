// Stand-in for the host framework's MobSDK: keeps the application context that the app hands it.
package com.mob;

import android.content.Context;

public class MobSDK {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
