/*
 * Plays a list of raw audio tracks one at a time, showing the track title, a seek bar and elapsed
 * and remaining time. onCreate takes the start index from the launching intent, starts one
 * MediaPlayer, requests audio focus and starts a background thread. That thread posts the playback
 * position each second to a main-thread handler, which refreshes the seek bar and labels. next,
 * previous and the completion callback reuse the same player: each resets it, loads the track at
 * the new index and wraps at either end of the list. Audio focus changes pause, duck or release
 * the player, and leaving the screen stops playback and may show an interstitial ad.
 */
package com.telvodor

import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.content.Context
import android.view.View
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import kotlinx.android.synthetic.main.activity_main2.*

class Main2Activity : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {
    // The single player reused for every track; it becomes null after permanent focus loss or
    // onDestroy, and the polling thread keeps running only while it is non-null.
    var sound: MediaPlayer? = null
    // One position shared by tracks and names, so both arrays must list the tracks in the same
    // order.
    var index =0
    var names: Array<String>? = null

    // The order here is the playback order that next, previous and completion step through.
    var tracks = arrayOf(R.raw.a1,R.raw.a2,R.raw.a3,R.raw.a4,R.raw.a5,R.raw.a6,
            R.raw.a7,R.raw.a8,R.raw.a9,R.raw.a10
            ,R.raw.a11,R.raw.a12,R.raw.a13,R.raw.a14,R.raw.a15,R.raw.a16,R.raw.a17,R.raw.a18
            ,R.raw.a19,R.raw.a20,R.raw.a21,R.raw.a22,R.raw.a24)

