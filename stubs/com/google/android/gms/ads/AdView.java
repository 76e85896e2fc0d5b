// Stand-in for the ad SDK (no ad network is reached here): a banner slot in a layout that takes
// its ad request and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** The request last given to loadAd, or null: what the ad network would have been sent. */
    public AdRequest getRequest() {
        return request;
    }
}
