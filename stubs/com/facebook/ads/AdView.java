// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that the app calls, under the names it calls them by.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** A banner that loads at once and stays empty. */
public class AdView extends LinearLayout implements Ad {
    private AdListener listener;

    /**
     * Ignores placementId and adSize, which the SDK's AdView uses to request a banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the banner and reports it loaded. */
    public void a() {
        if (listener != null) {
            listener.a(this);
        }
    }
}
