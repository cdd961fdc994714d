/*
 * Robolectric tests that drive MainActivity through launches, turbo mode, ads and the rating
 * prompt. start seeds the launch count and turbo flag, builds the activity and fills the shared
 * controller, activity and toggle fields, so every helper needs it to run first. Ticks advance by
 * sleeping and idling the main looper until the graph's x value moves on. Ad and bootstrap
 * activity is read from the log lines the stubs write. RateMyApp is called directly against the
 * activity, with its first-use time moved back to choose the case.
 */
package com.jaltemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String TURBO = "FAST_INTERNET_SHARED_TURBO_ACTIVO";
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FAST_INTERNET_SHARED", Context.MODE_PRIVATE);
	ActivityController<MainActivity> controller;
	MainActivity activity;
	ToggleButton toggle;

	void start(int launches, boolean turbo) {
		// commit writes synchronously, so the values are in place before setup runs the activity's
		// creation.
		prefs.edit().putInt("FAST_INTERNET_SHARED_VECES_ABIERTA", launches).putBoolean(TURBO, turbo).commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		toggle = activity.findViewById(R.id.toggleButton1);
	}

	// n more graph ticks; the newest points lie within bounds
	private void ticks(int n, int... bounds) throws InterruptedException {
		// A tick counts as a rise of 2 in valorXactual, so n ticks means waiting for 2n.
		for (int target = activity.valorXactual + 2 * n, i = 0; activity.valorXactual < target; i++) {
			// Caps polling at 35*(n+3) rounds of about 20 ms; for n=5 that is 280 rounds, about
			// 5.6 s, before the test fails.
			assertTrue(i < 35 * (n + 3));
			Thread.sleep(20);
			// The paused main looper runs posted work only when idled, so without this the graph
			// would never advance.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Bounds come in pairs: the first pair checks the newest download point and any later pair
		// the upload one. For example, ticks(2, 61, 83, 14, 31) wants download in 61..83 and
		// upload in 14..31.
		for (int i = 0; i < bounds.length; i += 2) {
			var values = (i == 0 ? activity.serieDeDatosVelocidadDescarga : activity.serieDeDatosVelocidadSubida).getValues();
			double y = values[values.length - 1].getY();
			assertTrue(y + " out of range", y >= bounds[i] && y <= bounds[i + 1]);
		}
	}

	/**
	 * The stub logs once per load and once per show. The log keeps growing within a test, so the
	 * counts add up.
	 */
	private static int interstitialSteps() {
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	private AlertDialog rate(int daysSinceFirst) {
		// Each call also counts as one more RateMyApp launch, because app_launched adds one.
		rated().edit().putLong(RateMyApp.FECHA_PRIMERA_VEZ, System.currentTimeMillis() - daysSinceFirst * DateUtils.DAY_IN_MILLIS).commit();
		new RateMyApp(activity).app_launched();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Gives null when no dialog is showing, including when the latest dialog is an earlier one
		// already closed.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static SharedPreferences rated() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(RateMyApp.NOMBRE_SHARED, Context.MODE_PRIVATE);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the dialog's posted click work run before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// taps turbo: the dialog shows each message for 5 ticks, then ends with the toast and turbo saved
	private void tapTurbo(boolean turbo, int toast, int... messages) throws InterruptedException {
		toggle.performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		for (int message : messages) {
			assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
			ticks(5);
		}
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
		// The default is the opposite of the expected value, so a missing key fails the check.
		assertEquals(turbo, prefs.getBoolean(TURBO, !turbo));
	}

	@Test
	public void firstLaunchDrawsGraphRefusesTurboOfflineAndStopsWhenDestroyed() throws InterruptedException {
		start(1, false);
		assertEquals(activity.findViewById(R.id.graph1), activity.graphViewImpl.getParent());
		assertEquals("Anuncio", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
		// The seeded count of 1 goes up to 2 during the launch.
		assertEquals(2, prefs.getInt("FAST_INTERNET_SHARED_VECES_ABIERTA", 0));
		assertEquals("created with " + activity.getApplicationContext(), ShadowLog.getLogsForTag("HomeBaseBootstrap").get(0).msg);
		assertEquals(0, interstitialSteps());
		ticks(2, 61, 83, 14, 31);

		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		toggle.performClick();
		assertEquals(activity.getString(R.string.no_hay_internet), ShadowToast.getTextOfLatestToast());
		assertFalse(toggle.isChecked());
		assertNull(ShadowDialog.getLatestDialog());
		// While offline, the next points are all zero on both series.
		ticks(1, 0, 0, 0, 0);

		controller.destroy();
		int x = activity.valorXactual;
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// Allows one late tick after destroy, but no steady updates over 1.5 s.
		assertTrue(activity.valorXactual <= x + 2);
	}

	@Test
	public void secondLaunchShowsBackInterstitialOnBackAndThirdShowsOneAtOnce() {
		start(2, false);
		assertEquals(1, interstitialSteps());
		activity.onBackPressed();
		assertEquals(2, interstitialSteps());
		assertTrue(activity.isFinishing());
		controller.destroy();

		start(3, false);
		// The log already held 2 lines; this launch adds a load and a show at once, giving 4.
		assertEquals(4, interstitialSteps());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		controller.destroy();
	}

	@Test
	public void turboTurnsOnThroughDialogIsRememberedAndTurnsOff() throws InterruptedException {
		start(4, false);
		tapTurbo(true, R.string.modo_turbo_activado, R.string.analizando, R.string.wifi, R.string.dns, R.string.ttl, R.string.tresg);
		ticks(1, 96, 134, 33, 65);
		// The second tap starts turning turbo off. Recreating the activity mid-dialog drops that,
		// and the new activity reads the saved flag, still true, so the toggle stays checked.
		toggle.performClick();
		toggle = (activity = controller.recreate().get()).findViewById(R.id.toggleButton1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(toggle.isChecked());
		ticks(1, 96, 134, 33, 65);
		tapTurbo(false, R.string.modo_turbo_desactivado, R.string.revirtiendo, R.string.revirtiendo, R.string.revirtiendo);
		controller.destroy();
	}

	@Test
	public void ratePromptWaitsForLaunchesAndDaysAndStopsAfterRateOrNoThanks() {
		start(4, false);
		for (int i = 2; i < 7; i++) {
			// Four days have passed, but these early calls are still short of seven launches.
			assertNull(rate(4));
		}
		// With only two days passed, this is refused on days even once the launch count is
		// reached.
		assertNull(rate(2));
		// The neutral button leaves the flag unset, so the next call shows the dialog again.
		click(rate(4), AlertDialog.BUTTON_NEUTRAL);
		click(rate(4), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.jaltemex", store.getDataString());
		assertNull(rate(4));

		// Clearing the flag lets the prompt return, so the no-thanks path can be checked the same
		// way.
		rated().edit().remove(RateMyApp.NO_PREGUNTAR_MAS).commit();
		click(rate(4), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(rate(4));
		controller.destroy();
	}
}
