// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that the app calls, under the names it calls them by.
package com.facebook.ads;

public class AdSize {
    /** The 50 dp high banner. */
    public static final AdSize c = new AdSize();
}
