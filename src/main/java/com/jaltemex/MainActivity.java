/*
 * Builds a screen that plots upload and download speed lines and lets a toggle switch a saved
 * turbo flag, and shows ads that depend on a launch counter kept in shared preferences. The
 * plotted speeds are not measured: each value is drawn at random from the normal or turbo range.
 * onCreate reads the stored flag and counter, sets up the ads, both series and the graph, then
 * starts TareaDibujaGrafica, whose loop posts a Runnable to the UI thread about every 700 ms. That
 * Runnable appends points, redraws, and advances any progress dialog opened by the toggle; the end
 * of the dialog flips modoTurboActivo and saves it. The click listener and that Runnable share
 * modoTurboActivo, valorXactual, progresoDialogo and dialogoTrabajando, and both run on the UI
 * thread.
 */
package com.jaltemex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.widdit.lockScreenShell.HomeBaseBootstrap;

import java.util.Random;

public class MainActivity extends Activity {

	
	/**
	 * Read from preferences in onCreate and changed only when a progress dialog completes; it
	 * picks which range pair the graph draws from.
	 */
	boolean modoTurboActivo = false;
	
	GraphViewSeries serieDeDatosVelocidadDescarga;
	GraphViewSeries serieDeDatosVelocidadSubida;
	GraphView graphViewImpl;
	TareaDibujaGrafica tareaImpl;
	
	/**
	 * Grows by 5 per graph tick while the dialog shows and is reset to 0 when a dialog run
	 * completes.
	 */
	int progresoDialogo = 0;
	
	ProgressDialog dialogoTrabajando;
	
	/**
	 * Each tick uses two consecutive values, one for upload and one for download, so the two
	 * series take alternating x positions.
	 */
	int valorXactual = 0;
	/**
	 * A drawn value is min + nextInt(max - min), so it lies in [min, max - 1]; for example normal
	 * download gives 61 to 83 and turbo download 96 to 134. Each max must stay above its min, or
	 * nextInt throws.
	 */
	int VALOR_MIN_DESCARGA_NORMAL = 61;
	int VALOR_MAX_DESCARGA_NORMAL = 84;
	int VALOR_MIN_DESCARGA_TURBO = 96;
	int VALOR_MAX_DESCARGA_TURBO = 135;
	int VALOR_MIN_SUBIDA_NORMAL = 14;
	int VALOR_MAX_SUBIDA_NORMAL = 32;
	int VALOR_MIN_SUBIDA_TURBO = 33;
	int VALOR_MAX_SUBIDA_TURBO = 66;
	
	boolean debug = false;
	
	private AdView adView;  
	   
	/**
	 * Created only from the third launch on, and shown as soon as it loads.
	 */
	InterstitialAd interstitialInicial;//INTERSTICIAL
	
