/*
 * Handles Firebase Cloud Messaging events: incoming messages and refreshed registration tokens.
 * onMessageReceived logs the sender and the data payload. When a message carries a notification
 * payload, it passes the body to sendNotification, which posts a system notification that reopens
 * MainActivity when tapped. Token refreshes go to sendRegistrationToServer, which only writes a
 * log line.
 */
package com.telvodor

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // handleNow runs only when the data map has at least one entry, and it only logs.
        if (!remoteMessage.getData().isEmpty()) handleNow()
        Log.d(TAG, "Message data payload: " + remoteMessage.getData())

        // Check if message contains a notification payload.
        val notification =remoteMessage.getNotification()
        if (notification != null) {
            Log.d(TAG,"Message Notification Body: "+notification.body);
            sendNotification(notification.body)
        }
    }
    override fun onNewToken(token: String) {
        // The token itself is not logged.
        Log.d(TAG, "Refreshed token")

        sendRegistrationToServer(token)
    }


    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }


    private fun sendRegistrationToServer(token: String?) {
        // TODO: Implement this method to send token to your app server.
        Log.d(TAG, "sendRegistrationTokenToServer()")
    }
    /**
     * Create and show a simple notification containing the given message.
     */
    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the pending intent be used once; request code 0 is shared by every
        // notification built here.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT
        )

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.cc)
            .setContentTitle("أدعية الشيخ الشعراوى")
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The fixed id 0 means each new notification replaces the one still shown.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {

        private val TAG = "MyFirebaseMsgService"
    }
}
