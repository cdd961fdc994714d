/*
 * Runs the app once under Robolectric to look at it, not to check it. System properties choose the
 * case: rating seeded, launch count, turbo, offline, a tap, how long to run, and a back press. It
 * reuses start and the fields of MainActivityTest, whose inherited tests also run with this class.
 * After running, it saves a PNG of the screen and prints the latest toast and whether the activity
 * is finishing.
 */
package com.jaltemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The app's start (README), not a test. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends MainActivityTest {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		if (Boolean.getBoolean("rate")) {
			// Stores count 6 and a first time 1 ms after the epoch, so the next app_launched call
			// reaches seven launches long after three days.
			rated().edit().putLong(RateMyApp.VECES_ABIERTA, 6).putLong(RateMyApp.FECHA_PRIMERA_VEZ, 1).commit();
		}
		start(Integer.getInteger("launches", 1), Boolean.getBoolean("turbo"));
		if (Boolean.getBoolean("offline")) {
			shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		if (Boolean.getBoolean("tap")) {
			toggle.performClick();
		}
		// Runs seconds*10 rounds of 100 ms; the default of 4 gives 40 rounds.
		for (int i = 0; i < Integer.getInteger("seconds", 4) * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = activity.getWindow().getDecorView();
		// Native graphics mode makes draw give real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// A dialog has its own window, so it is drawn separately, one third of the way down
			// over the activity's image.
			canvas.translate(0, screen.getHeight() / 3f);
			dialog.getWindow().getDecorView().draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (Boolean.getBoolean("back")) {
			activity.onBackPressed();
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast() + "\nFinishing: " + activity.isFinishing());
		controller.destroy();
	}
}
