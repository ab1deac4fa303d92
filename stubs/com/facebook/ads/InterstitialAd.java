// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that the app calls, under the names it calls them by.
package com.facebook.ads;

import android.content.Context;

/** a() loads, c() says loaded, b() says invalidated, d() shows and uses up the loaded ad. */
public class InterstitialAd implements Ad {
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void a() {
        loaded = true;
    }

    public boolean c() {
        return loaded;
    }

    public boolean b() {
        return false;
    }

    public boolean d() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }
}
