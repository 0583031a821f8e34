/*
 * Static pass-throughs to android.util.Log.
 */
package inair.utils;

import android.util.Log;

/**
 * The framework's log, written to {@link Log}.
 */
public final class IALog {
	private IALog() {
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