	/**
	 * Created only when the launch count is 2; onBackPressed shows it, and closing it ends the
	 * activity.
	 */
	InterstitialAd interstitialBack;//INTERSTICIAL
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.activity_main);
		
		// Must be read before the toggle below is set from it.
		modoTurboActivo = obtenerModoTurboShared();
								
		Log.d("FUCK", "--->MAIN CREADO");
		
		//INTERSTICIAL    
		int numVecesAbierta = getNumVecesAbiertaShared();
		
		// The count returned is the value before this launch's increment, so the first launch sees
		// 1, the second 2, and later ones 3 or more.
		if(numVecesAbierta == 1){
			Log.d("NumVeces", "--->primera");
			new HomeBaseBootstrap(getApplicationContext());
		}
		else if(numVecesAbierta >= 3){
			Log.d("NumVeces", "--->tercera");
			//INTERSTICIAL    		    		    	
			interstitialInicial = new InterstitialAd(this); 		    
			interstitialInicial.setAdUnitId("YOUR_AD_UNIT_ID");		    		   
			// Showing from onAdLoaded puts the ad over the screen as soon as loading finishes.
			interstitialInicial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();					
					interstitialInicial.show();
				}
			});

			interstitialInicial.loadAd(new AdRequest.Builder().build());    	  		    		
			//FIN INTERSTICIAL
		}
		else{
			//INTERSTICIAL    		    		    	
			interstitialBack = new InterstitialAd(this); 
			
			interstitialBack.setAdUnitId("YOUR_AD_UNIT_ID");
			
			// Finishing here makes closing the back-press ad also leave the activity.
			interstitialBack.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					
					MainActivity.this.finish();
					
					super.onAdClosed();
				}
			});

			interstitialBack.loadAd(new AdRequest.Builder().build());    	  		    		
			//FIN INTERSTICIAL
		}			
		//FIN INTERSTICIAL
		//APPS    
		new RateMyApp(this).app_launched();
	    //FIN APPS
	    
	  //ADMOB
	    adView = this.findViewById(R.id.adView);      
	    adView.loadAd(new AdRequest.Builder().build());
	    //FIN ADMOB
				
		
		serieDeDatosVelocidadDescarga = new GraphViewSeries(getResources().getString(R.string.descarga), null, new GraphViewDataInterface[]{});
		serieDeDatosVelocidadDescarga.getStyle().color = Color.rgb(0, 150, 60);
		
		serieDeDatosVelocidadSubida = new GraphViewSeries(getResources().getString(R.string.subida), null, new GraphViewDataInterface[]{});
		serieDeDatosVelocidadSubida.getStyle().color = Color.rgb(255, 128, 0);
		
	
		graphViewImpl = new LineGraphView(this, getResources().getString(R.string.velocidad));
		
		// Fixes the y axis at 0 to 140, which covers the largest turbo value, 134, so the scale
		// does not change with the data.
		graphViewImpl.setManualYAxisBounds(140, 0);
		graphViewImpl.setScrollable(true);
		graphViewImpl.setScalable(true);
		graphViewImpl.setShowLegend(true);
		graphViewImpl.setLegendAlign(GraphView.LegendAlign.BOTTOM);
		graphViewImpl.getGraphViewStyle().setLegendWidth(200);
		graphViewImpl.getGraphViewStyle().setHorizontalLabelsColor(Color.WHITE);
		graphViewImpl.getGraphViewStyle().setVerticalLabelsColor(Color.WHITE);
		graphViewImpl.getGraphViewStyle().setNumHorizontalLabels(5);
		
		graphViewImpl.addSeries(serieDeDatosVelocidadDescarga);// data
		graphViewImpl.addSeries(serieDeDatosVelocidadSubida);// data

		LinearLayout layout = findViewById(R.id.graph1);		
		layout.addView(graphViewImpl);	
		
		// Started only after both series are in the graph, since its first tick appends to them
		// and redraws.
		tareaImpl = new TareaDibujaGrafica();
		tareaImpl.execute();
		
		
		
		final ToggleButton botonModoTurbo = findViewById(R.id.toggleButton1);
		botonModoTurbo.setChecked(modoTurboActivo);
		// The dialog is not cancelable, so it stays until the graph task dismisses it.
		botonModoTurbo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialogoTrabajando = new ProgressDialog(MainActivity.this);
				dialogoTrabajando.setCancelable(false);
								
				dialogoTrabajando.setTitle(getResources().getString(R.string.espere));				
				
				// Turning turbo off needs no network; turning it on needs a connection, or else
				// the toggle is unchecked again and no dialog appears.
				if(modoTurboActivo){
					dialogoTrabajando.setMessage(getResources().getString(R.string.revirtiendo));
				}
				else{
						
					if(!hayInternet()){						
						Toast.makeText(MainActivity.this, getResources().getString(R.string.no_hay_internet), Toast.LENGTH_SHORT).show();						
						botonModoTurbo.setChecked(false);
						return;
					}
					dialogoTrabajando.setMessage(getResources().getString(R.string.analizando));
					
				}				
				dialogoTrabajando.show();
			}
		});
		
		
		
	}//fin onCreate
	
	
	
	/**
	 * Returns false when there is no active network or it is not connected; used to gate turning
	 * turbo on and, on each tick, to choose zero values.
	 */
	private boolean hayInternet(){
		
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
					    return false;
		}
		
		return true;
		
    }
	
	
