/*
 * Connects the Tappx banner SDK to the mediation layer's CustomEventBanner contract. loadBanner
 * reads the app id from serverExtras and the requested width and height from localExtras, builds a
 * TappxBanner with a matching size, and starts a load, with targeting from AdRequestFactory when
 * ad settings exist. This class registers itself as the banner's listener, so the SDK's events
 * return here and go on to the stored CustomEventBannerListener, tagged with TAG. onInvalidate
 * destroys the banner held in the field.
 */
package com.galtalin.tappx.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxBanner;
import com.tappx.sdk.android.TappxBannerListener;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.banner.CustomEventBanner;
import com.galtalin.tappx.internal.targeting.AdRequestFactory;

import java.util.Map;

public class CustomEventBannerTappx extends CustomEventBanner implements TappxBannerListener {

	private static final String TAG = CustomEventBannerTappx.class.getSimpleName();
	
	/**
	 * Stays null until a load with a valid app id, which is why onInvalidate checks it before
	 * destroying.
	 */
	private TappxBanner		banner;
	/**
	 * Saved before validation, so the INVALID_DATA path and later SDK callbacks report to the same
	 * listener.
	 */
	private CustomEventBannerListener listener;

	@Override
	public void loadBanner(Context context,
			CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras,
			Map<String, String> serverExtras, XmAdSettings adSettings) {

		listener = customEventBannerListener;
		
		// The id must be present and non-empty; an empty string is treated like a missing key and
		// leads to INVALID_DATA.
		boolean isNotEmpty = serverExtras.containsKey( "aNAppId" )
				&& !serverExtras.get( "aNAppId" ).isEmpty();
		if ( isNotEmpty ) {

			String appID = serverExtras.get( "aNAppId" );
			// Values are read through toString, so an Integer 320 and a String "320" both parse to
			// 320.
			String temp = localExtras.get( "ad_height" ).toString();
			int adHeight = Integer.parseInt( temp );
			temp = localExtras.get( "ad_width" ).toString();
			int adWidth = Integer.parseInt( temp );
			banner = new TappxBanner( context, appID );

			// Only three exact pairs map to fixed sizes; for example, 320x50 gives BANNER_320x50,
			// while 320x100 or 300x50 falls back to SMART_BANNER.
			TappxBanner.AdSize tipoBanner =
					( adWidth == 320 && adHeight == 50 ) ?
					TappxBanner.AdSize.BANNER_320x50 : ( adWidth == 300 && adHeight == 250 ) ?
					TappxBanner.AdSize.BANNER_300x250 : ( adWidth == 728 && adHeight == 90 ) ?
					TappxBanner.AdSize.BANNER_728x90 : TappxBanner.AdSize.SMART_BANNER;

			banner.setAdSize( tipoBanner );
			// Registering this instance sends the SDK's load, failure, click, expand and collapse
			// events to the overrides below.
			banner.setListener( this );

			
			AdRequestFactory factory = new AdRequestFactory();
			AdRequest request = AdRequestFactory.createAdRequest( adSettings );
	        
	        // createAdRequest returns null only when adSettings is null.
	        if ( request == null ) {
	        	// Without ad settings, just load an ad without custom options
                banner.loadAd();
	        } else {
				Log.d( TAG, "Tappx : Banner Ads - isTesting =" + request.isUseTestAds() );

				banner.loadAd( request );
	        }

		} else {

			// Reports synchronously and creates no banner, so the banner field keeps whatever it
			// held before.
			listener.onBannerFailedToLoad( TAG, XmErrorCode.INVALID_DATA );
		}

	}

	@Override
	public void onInvalidate() {

		if ( banner != null ) {
			// Cleaning banner resources
			banner.destroy();
		}
	}


	@Override
	public void onBannerLoaded( TappxBanner banner ) {

		Log.d( TAG, "Tappx : bannadb -s 172.19.101.146:7489 logcat galtalin:v *:ser ad loaded" );

		if ( listener != null ) {
			// The loaded TappxBanner itself is handed up along with TAG; the other events pass
			// only TAG.
			listener.onBannerLoaded( TAG, banner );
		}
		else {
			Log.d( TAG, "Tappx : mCustomEventBannerListener is null" );
		}
	}

	@Override
	public void onBannerLoadFailed(TappxBanner banner, TappxAdError error) {
		
		Log.d( TAG, "Tappax : Banner ad failed to load " + error );
		
		// Release the banner that failed to load
		if ( banner != null ) {
			banner.destroy();
		}
		
		if ( listener != null ) {
			// The SDK's banner is destroyed first, and every SDK error is reported as
			// NETWORK_NO_FILL, whatever its cause.
			listener.onBannerFailedToLoad( TAG, XmErrorCode.NETWORK_NO_FILL );
		}
		else {
			Log.e( TAG, "Tappx : mCustomEventBannerListener is null" );
		}
	}
	
	
	// This notifies listeners when the user clicks on an ad
	@Override
	public void onBannerClicked(TappxBanner banner) {

		Log.d( TAG, "Tappax : banner ad clicked" );

		if ( listener != null ) {
			listener.onBannerClicked( TAG );
		}
		else {
			Log.e( TAG, "Tappx : mCustomEventBannerListener is null" );
		}
	}

	
	@Override
	public void onBannerExpanded( TappxBanner banner ) {

		Log.d( TAG, "Tappax : banner expanded" );

		if ( listener != null ) {
			listener.onBannerExpanded( TAG );
		}
		else {
			Log.e( TAG, "Tappx : mCustomEventBannerListener is null" );
		}
	}

	@Override
	public void onBannerCollapsed( TappxBanner banner ) {

		Log.d( TAG, "Tappax : banner collapsed" );

		if ( listener != null ) {
			listener.onBannerCollapsed( TAG );
		}
		else {
			Log.e( TAG, "Tappx : mCustomEventBannerListener is null" );
		}
	}

}
