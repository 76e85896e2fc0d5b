/*
 * Splash screen that attaches three entry animations to layouts, then schedules staggered flip
 * animations of the play icon and three images by delay from onCreate. Tapping the play icon plays
 * a click sound, flips it and opens MainActivity after 300 ms. Other methods taking a View either
 * share app text or open store pages with ACTION_VIEW. The single clickSound player is created in
 * onCreate, started by every click handler and released in onDestroy. Back must be pressed twice
 * within 2000 ms to leave.
 */
package com.telvodor

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class SPLASH : AppCompatActivity() {
    /**
     * Every click handler starts this with !!, so they expect MediaPlayer.create in onCreate to
     * have returned a player.
     */
    var clickSound: MediaPlayer? = null
    /**
     * Reused as a holder while loading three animations, so after onCreate it only references the
     * last one loaded, ttf.
     */
    lateinit var animation: Animation
    lateinit var openAnimation: Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unspecified leaves the choice of orientation to the system.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_splash)

        clickSound = MediaPlayer.create(this, R.raw.openn)

        animation = AnimationUtils.loadAnimation(this, R.anim.downtoup)
        findViewById<LinearLayout>(R.id.ls_3).setAnimation(animation)
        // loadAnimation returns a new instance each call, so reassigning animation leaves the
        // animation already set on ls_3 untouched.
        animation = AnimationUtils.loadAnimation(this, R.anim.uptodown)
        findViewById<LinearLayout>(R.id.ls_1).setAnimation(animation)
        animation = AnimationUtils.loadAnimation(this, R.anim.ttf)
        findViewById<LinearLayout>(R.id.ls_2).setAnimation(animation)
        openAnimation = AnimationUtils.loadAnimation(this, R.anim.open)

        // Each delay counts from this post in onCreate, not from the previous flip, so timings
        // overlap freely: this 500 ms flip at 1100 ms ends exactly when the ads_3 flip starts at
        // 1600 ms.
        Handler().postDelayed({
            // Five keyframes give four equal intervals, and the repeated 0 holds the view still
            // for the last one; at 500 ms each interval is 125 ms.
            val animator: ObjectAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.icon_play),
                    "rotationX", -30f,55f, -15f, 0f, 0f
                )
            animator.setDuration(500)
            animator.start()
        }, 1100)

        Handler().postDelayed({
            val animator: ObjectAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ads_3)
                    , "rotationX", -30f,55f, -15f, 0f, 0f
                )
            animator.setDuration(800)
            animator.start()
        }, 1600)

        Handler().postDelayed({
            val animator: ObjectAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.ads_2),
                    "rotationX", -30f,55f, -15f, 0f, 0f
                )
            animator.setDuration(800)
            animator.start()
        }, 2500)

        Handler().postDelayed({
            val animator: ObjectAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.ads_1),
                    "rotationX", -30f,55f, -15f, 0f, 0f
                )
            animator.setDuration(800)
            animator.start()
        }, 3500)

        /////////  finally animation
        Handler().postDelayed({
            val animator: ObjectAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.icon_play),
                    "rotationX", -30f,55f, -15f, 0f, 0f
                )
            animator.setDuration(800)
            // A repeat count of 2 means three runs in total, 2400 ms, so this flip ends about 7400
            // ms after onCreate.
            animator.setRepeatCount(2)
            animator.start()
        }, 5000)

        /////////          Skip page
        findViewById<ImageView>(R.id.icon_play).setOnClickListener {
                // Reuses the one shared player, so a tap during playback restarts nothing and just
                // continues the current sound.
                clickSound!!.start()
                val animator: ObjectAnimator =
                    ObjectAnimator.ofFloat(
                        findViewById<ImageView>(R.id.icon_play),
                        "rotationX", -30f,55f, -15f, 0f, 0f
                    )
                animator.setDuration(300)
                animator.start()
                // The 300 ms delay matches the flip duration so the flip finishes before
                // MainActivity opens; the splash is not finished, so back from MainActivity
                // returns here.
                Handler().postDelayed({
                    val intent = Intent(this,MainActivity::class.java)
                    startActivity(intent)
                }, 300)
            }

    }

    /////////      share the app link
    fun lshare(view: View) {
        clickSound!!.start()
        // A plain-text ACTION_SEND lets the user pick any app that accepts shared text.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        val text = """*أدعية الشيخ الشعراوى*
https://play.google.com/store/apps/details?id=com.telvodor"""
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(shareIntent)
    }

    fun lmore(view: View) {
        clickSound!!.start()
        // ACTION_VIEW on an https address opens whichever app handles it, the store app or a
        // browser.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data= Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
        startActivity(intent)
    }

    fun lrate(view: View) {
        clickSound!!.start()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.telvodor")
        startActivity(intent)
    }

    /**
     * Same pattern as lrate, differing only in which store listing opens.
     */
    fun ads_1(view: View) {
        clickSound!!.start()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=prayers.toubar1")
        startActivity(intent)
    }

    fun ads_2(view: View) {
        clickSound!!.start()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=qurancareem.hassansaleh")
        startActivity(intent)
    }

    fun ads_3(view: View) {
        clickSound!!.start()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.naqshbandi")
        startActivity(intent)
    }


    /////////            pressed two times to exit the application
        private var doubleBackToExitPressedOnce = false

    /**
     * The first press sets the flag and shows the toast; a second press within 2000 ms reaches
     * super and leaves, while a press after 2500 ms starts over with the toast.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

        // Clears the flag 2000 ms later on the main thread, closing the window for the second
        // press.
        Handler(Looper.getMainLooper()).postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player's native resources; the safe call covers the case where create
        // returned null.
        clickSound?.release()
    }

}
