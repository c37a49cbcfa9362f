/*
 * Empty analytics hooks that ApplicationShare calls on activity creation and destruction.
 */
package com.dradetor.mobile.register.common.libary;

import android.content.Context;

public class FlurryHelper {
	public static void startLogging(Context context) {
		// no-op
	}
	
	public static void stopLogging(Context context) {
		// no-op
	}
}
