package com.lanvino.common.push.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.service.notification.StatusBarNotification
import com.google.firebase.messaging.RemoteMessage
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Hands the app's real FCMMessageReceiverService a push, the part FCM plays. */
fun push(vararg data: Pair<String, String?>) {
    val message = RemoteMessage.Builder("x@fcm.googleapis.com")
    data.forEach { (key, value) -> value?.let { message.addData(key, it) } }
    Robolectric.buildService(FCMMessageReceiverService::class.java).create().get().onMessageReceived(message.build())
}

fun grantNotifications() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")

fun notifications(): List<StatusBarNotification> =
    RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java).activeNotifications.toList()

/**
 * Sends the PendingIntent as the system would, then runs what it started: Robolectric records a
 * started service or activity, and delivers a broadcast on the main looper. Gives the activity.
 */
fun fire(pendingIntent: PendingIntent, fillIn: Intent? = null): MainActivity? {
    val app = RuntimeEnvironment.getApplication()
    pendingIntent.send(app, 0, fillIn)
    shadowOf(Looper.getMainLooper()).idle()
    shadowOf(app).nextStartedService?.let {
        Robolectric.buildService(ImNotificationActionService::class.java, it).create().startCommand(0, 1)
    }
    return shadowOf(app).nextStartedActivity?.let { Robolectric.buildActivity(MainActivity::class.java, it).setup().get() }
}

fun conversation(account: String, sender: String) = BriaGraph.getImData().getOrCreateConversation(account, sender)

/** Types the text into the notification's reply action and sends it. */
fun reply(action: Notification.Action, text: String) {
    val results = Bundle().apply { putCharSequence("REMOTE_INPUT_KEY", text) }
    fire(action.actionIntent, Intent().also { RemoteInput.addResultsToIntent(action.remoteInputs, it, results) })
}
