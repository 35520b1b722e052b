// Stand-in for the host framework's FakeActivity: a plain object shown inside a real Activity.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FakeActivity {
	protected Activity activity;

	/** Starts HostActivity, which hands itself to this object once it is created. */
	public void show(Context context, Intent intent) {
		HostActivity.pending = this;
		context.startActivity((intent == null ? new Intent() : intent).setClass(context, HostActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void onCreate() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void finish() {
		activity.finish();
	}

	public static class HostActivity extends Activity {
		static FakeActivity pending;
		private FakeActivity fake;

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			fake = pending;
			fake.activity = this;
			fake.onCreate();
		}

		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			fake.onActivityResult(requestCode, resultCode, data);
		}
	}
}
