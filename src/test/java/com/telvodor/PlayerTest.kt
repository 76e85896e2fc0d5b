/*
 * Opens Main2Activity on a chosen track through splash and list, as a user does. Checks playback,
 * the play, next and previous buttons with wrap-around over the 23 tracks, and seeking. Also
 * covers the back path with its interstitial, audio focus handling and the end of the thread that
 * polls the position. Every track reports TRACK_MS, 125000 ms, and the clock moves only through
 * idle and frame, so times and wraps have fixed numbers.
 */
package com.telvodor

import android.content.Context
import android.media.AudioManager
import android.os.Message
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer.State

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Before
    fun host() = prepareHost()

    private fun Main2Activity.title() = findViewById<TextView>(R.id.rr).text.toString()
    private fun Main2Activity.titleOf(id: Int) = resources.getStringArray(R.array.asmaa)[id]
    /**
     * A track counts as playing when index, title and sound agree with it and the seek bar's range
     * equals the track length.
     */
    private fun Main2Activity.playing(id: Int) {
        assertEquals(id, index)
        assertEquals(titleOf(id), title())
        assertTrue(sound!!.isPlaying)
        assertEquals(TRACK_MS, findViewById<SeekBar>(R.id.sek).max)
    }

    @Test
    fun playsTheTappedTrackAndShowsItsTimes() {
        val player = openPlayer(3).get()
        player.playing(3)
        // Moves the clock until the position reaches 65500 ms; the sleep gives the polling thread,
        // which runs on real time, a chance to post the position, and frame applies it.
        idle(65500 - player.sound!!.currentPosition.toLong())
        Thread.sleep(1500)
        frame()
        assertTrue(player.findViewById<SeekBar>(R.id.sek).progress >= 65500)
        // 65500 ms shows as 1:05 elapsed, and 125000 − 65500 = 59500 ms as -0:59, so seconds are
        // cut down rather than rounded.
        assertEquals("1:05", player.findViewById<TextView>(R.id.a2).text)
        assertEquals("-0:59", player.findViewById<TextView>(R.id.a3).text)
    }

    @Test
    fun playButtonPausesAndResumes() {
        val player = openPlayer(0).get()
        val button = player.findViewById<View>(R.id.btn_play)
        button.performClick()
        assertFalse(player.sound!!.isPlaying)
        assertEquals(R.drawable.ic_player, shadowOf(button.background).createdFromResId)
        button.performClick()
        assertTrue(player.sound!!.isPlaying)
        assertEquals(R.drawable.ic_pause, shadowOf(button.background).createdFromResId)
        // Paused, then moved on: the next track plays, and the first tap pauses it.
        button.performClick()
        player.findViewById<View>(R.id.btn_next).performClick()
        button.performClick()
        assertFalse(player.sound!!.isPlaying)
    }

    @Test
    fun nextMovesOnAndWrapsAfterTheLast() {
        val player = openPlayer(21).get()
        player.findViewById<View>(R.id.btn_next).performClick()
        // From 21, next reaches 22, the last of 23, then wraps to 0.
        player.playing(22)
        player.findViewById<View>(R.id.btn_next).performClick()
        player.playing(0)
    }

    @Test
    fun previousGoesBackAndWrapsBeforeTheFirst() {
        val player = openPlayer(1).get()
        player.findViewById<View>(R.id.btn_before).performClick()
        player.playing(0)
        player.findViewById<View>(R.id.btn_before).performClick()
        player.playing(22)
    }

    @Test
    fun aFinishedTrackMovesOnAndWraps() {
        val player = openPlayer(21).get()
        // Idling one full track length completes it, and the player advances as next does: 22,
        // then 0.
        idle(TRACK_MS.toLong())
        player.playing(22)
        idle(TRACK_MS.toLong())
        player.playing(0)
    }

    @Test
    fun onlyADragSeeks() {
        val player = openPlayer(0).get()
        val bar = player.findViewById<SeekBar>(R.id.sek)
        // Only a change marked as coming from the user seeks the player.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30000, true)
        frame()
        assertEquals(30000, player.sound!!.currentPosition)
        // The polling handler carries the position in what; applying 90000 moves the bar but must
        // not seek, leaving the sound near 30000.
        player.handler.handleMessage(Message().apply { what = 90000 })
        frame()
        assertEquals(90000, bar.progress)
        assertTrue(player.sound!!.currentPosition < 31000)
    }

    @Test
    fun backStopsShowsTheAdAndFinishes() {
        // Both the on-screen Back control and the system back key must take the same path.
        for (leave in listOf<(Main2Activity) -> Unit>({ it.control("Back").performClick() }, { it.pressBack() })) {
            val player = openPlayer(0).get()
            var shown = 0
            // The app's listener is replaced, so each close is counted once and no reload follows.
            player.mInterstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() { shown++ }
            }
            leave(player)
            assertEquals(State.STOPPED, shadowOf(player.sound).state)
            assertEquals(1, shown)
            assertTrue(player.isFinishing)
        }
    }

    @Test
    fun audioFocusChangesActAsTheCodeSays() {
        val (controller, polling) = openPolled()
        val player = controller.get()
        val audio = player.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The activity itself is the focus listener, and it asks for full gain.
        val focus = shadowOf(audio).lastAudioFocusRequest
        assertSame(player, focus.listener)
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.durationHint)
        val sound = shadowOf(player.sound)
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.1f, sound.leftVolume)
        assertTrue(player.sound!!.isPlaying)
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(State.PAUSED, sound.state)
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(1.0f, sound.leftVolume)
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        // Permanent loss releases the player, which also ends the polling thread.
        assertEquals(State.END, sound.state)
        assertEnds(polling)
        // The released player is let go, so leaving afterwards still works.
        player.pressBack()
        assertTrue(player.isFinishing)
        controller.destroy()
    }

    /** Opens the player on the first track, with the thread that polls its position. */
    private fun openPolled(): Pair<ActivityController<Main2Activity>, Thread> {
        val before = Thread.getAllStackTraces().keys
        val controller = openPlayer(0)
        // New threads whose stack runs in Main2Activity or its nested classes are taken as the
        // polling thread; single() requires exactly one.
        val polling = Thread.getAllStackTraces().keys.minus(before)
            .filter { thread -> thread.stackTrace.any { it.className.startsWith(Main2Activity::class.java.name) } }
        return controller to polling.single()
    }

    private fun assertEnds(thread: Thread) {
        // Waits at most three seconds for the thread to stop.
        thread.join(3000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun leavingReleasesThePlayerAndEndsItsPolling() {
        val (controller, polling) = openPolled()
        val sound = shadowOf(controller.get().sound)
        controller.pause().stop().destroy()
        assertEquals(State.END, sound.state)
        assertEnds(polling)
    }

    @Test
    fun loadsAnAdOnCreate() {
        // nativeAd is a static field kept between activities, so it is cleared first to see this
        // opening's ad.
        AdmobAds.nativeAd = null
        val player = openPlayer(0).get()
        assertSame(player, AdmobAds.nativeAd!!.context)
        assertNotNull(AdmobAds.nativeAd!!.request)
    }
}
