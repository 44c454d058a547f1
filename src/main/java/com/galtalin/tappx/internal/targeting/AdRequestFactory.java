/*
 * Turns the mediation layer's XmAdSettings into a Tappx AdRequest. It copies the testing flag,
 * maps the optional targeting keys age, gender, keywords and marital_status from the settings'
 * JSON onto the request, and sets a mediator name. Both custom events call createAdRequest
 * statically, and they load without a request when it returns null.
 */
package com.galtalin.tappx.internal.targeting;

import android.util.Log;

import com.tappx.sdk.android.AdRequest;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.adsettings.XmGender;
import com.galtalin.base.ads.adsettings.XmMaritalStatus;

import org.json.JSONObject;

/**
 * Holds no state; the only entry point is the static createAdRequest.
 */
public final class AdRequestFactory {

    /**
     * Generate ad request objects.
     * 
     * @param adSettings	Settings whose targeting params are transferred to the ad request.
     * @return the ad request, or null when adSettings is null
     */
    public static AdRequest createAdRequest( XmAdSettings adSettings ) {
    	AdRequest request = null;
    	
    	if ( adSettings != null ) {
            request = new AdRequest();
            // Set before the try block, so the testing flag survives even if reading the targeting
            // params fails.
            request.useTestAds( adSettings.isTesting() );
            
    		// Any exception, such as a non-numeric age or null targeting params, stops mapping at
    		// that point; earlier fields stay set, later ones and the mediator are skipped, and
    		// the partly built request is still returned.
    		try {
    			JSONObject targetingParams = adSettings.getTargetingParams();
    			
                // Age (optional)
    			if ( targetingParams.has( "age" ) ) {
                    // getInt also accepts numeric strings, so "25" gives 25.
                    request.age( targetingParams.getInt( "age" ) );
    			}
                
                // Gender (optional)
    			if ( targetingParams.has( "gender" ) ) {
                    String gender = targetingParams.getString( "gender" );
                    
                    // The comparison is exact and case-sensitive; any value other than the two
                    // XmGender values maps to UNKNOWN.
                    if ( gender.equals( XmGender.MALE.getValue() ) ) {
                        request.gender( AdRequest.Gender.MALE );
                    } else if ( gender.equals( XmGender.FEMALE.getValue() ) ) {
                        request.gender( AdRequest.Gender.FEMALE );
                    } else {
                        request.gender( AdRequest.Gender.UNKNOWN );
                    }
    			}
                
    			// Keywords (optional)
    			if ( targetingParams.has( "keywords" ) ) {
                    // Non-string values pass as their text; a JSON array, for example, arrives as
                    // its JSON form.
                    String keywords = targetingParams.get( "keywords" ).toString();
                    request.keywords( keywords );
    			}
                
                // Marital Status (optional)
    			if ( targetingParams.has( "marital_status" ) ) {
                    String maritalStatus = targetingParams.getString( "marital_status" );
                    
                    // UNMARRIED maps to SINGLE; any string outside the four known values maps to
                    // UNKNOWN.
                    if ( maritalStatus.equals( XmMaritalStatus.MARRIED.getValue() ) ) {
                        request.maritalStatus( AdRequest.MaritalStatus.MARRIED );
                    } else if ( maritalStatus.equals( XmMaritalStatus.DIVORCED.getValue() ) ) {
                        request.maritalStatus( AdRequest.MaritalStatus.DIVORCED );
                    } else if ( maritalStatus.equals( XmMaritalStatus.UNMARRIED.getValue() ) ) {
                        request.maritalStatus( AdRequest.MaritalStatus.SINGLE );
                    } else if ( maritalStatus.equals( XmMaritalStatus.WIDOWED.getValue() ) ) {
                        request.maritalStatus( AdRequest.MaritalStatus.WIDOWED );
                    } else {
                        request.maritalStatus( AdRequest.MaritalStatus.UNKNOWN );
                    }
    			}
                
                // Reached only when every earlier targeting step succeeded.
                request.mediator( "x-mediate" );

    		} catch (Exception e) {
    			Log.w( "tappxsettings", e.getMessage() );
    		}

    	}
        
        return request;
    }

}
