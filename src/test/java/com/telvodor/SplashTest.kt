/*
 * Starts the app from its launcher entry and checks the splash screen. Covered are its entry
 * animations, the delayed flips of the play icon and the first ad, the click sound and delayed
 * opening of the list, the share and store links, and the two-press back exit. Animation frames
 * and delays advance only through idle, so the timings below are exact clock values.
 */
package com.telvodor

import android.content.Intent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * Prefix of every app page the store controls open; the app id is appended.
     */
    private val store = "https://play.google.com/store/apps/details?id="

    @Before
    fun host() = prepareHost()

    @Test
    fun opensWithItsAnimationsAndFlips() {
        val splash = launchApp().get()
        assertTrue(splash.findViewById<View>(R.id.ls_3).animation is TranslateAnimation)
        assertTrue(splash.findViewById<View>(R.id.ls_1).animation is TranslateAnimation)
        assertTrue(splash.findViewById<View>(R.id.ls_2).animation is AlphaAnimation)
        val icon = splash.findViewById<View>(R.id.icon_play)
        val ad = splash.findViewById<View>(R.id.ads_1)
        idle(1000)
        assertEquals(0f, icon.rotationX)
        // The icon flips between 1000 and 1300 ms, and the first ad between 1300 and 3700 ms.
        idle(300)
        assertNotEquals(0f, icon.rotationX)
        assertEquals(0f, ad.rotationX)
        idle(2400)
        assertNotEquals(0f, ad.rotationX)
    }

    @Test
    fun enterPlaysTheClickAndOpensTheListAfter300ms() {
        val splash = launchApp().get()
        splash.findViewById<View>(R.id.icon_play).performClick()
        assertTrue(splash.clickSound!!.isPlaying)
        // The list opens exactly 300 ms after the tap: not at 299, but at 300.
        idle(299)
        assertNull(splash.nextStarted())
        idle(1)
        assertEquals(MainActivity::class.java.name, splash.nextStarted()!!.component!!.className)
    }

    @Test
    fun shareSendsTheNameAndLink() {
        val splash = launchApp().get()
        splash.control("Share").performClick()
        val sent = splash.nextStarted()!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals("*أدعية الشيخ الشعراوى*\n${store}com.telvodor", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun eachStoreControlOpensItsOwnPage() {
        val splash = launchApp().get()
        val pages = mapOf(
            splash.control("More apps") to "https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
            splash.control("Rate") to "${store}com.telvodor",
            splash.findViewById<View>(R.id.ads_1) to "${store}prayers.toubar1",
            splash.findViewById<View>(R.id.ads_2) to "${store}qurancareem.hassansaleh",
            splash.findViewById<View>(R.id.ads_3) to "${store}com.naqshbandi")
        // nextStarted takes each started intent in turn, so every click is checked against its own
        // intent.
        for ((control, page) in pages) {
            control.performClick()
            val opened = splash.nextStarted()!!
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(page, opened.dataString)
        }
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        val splash = launchApp().get()
        splash.pressBack()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(splash.isFinishing)
        // A second press exactly 2000 ms later does not exit but starts a new window, and a press
        // 1999 ms after that does, so the window is shorter than 2000 ms.
        idle(2000)
        splash.pressBack()
        assertFalse(splash.isFinishing)
        idle(1999)
        splash.pressBack()
        assertTrue(splash.isFinishing)
    }
}
