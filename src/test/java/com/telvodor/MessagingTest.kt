/*
 * Finds the manifest's messaging service and hands it messages and a new token directly.
 * Notifications are checked through the notification manager's shadow, and output through the logs
 * under tag MyFirebaseMsgService.
 */
package com.telvodor

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    /** The service that the manifest declares for messaging events, as the host creates it. */
    @Suppress("UNCHECKED_CAST")
    private fun service(): FirebaseMessagingService {
        val app = RuntimeEnvironment.getApplication()
        val found = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        return Robolectric.setupService(Class.forName(found.serviceInfo.name) as Class<Service>) as FirebaseMessagingService
    }

    private fun logged() = ShadowLog.getLogsForTag("MyFirebaseMsgService").map { it.msg }

    @Test
    fun aNotificationMessageShowsItsBodyAndReplacesTheLast() {
        val service = service()
        val notifications = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A data-only message, with no notification payload, posts nothing and only logs its
        // sender, its data map and the task line.
        service.onMessageReceived(RemoteMessage("sender", mapOf("k" to "v"), null))
        assertEquals(0, notifications.size())
        assertTrue(logged().containsAll(listOf("From: sender", "Message data payload: {k=v}", "Short lived task is done.")))

        service.onMessageReceived(RemoteMessage("sender", emptyMap(), RemoteMessage.Notification("first")))
        service.onMessageReceived(RemoteMessage("sender", emptyMap(), RemoteMessage.Notification("second")))
        // Two notification messages leave one notification, the second, so each post replaces the
        // last rather than adding.
        assertEquals(1, notifications.size())
        val shown = notifications.getNotification(0)
        // The title is fixed whatever the message; only the text comes from the payload's body.
        assertEquals("أدعية الشيخ الشعراوى", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("second", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals(R.drawable.cc, shown.smallIcon.resId)
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        assertTrue(logged().contains("Message Notification Body: second"))
    }

    @Test
    fun aNewTokenIsHandedOnWithoutBeingLogged() {
        service().onNewToken("secret-token")
        // Only these two fixed lines are logged, in this order, and the token text appears in no
        // log at all.
        assertEquals(listOf("Refreshed token", "sendRegistrationTokenToServer()"), logged())
        assertFalse(ShadowLog.getLogs().any { it.msg.contains("secret-token") })
    }
}