    // Length of the current track in milliseconds; the handler subtracts the position from it to
    // get the remaining time.
    private var totalTime = 0
    // Built on the main thread, so handleMessage runs there and may touch views; msg.what carries
    // the position in milliseconds.
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val currentPosition = msg.what
            sek.progress = currentPosition
            val elapsedTime = createTimeLabel(currentPosition)
            a2.text = elapsedTime
            val remainingTime = createTimeLabel(totalTime - currentPosition)
            // Example: totalTime 200000 and position 65000 give "1:05" elapsed and "-2:15"
            // remaining.
            a3.text = "-$remainingTime"
        }
    }
    lateinit var mInterstitialAd: InterstitialAd
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main2)

        AdmobAds.loadNativeAds(this, null)


        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                requestNewInterstitial()

            }
        }
        requestNewInterstitial()

        val bundle = intent.extras
        // Must be 0..22, or the lookup into tracks throws.
        index = bundle!!.getInt("id")


        // create returns a player that is already prepared, so start can follow with no prepare
        // call, and duration is valid at once.
        sound = MediaPlayer.create(this, tracks[index])
        totalTime = sound!!.duration
        sound!!.start()
        names = resources.getStringArray(R.array.asmaa)
        rr.text = names!![index]
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        btn_next.setOnClickListener { next() }
        btn_before.setOnClickListener { previous() }

        // Chaining completion to playNext keeps playback moving through the list without user
        // input.
        sound!!.setOnCompletionListener { playNext() }


        // The seek bar counts milliseconds, so a progress value can go straight to seekTo.
        sek.max = totalTime
        sek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; the handler's updates arrive with fromUser false,
                // so they do not feed back into the player.
                if (fromUser) sound!!.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })


        // Posts the playback position to the handler once a second
        Thread(Runnable {
            // Once a second this sends the current position while sound is non-null: until the
            // screen is destroyed or audio focus is lost for good.
            while (sound != null) {
                try {
                    val message = Message()
                    message.what = sound!!.currentPosition
                    handler.sendMessage(message)
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                }
            }
        }).start()


    }

    // Splits milliseconds into minutes and zero-padded seconds. For example, 65000 gives min 1 and
    // sec 5, which becomes "1:05", and 600000 gives "10:00". Minutes have no upper cap.
    fun createTimeLabel(time: Int): String {
        val min = time / 1000 / 60
        val sec = time / 1000 % 60
        var timeLabel = "$min:"
        if (sec < 10) timeLabel += "0"
        timeLabel += sec
        return timeLabel
    }

    // Takes a View only so it can serve as a click handler; the view itself is not used.
    fun play(view: View) {
        // The player's own state decides, since next, previous and a loss of focus change it too.
        if (sound!!.isPlaying) {
            sound!!.pause()
            btn_play.setBackgroundResource(R.drawable.ic_player)
        } else {
            sound!!.start()
            btn_play.setBackgroundResource(R.drawable.ic_pause)
        }
    }
    
    fun next() {
        sound!!.stop()
        totalTime = 0
        try {
            // At index 22 this goes to 23. Reading names or tracks with that index throws before
            // reset(), which sends control to the wrap-around branch.
            index++
            rr.text = names!![index]
            val afd = resources.openRawResourceFd(tracks[index])

            totalTime = sound!!.duration
            sek.max = sound!!.duration
            // reset returns the player to the idle state, the only state that accepts
            // setDataSource. prepare must then finish before start, and duration is read again
            // after prepare to get the new track's length.
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            totalTime = sound!!.duration
            sek.max = sound!!.duration

            btn_play.setBackgroundResource(R.drawable.ic_pause)
            // Closed only after setDataSource and prepare, once the player has read from the
            // descriptor.
            afd.close()
        } catch (e: Exception) {
            // Past the last track: wrap around to the first one
            index = 0
            rr.text = names!![index]
            val afd = resources.openRawResourceFd(tracks[index])
            totalTime = sound!!.duration
            sek.max = sound!!.duration
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            totalTime = sound!!.duration
            sek.max = sound!!.duration

            btn_play.setBackgroundResource(R.drawable.ic_pause)
            afd.close()
        }
    }

    // Called on completion, so there is no stop() first. The wrap-around is the same as in
    // next().
    private fun playNext() {
        totalTime = 0
        try {
            // Runs from the completion callback, so the player has already stopped by itself.
            index++
            rr.text = names!![index]
            val afd = resources.openRawResourceFd(tracks[index])
            totalTime = sound!!.duration
            sek.max = sound!!.duration
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            totalTime = sound!!.duration
            sek.max = sound!!.duration

            btn_play.setBackgroundResource(R.drawable.ic_pause)
            afd.close()
        } catch (e: Exception) {
            index = 0
            rr.text = names!![index]
            val afd = resources.openRawResourceFd(tracks[index])
            totalTime = sound!!.duration
            sek.max = sound!!.duration
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            totalTime = sound!!.duration
            sek.max = sound!!.duration

            btn_play.setBackgroundResource(R.drawable.ic_pause)
            afd.close()
        }
    }



    fun previous() {
        sound!!.stop()
        totalTime = 0
        try {
            // At index 0 this gives -1, so names!![-1] throws and the catch moves to the last
            // track.
            index--
            rr.text = names!![index]

            val afd = resources.openRawResourceFd(tracks[index])
            totalTime = sound!!.duration
            sek.max = sound!!.duration

            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()

            sound!!.start()
            totalTime = sound!!.duration
            sek.max = sound!!.duration

            btn_play.setBackgroundResource(R.drawable.ic_pause)
            afd.close()
        } catch (e: Exception) {
            // Before the first track: wrap around to the last one
            index = tracks.lastIndex
            rr.text = names!![index]

            val afd = resources.openRawResourceFd(tracks[index])
            totalTime = sound!!.duration

            sek.max = sound!!.duration
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()

            sound!!.start()
            totalTime = sound!!.duration
            sek.max = sound!!.duration

            btn_play.setBackgroundResource(R.drawable.ic_pause)
            afd.close()
        }
    }

    // Focus changes arrive here because onCreate passed this activity as the focus listener.
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> if (sound != null) {
                // Brings the volume back up after ducking set it to 0.1.
                sound!!.setVolume(1.0f, 1.0f)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (sound!!.isPlaying) sound!!.stop()
                // After release the player cannot be reused, and setting it to null ends the
                // polling loop.
                sound!!.release()
                sound = null
            }
            // Pauses instead of stopping, so play can resume at the same position.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (sound!!.isPlaying) sound!!.pause()
            // Lowers the volume instead of pausing; a later focus gain brings it back to full.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (sound!!.isPlaying) sound!!.setVolume(0.1f, 0.1f)
        }
    }

    override fun onBackPressed() {
        if (sound?.isPlaying == true) {
            sound!!.stop()
        }
        // Closing a shown ad triggers the listener, which loads a new ad right away.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            finish()
        }
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Calls are null-safe because a permanent focus loss may already have released the player.
        sound?.stop()
        // Releasing and letting go of the player also ends the polling thread.
        sound?.release()
        sound = null

        finish()
    }

    fun back_activity(view: View) {

        if (sound?.isPlaying == true) {
            sound!!.stop()
        }
        // Same exit path as onBackPressed, for use as a click handler.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            finish()
        }
        finish()
    }


    // Called in onCreate and after each ad is closed, so a loaded ad is usually ready for the next
    // exit.
    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder()
                .build()

        mInterstitialAd.loadAd(adRequest)
    }
}
