// Stand-in for the BugSense crash reporter (not served here): logs that a session started.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
		Log.d("BugSenseHandler", "session started for " + context.getPackageName());
	}
}
