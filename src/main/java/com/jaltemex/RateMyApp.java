/*
 * Decides on each launch whether to ask the user to rate the app, keeping a launch count, the
 * first-launch time and a never-ask-again flag in a private preferences file. Once there have been
 * at least seven launches and three days have passed since the first, it shows a three-button
 * dialog. Rating or declining sets the flag for good, and rating also opens the store page. The
 * neutral button changes nothing, so the dialog comes back on the next launch.
 */
package com.jaltemex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

public class RateMyApp {

	static final String NOMBRE_SHARED = "RATE_MY_APP_SHARED";
	static final String VECES_ABIERTA = "VECES_ABIERTA";
	static final String FECHA_PRIMERA_VEZ = "FECHA_PRIMERA_VEZ";
	static final String NO_PREGUNTAR_MAS = "NO_PREGUNTAR_MAS";

	private static final int DIAS_ANTES_DE_PREGUNTAR = 3;
	private static final int VECES_ANTES_DE_PREGUNTAR = 7;

	private final Context context;

	public RateMyApp(Context context) {
		this.context = context;
	}

	public void app_launched() {
		SharedPreferences preferencias = context.getSharedPreferences(NOMBRE_SHARED, Context.MODE_PRIVATE);
		if (preferencias.getBoolean(NO_PREGUNTAR_MAS, false)) {
			return;
		}
		// The count rises before the checks, so a stored 6 becomes 7, which is not below the
		// limit, and that launch can show the dialog.
		long vecesAbierta = preferencias.getLong(VECES_ABIERTA, 0) + 1;
		// When no time is stored yet, this takes now and writes it back, so the three-day wait
		// starts at the first call.
		long fechaPrimeraVez = preferencias.getLong(FECHA_PRIMERA_VEZ, System.currentTimeMillis());
		preferencias.edit().putLong(VECES_ABIERTA, vecesAbierta).putLong(FECHA_PRIMERA_VEZ, fechaPrimeraVez).commit();
		if (vecesAbierta < VECES_ANTES_DE_PREGUNTAR
				|| System.currentTimeMillis() < fechaPrimeraVez + DIAS_ANTES_DE_PREGUNTAR * DateUtils.DAY_IN_MILLIS) {
			return;
		}

		DialogInterface.OnClickListener noPreguntarMas = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive and negative buttons share this listener; only the positive one
				// also leaves for the store.
				preferencias.edit().putBoolean(NO_PREGUNTAR_MAS, true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				}
			}
		};
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.calificar_titulo, context.getString(R.string.app_name)))
				.setMessage(R.string.calificar_mensaje)
				.setPositiveButton(R.string.calificar, noPreguntarMas)
				.setNeutralButton(R.string.mas_tarde, null)
				.setNegativeButton(R.string.no_gracias, noPreguntarMas)
				.show();
	}
}
