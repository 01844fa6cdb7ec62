/*
 * Handles the mark-as-read and snooze actions of a notification in a short-lived started service.
 * Each command reads the conversation and notification ids from the intent's extras, updates the
 * shared ImData, cancels the notification and then stops.
 */
package com.lanvino.common.push.fcm

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log

/** How long a snoozed conversation's pushes post no notification. */
const val SNOOZE_PERIOD_MS = 60 * 60 * 1000L

/**
 * Zeroes the unread count, then cancels the notification; an unknown conversation id still cancels
 * it.
 */
internal fun markImConversationAsRead(conversationId: Long, notificationId: Int) {
    BriaGraph.getImData().markAsRead(conversationId)
    BriaGraph.getNotificationManager().cancel(notificationId)
}

/** Does the mark-as-read and snooze actions of an IM notification. */
class ImNotificationActionService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("ImNotificationActionService: ${intent?.action}")
        when (intent?.action) {
            "NOTIFICATION_FCM_MARK_AS_READ" -> markImConversationAsRead(
                intent.getLongExtra(NOTIFICATION_MARK_AS_READ_IM_CONVERSATION_ID, -1),
                intent.getIntExtra(NOTIFICATION_MARK_AS_READ_IM_NOTIFICATION_ID, 0)
            )
            "NOTIFICATION_SNOOZE" -> {
                // Sets snoozedUntil to now plus one hour; the default id -1 finds no conversation,
                // since ids start at 1.
                BriaGraph.getImData().getConversation(intent.getLongExtra(NOTIFICATION_SNOOZE_IM_CONVERSATION_ID_EXTRA, -1))
                    ?.snoozedUntil = System.currentTimeMillis() + SNOOZE_PERIOD_MS
                BriaGraph.getNotificationManager().cancel(intent.getIntExtra(NOTIFICATION_SNOOZE_EXTRA, 0))
            }
        }
        // Stops for this start id and asks not to be restarted if killed.
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
