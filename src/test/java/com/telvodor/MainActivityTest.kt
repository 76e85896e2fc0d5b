/*
 * Reaches MainActivity as a user does, through the splash screen via openList. Checks the 23-row
 * list, the news subscription, the banner across pause and resume with and without a network, the
 * back-key interstitial and the share intent. Results are read from started intents and from what
 * the ad and messaging classes record: the ad request, the loaded flag and the topic set.
 */
package com.telvodor

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun host() = prepareHost()

    @Test
    fun listsThe23TitlesAndOpensTheTappedOne() {
        val list = openList().get()
        val titles = list.resources.getStringArray(R.array.asmaa)
        assertEquals(23, list.findViewById<android.widget.ListView>(R.id.list).adapter.count)
        // Row text is trimmed before comparing, so padding around a title does not fail the match.
        for (i in 0..22) assertEquals(titles[i], list.row(i).findViewById<TextView>(R.id.text).text.trim())
        list.row(7).findViewById<View>(R.id.lay).performClick()
        // Tapping the lay view of row 7 must start Main2Activity with extra id 7, the title's
        // position in the array.
        val opened = list.nextStarted()!!
        assertEquals(Main2Activity::class.java.name, opened.component!!.className)
        assertEquals(7, opened.getIntExtra("id", -1))
    }

    @Test
    fun subscribesToNews() {
        // FirebaseMessaging is one static instance whose topic set outlives a single activity, so
        // it is emptied first to see only this opening's subscription.
        FirebaseMessaging.getInstance().topics.clear()
        openList()
        assertEquals(setOf("news"), FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun bannerIsRequestedAndAttachedOnlyWhileConnected() {
        val controller = openList()
        val list = controller.get()
        val lo = list.findViewById<RelativeLayout>(R.id.lo)
        assertNotNull(list.mAdView.request)
        controller.pause().resume()
        assertSame(lo, list.mAdView.parent)
        // Counting the children guards against a resume adding the banner to lo a second time.
        assertEquals(1, (0 until lo.childCount).count { lo.getChildAt(it) === list.mAdView })
        val cm = list.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the next resume must leave the banner detached.
        shadowOf(cm).setActiveNetworkInfo(null)
        controller.pause().resume()
        assertNull(list.mAdView.parent)
    }

    @Test
    fun backShowsALoadedInterstitialElseFinishes() {
        val withAd = openList().get()
        var closed = 0
        val appListener = withAd.mInterstitialAd.adListener
        withAd.mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                closed++
                appListener.onAdClosed()
            }
        }
        withAd.pressBack()
        assertEquals(1, closed)
        // show() clears the loaded flag before calling onAdClosed, so finding it set again proves
        // the app's own listener loaded a new ad.
        assertTrue(withAd.mInterstitialAd.isLoaded)
        assertTrue(withAd.isFinishing)

        val withoutAd = openList().get()
        // An empty listener lets show() use up the loaded ad without a reload, so back must finish
        // with no ad to show.
        withoutAd.mInterstitialAd.adListener = object : AdListener() {}
        withoutAd.mInterstitialAd.show()
        assertFalse(withoutAd.mInterstitialAd.isLoaded)
        withoutAd.pressBack()
        assertTrue(withoutAd.isFinishing)
    }

    @Test
    fun shareAppSendsTheNameAndLink() {
        val list = openList().get()
        list.shareApp()
        val sent = list.nextStarted()!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals("*أدعية الشيخ الشعراوى*\nhttps://play.google.com/store/apps/details?id=com.telvodor",
            sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
