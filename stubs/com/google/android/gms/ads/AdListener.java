// Stand-in for the ad SDK (no ad network is reached here): the callbacks of an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad that was shown has been closed. */
    public void onAdClosed() {
    }
}
