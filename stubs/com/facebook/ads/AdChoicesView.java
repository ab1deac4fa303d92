// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that the app calls, under the names it calls them by.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    /**
     * Ignores its ad and layout and only shows text, while the SDK's view draws the ad's AdChoices
     * icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        setText("AdChoices");
    }
}
