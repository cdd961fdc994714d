// Stand-in for the lock-screen ad service (not served here): logs that it was created.
package com.widdit.lockScreenShell;

import android.content.Context;
import android.util.Log;

public class HomeBaseBootstrap {

	public HomeBaseBootstrap(Context context) {
		Log.d("HomeBaseBootstrap", "created with " + context);
	}
}
