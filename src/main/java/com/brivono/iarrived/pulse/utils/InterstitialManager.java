/*
 * Loads an interstitial ad and, through a repeating timer, shows it while one of three screens
 * reports itself active. init stores the context and prepares the ad; after each close a new ad is
 * requested so one is ready for the next tick. The timer stops itself once none of the screens is
 * active, and stopTimer can also be called directly.
 */
package com.brivono.iarrived.pulse.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.fragments.CallFragment;
import com.brivono.iarrived.pulse.fragments.LocationFragment;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialManager {
	public static InterstitialAd INTERSTITIAL_AD;
	public static Timer m_adTimer;
	private static Context m_context;

	/**
	 * The context must be an Activity, because the timer task casts it to Activity to reach the UI
	 * thread.
	 */
	public static void init(Context context){
		m_context = context;
		setupAds();
	}
	
	private static void setAdTimer(int initial) {
		m_adTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
	        @Override
	        public void run() 
	        {
				// Runs on the timer's own thread, so it only reads the screen flags here and moves
				// the show call onto the UI thread.
				if (MainActivity.MAIN_ACTIVITY_ACTIVE || CallFragment.SETTINGS_ACTIVITY_ACTIVE
					|| LocationFragment.LOCATION_FRAGMENT_ACTIVE)
				{
					((Activity) m_context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skips the tick when the ad has not finished loading, so no ad is
							// shown then.
							if (INTERSTITIAL_AD != null
									&& INTERSTITIAL_AD.isLoaded()) {
								INTERSTITIAL_AD.show();
							}
						}
					});
				}
				else
					stopTimer();
	        }
	    };
	    
	    // Show a loaded ad every two minutes
	    m_adTimer.schedule(timerTask, initial, 120 * 1000);
	}
	
	private static void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		INTERSTITIAL_AD.loadAd(adRequest);
	}
	
	private static void setupAds() {
		MobileAds.initialize(m_context, "YOUR_ADMOB_APP_ID");
		INTERSTITIAL_AD = new InterstitialAd(m_context);
		INTERSTITIAL_AD.setAdUnitId("YOUR_AD_UNIT_ID");
		requestNewInterstitial();

		// Requesting a new ad after each close keeps one loading or loaded for the next tick.
		INTERSTITIAL_AD.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				requestNewInterstitial();
			}
		});
	}
	
	public static void stopTimer(){
		if(m_adTimer!=null){
			m_adTimer.cancel();
			// Cancelling and purging removes the queued task; setting the field to null lets a
			// later call see that no timer is running.
			m_adTimer.purge();
			m_adTimer = null;
		}
	}
}
