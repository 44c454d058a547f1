/*
 * Wraps an Android TimingLogger to record named split times during one ad's load, then logs them
 * between banner lines and restarts timing under the same tag and format label.
 */
package com.galtalin.base.ads.internal;

import android.util.TimingLogger;

import com.galtalin.base.ads.internal.utils.Logger;

public final class AdTimer {

    private final String tag = "AD_TIMER";
    private TimingLogger timingLogger;

    private AdTimer() {}

    public AdTimer(AdFormat format){
        timingLogger = new TimingLogger(tag,format.toString());
    }

    public final void addSplit(String splitName){
            timingLogger.addSplit(splitName);
    }

    public final void dumpAndReset(AdFormat format){
        Logger.debug("***********************************************************");
        Logger.debug("ad timer events for "+format.toString());
        timingLogger.dumpToLog();
        Logger.debug("***********************************************************");
        // Clears the recorded splits so the next load is timed from here.
        timingLogger.reset(tag,format.toString());
    }

}
