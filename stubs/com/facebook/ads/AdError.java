// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that the app calls, under the names it calls them by.
package com.facebook.ads;

/**
 * Lacks the getErrorCode and getErrorMessage of the SDK's AdError.
 */
public class AdError {
}
