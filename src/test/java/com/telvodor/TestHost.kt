package com.telvodor

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer

// Runs the app as the host does: from the manifest's launcher, by taps and keys.

/** Every track gets this length, as the host's media framework reports it. */
const val TRACK_MS = 125000

/** Sounds get [TRACK_MS]; animation frames wait for the clock, as on a device. */
fun prepareHost() {
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(TRACK_MS, 0) }
    ShadowChoreographer.setPaused(true)
}

fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

/** Runs one frame, and with it what waits for the window to be laid out. */
fun frame() = idle(ShadowChoreographer.getFrameDelay().toMillis())

/** Starts the activity that [intent] names, up to its first frame. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> start(intent: Intent): ActivityController<T> {
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
    frame()
    return controller
}

fun launchApp(): ActivityController<SPLASH> {
    val app = RuntimeEnvironment.getApplication()
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

fun openList(): ActivityController<MainActivity> {
    val splash = launchApp().get()
    splash.findViewById<View>(R.id.icon_play).performClick()
    idle(300)
    return start(splash.nextStarted()!!)
}

/** The row at [position] as the list's adapter makes it. */
fun MainActivity.row(position: Int): View {
    val list = findViewById<ListView>(R.id.list)
    return list.adapter.getView(position, null, list)
}

fun openPlayer(id: Int): ActivityController<Main2Activity> {
    val list = openList().get()
    list.row(id).findViewById<View>(R.id.lay).performClick()
    return start(list.nextStarted()!!)
}

/** The control that shows [text], as a user finds it. */
fun Activity.control(text: String): View {
    val found = ArrayList<View>()
    window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.single { it is TextView && it.text == text }
}

fun Activity.pressBack() {
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
}
