/*
 * Loads the native hcnetsdk library as an HCNetSDKByJNA proxy on first use, through double-checked
 * locking on a volatile field.
 */
package com.nornelin.module.activity.video.monitor.hik.jna;

import com.sun.jna.Native;

public enum HCNetSDKJNAInstance {
	CLASS;
	private static volatile HCNetSDKByJNA netSdk = null;

	public static HCNetSDKByJNA getInstance() {
		if (netSdk == null) {
			synchronized (HCNetSDKByJNA.class) {
				if (netSdk == null) {
					netSdk = Native.loadLibrary("hcnetsdk", HCNetSDKByJNA.class);
				}
			}
		}
		return netSdk;
	}

}
