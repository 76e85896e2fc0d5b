package com.telvodor

import android.app.Activity
import android.view.ViewGroup

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Loads an ad for a screen and shows it in the given container; with no container the ad is only
 * loaded and kept.
 */
object AdmobAds {
    var nativeAd: AdView? = null

    fun loadNativeAds(activity: Activity, container: ViewGroup?) {
        val adView = AdView(activity, null)
        adView.loadAd(AdRequest.Builder().build())
        nativeAd = adView
        container?.addView(adView)
    }
}
