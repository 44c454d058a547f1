/*
 * Connects the Tappx interstitial SDK to the CustomEventInterstitial contract as a two-step flow.
 * loadInterstitial validates the app id, creates a TappxInterstitial, registers this class as its
 * listener and starts a load, with targeting from AdRequestFactory when settings exist. The result
 * arrives asynchronously through onInterstitialLoaded or onInterstitialLoadFailed; the host then
 * calls showInterstitial, which shows the ad only if the SDK reports it ready. The shown, clicked
 * and dismissed events are forwarded tagged with TAG, and onInvalidate destroys the interstitial.
 */
package com.galtalin.tappx.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.interstitial.CustomEventInterstitial;
import com.galtalin.tappx.internal.targeting.AdRequestFactory;

import java.util.Map;

/**
 * A custom event for serving Tappx interstitials.
 */
public class CustomEventInterstitialTappx extends CustomEventInterstitial implements TappxInterstitialListener {

	/**
	 * The class simple name, used as the log tag and as the source id in every listener callback.
	 */
	private static final String TAG = CustomEventInterstitialTappx.class.getSimpleName();
	
    /**
     * Null until a load with a valid app id; showInterstitial and onInvalidate both check it.
     */
    private TappxInterstitial 		interstitial;
    private CustomEventInterstitialListener listener;


    @Override
    public void loadInterstitial( Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras,
			Map<String, String> serverExtras, XmAdSettings adSettings) {

        // Saved before validation, so the failure branch below can report through it.
        listener = customEventInterstitialListener;
        
		// A missing or empty app id skips SDK setup and reports INVALID_DATA.
		boolean isNotEmpty = serverExtras.containsKey( "aNAppId" )
				&& !serverExtras.get( "aNAppId" ).isEmpty();
		if ( isNotEmpty ) {
			AdRequestFactory factory = new AdRequestFactory();

			String appID = serverExtras.get( "aNAppId" );

			interstitial = new TappxInterstitial( context, appID );
			AdRequest request = AdRequestFactory.createAdRequest( adSettings );
			// Set before either loadAd call, so that load results come back to this instance.
			interstitial.setListener( this );

			// With no ad settings, the load uses SDK defaults and no targeting.
			if ( request == null ) {
				interstitial.loadAd();
			} else {
				Log.e( TAG, "Tappx : Interstitial Ads - isTesting ="
						+ request.isUseTestAds() );

				interstitial.loadAd( request );
			}

		} else {

			// Reported synchronously; no interstitial object is created.
			listener.onInterstitialFailedToLoad( TAG, XmErrorCode.INVALID_DATA );
        }
    }

    
    /**
     * Presents an interstitial ad to the user when the ad is ready to be shown. Failures when
     * presenting the ad will be logged, but otherwise ignored.
     */
    @Override
    public void showInterstitial() {

        // With no started load or an ad that is not ready, this only logs an error, and the
        // listener gets no callback.
        if ( interstitial != null && interstitial.isReady() ) {

        	interstitial.show();
        } else {

			Log.e( TAG, "Tappx : Interstitial ads not ready" );
        }
    }

    /**
     * Cleanup Tappx resources.
     */
    @Override
    public void onInvalidate() {

        if ( interstitial != null ) {

        	interstitial.destroy();
        }
    }

	@Override
	public void onInterstitialLoaded( TappxInterstitial interstitial ) {

		Log.d( TAG, "Tappx : Interstitial ad loaded" );

		if ( listener != null ) {

			// Only TAG is passed; the ad stays in the field until showInterstitial uses it.
			listener.onInterstitialLoaded( TAG );
		} else {

			Log.e( TAG, "Tappx : listener is null" );
		}
	}

	@Override
	public void onInterstitialLoadFailed(TappxInterstitial interstitial,
			TappxAdError error) {
		
		Log.e( TAG, "Tappx : Interstitial ad failed to load with error " + error );
		
		// Destroy the interstitial that failed to load.
		if ( interstitial != null ) {
			// The failed SDK object is destroyed before the failure is reported.
			interstitial.destroy();
		}

		if ( listener != null ) {
			// Every SDK error maps to NETWORK_NO_FILL, whatever the error.
			listener.onInterstitialFailedToLoad( TAG, XmErrorCode.NETWORK_NO_FILL );
		} else {

			Log.e( TAG, "Tappx : listener is null" );
		}
	}

	
	// *** Full screen callbacks *** //
	@Override
	public void onInterstitialShown( TappxInterstitial interstitial ) {

		// Shown, clicked and dismissed each log and then forward TAG, or log an error when no
		// listener is set.
		Log.d( TAG, "Tappx : Interstitial ad shown" );

		if ( listener != null ) {

			listener.onInterstitialShown( TAG );
		} else {

			Log.e( TAG, "Tappx : listener is null" );
		}
	}

	@Override
	public void onInterstitialClicked( TappxInterstitial interstitial ) {

		Log.d( TAG, "Tappx : Interstitial ad clicked" );

		if ( listener != null ) {

			listener.onInterstitialClicked( TAG );
		} else {

			Log.e( TAG, "Tappx : listener is null" );
		}
	}

	@Override
	public void onInterstitialDismissed( TappxInterstitial interstitial ) {

		Log.d( TAG, "Tappx : Interstitial ad dismissed" );

		if ( listener != null ) {

			listener.onInterstitialDismissed( TAG );
		} else {

			Log.e( TAG, "Tappx : listener is null" );
		}
	}

}