//SHARED
	private static final String NOMBRE_SHARED = "FAST_INTERNET_SHARED";
	private static final String NOMBRE_ITEM_SHARED = "FAST_INTERNET_SHARED_VECES_ABIERTA";
	private static final String NOMBRE_TURBO_SHARED = "FAST_INTERNET_SHARED_TURBO_ACTIVO";
	
	//guarda y retorna veces abiertas
	public int getNumVecesAbiertaShared() {		
		// Reads the launch count, 1 when none is stored, and writes it back plus one, so each call
		// counts one launch; commit writes synchronously before the value is returned.
		int numVecesAbierta = 0;
			
		SharedPreferences preferencias = getSharedPreferences(NOMBRE_SHARED, MODE_PRIVATE);
		
		numVecesAbierta = preferencias.getInt(NOMBRE_ITEM_SHARED, 1);
			
		// EDITTOR
	    SharedPreferences.Editor editor = preferencias.edit();
		
		editor.putInt(NOMBRE_ITEM_SHARED, numVecesAbierta + 1);
			
		// TERMINA EDITOR
		
		editor.commit();
		
		return numVecesAbierta;
		    
	}	
	
	private boolean obtenerModoTurboShared(){
		    
		SharedPreferences preferencias = getSharedPreferences(NOMBRE_SHARED, MODE_PRIVATE);		
		// False when nothing has been saved yet.
		return preferencias.getBoolean(NOMBRE_TURBO_SHARED, false);
		    
	}	
	
	
	/**
	 * Saves the current modoTurboActivo so the next onCreate restores the same mode.
	 */
	public void guardarModoTurboEnShared(){
		
		SharedPreferences preferencias = getSharedPreferences(NOMBRE_SHARED, MODE_PRIVATE);
	    		
		// EDITTOR
	    SharedPreferences.Editor editor = preferencias.edit();
		editor.putBoolean(NOMBRE_TURBO_SHARED, modoTurboActivo);
		// TERMINA EDITOR
		
		editor.commit();
		
		
	}
	
	//FIN SHARED



	private class TareaDibujaGrafica extends AsyncTask<Object, Object, Object> {
		
		/**
		 * The loop does no drawing itself; it posts all view and field work to runOnUiThread.
		 * After cancel, isCancelled stops it at the next check, at most one sleep later.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			
			final Random generator = new Random();
			
			while(!isCancelled()){
				
				runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					    	
					    	if( hayInternet() ){
					    	
						    	if(modoTurboActivo){
									
									int cantAsumar = generator.nextInt(VALOR_MAX_SUBIDA_TURBO - VALOR_MIN_SUBIDA_TURBO);									
									// appendData with a limit of 20 keeps only the last 20 points
									// of the series; false means the view does not scroll to the
									// end.
									serieDeDatosVelocidadSubida.appendData(new PuntoEnGrafica(valorXactual++, ( VALOR_MIN_SUBIDA_TURBO + cantAsumar) ), false, 20);
									
									
									cantAsumar = generator.nextInt(VALOR_MAX_DESCARGA_TURBO - VALOR_MIN_DESCARGA_TURBO);									
									serieDeDatosVelocidadDescarga.appendData(new PuntoEnGrafica(valorXactual++, ( VALOR_MIN_DESCARGA_TURBO + cantAsumar) ), false, 20);
									
								}
								else{
																	
									// Normal upload values fall in 14 to 31.
									int cantAsumar = generator.nextInt(VALOR_MAX_SUBIDA_NORMAL - VALOR_MIN_SUBIDA_NORMAL );																															
									serieDeDatosVelocidadSubida.appendData(new PuntoEnGrafica(valorXactual++, ( VALOR_MIN_SUBIDA_NORMAL + cantAsumar) ), false, 20);
									
									cantAsumar = generator.nextInt(VALOR_MAX_DESCARGA_NORMAL - VALOR_MIN_DESCARGA_NORMAL);															
																	
									serieDeDatosVelocidadDescarga.appendData(new PuntoEnGrafica(valorXactual++, ( VALOR_MIN_DESCARGA_NORMAL + cantAsumar) ), false, 20);
									
																		
								}
					    	
					    	}
					    	else{
					    		
					    		// Offline ticks plot zeros, but the dialog progress below still
					    		// advances.
					    		serieDeDatosVelocidadSubida.appendData(new PuntoEnGrafica(valorXactual++, 0), false, 20);									
								serieDeDatosVelocidadDescarga.appendData(new PuntoEnGrafica(valorXactual++, 0), false, 20);
					    		
					    	}
							
							graphViewImpl.redrawAll();
							
							if(dialogoTrabajando != null)
								if(dialogoTrabajando.isShowing()){
									
									// Each tick adds 5: turning off ends at 75, after 15 ticks or
									// about 10.5 s; turning on changes the message at 25, 50, 75
									// and 100 and ends at 125, after 25 ticks or about 17.5 s.
									progresoDialogo += 5;
									
									if(modoTurboActivo){
										
										// After this dismiss the dialog reference stays set, but
										// isShowing is then false, so later ticks skip the block.
										if(progresoDialogo == 75){
											
											dialogoTrabajando.dismiss();
											
											Toast.makeText(MainActivity.this, getResources().getString(R.string.modo_turbo_desactivado), Toast.LENGTH_SHORT).show();
											
											progresoDialogo = 0;
											
											modoTurboActivo = false;
											
											guardarModoTurboEnShared();
											
										}
										
									}
									else{
										
										if(progresoDialogo == 25){
											dialogoTrabajando.setMessage(getResources().getString(R.string.wifi));
										}
										else if(progresoDialogo == 50){
											dialogoTrabajando.setMessage(getResources().getString(R.string.dns));
										}
										else if(progresoDialogo == 75){
											dialogoTrabajando.setMessage(getResources().getString(R.string.ttl));
										}
										else if(progresoDialogo == 100){
											dialogoTrabajando.setMessage(getResources().getString(R.string.tresg));
										}
										else if(progresoDialogo == 125){
											
											
											try{
												
												if(dialogoTrabajando != null)
													if(dialogoTrabajando.isShowing()){
																	    				
														dialogoTrabajando.dismiss();
														
														Toast.makeText(MainActivity.this, getResources().getString(R.string.modo_turbo_activado), Toast.LENGTH_SHORT).show();														   
														progresoDialogo = 0;
																		
														modoTurboActivo = true;
																		
														guardarModoTurboEnShared();
																
												    }						
											
												
											}catch(IllegalArgumentException e){
												
											}catch(Exception e){
												
											}finally{
												
												// Clearing the reference makes later ticks skip the
												// progress block until the next click creates a new
												// dialog.
												dialogoTrabajando = null;
											}
											
																
										}
																					
									}//fin normal					
										
								}//fin dialogo no nulo
					    }
					}
				);
				
				
				try {
				   // The sleep runs on the background thread and sets the tick period, so the UI
				   // is not blocked.
				   Thread.sleep(700);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				
				
			}//fin while
			
			
			return null;
		}


	}
	
	
	/**
	 * Holds the x and y given at construction and returns them unchanged to GraphView.
	 */
	private class PuntoEnGrafica implements GraphViewDataInterface{

		double x ;
		double y ;
		
		public PuntoEnGrafica(double x, double y){
		    this.x = x;
		    this.y = y;
		}
		
		@Override
		public double getX() {		
			return this.x;
		}

		@Override
		public double getY() {		
			return this.y;
			
		}		
		
	}

	@Override
	public void onBackPressed() {
	    // interstitialBack is null on every launch other than the second, so back then finishes at
	    // once; when the ad is loaded, its close listener finishes the activity instead.
	    if(interstitialBack != null && interstitialBack.isLoaded())
	    	interstitialBack.show();
	    else
	    	finish();
	}
	
	@Override
	  protected void onDestroy() {
	    Log.d("FUCK", "--->DESTRUYENDO");
	    // cancel(false) does not interrupt the sleep; the loop ends at its next isCancelled check.
	    tareaImpl.cancel(false);
	    tareaImpl = null;
	    // Dismisses a dialog that may still be showing over this activity before it is destroyed.
	    if(dialogoTrabajando != null)
	    	dialogoTrabajando.dismiss();
	  		
	    super.onDestroy();
	  }	
	
	
	
}
