// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that the app calls, under the names it calls them by.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** h() loads and reports the ad through the listener; the getters give plain stand-in texts. */
public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void h() {
        if (listener != null) {
            listener.a(this);
        }
    }

    /** Unregisters the views of an earlier bind; the stand-in holds none. */
    public void s() {
    }

    public String l() {
        return "Ad title";
    }

    public String m() {
        return "Ad body";
    }

    public String o() {
        return "Ad social context";
    }

    public boolean j() {
        return true;
    }

    public String n() {
        return "Open";
    }

    public String p() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }
}
