// Stand-in for the StartApp SDK (an ad service, not rebuilt here): only the members that the app
// calls.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void disableSplash() {
    }

    /** The stand-in has no ad to show. */
    public static boolean showAd(Context context) {
        return false;
    }
}
