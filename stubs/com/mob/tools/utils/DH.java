// Stand-in for the host framework's device helper: the device's brand.
package com.mob.tools.utils;

import android.os.Build;

public class DH {
	public static class SyncMtd {
		public static String getBrand() {
			return Build.BRAND;
		}
	}
}
