/*
 * Sets up the two notification channels and maps chat-room ids to notification ids.
 */
package com.lanvino.common.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.lanvino.common.R

object NotificationHelper {
    // Chat-room ids count down from here, clear of the one-on-one ids (small positive numbers)
    // and the fixed ids -1 and -4.
    private const val CHAT_ROOM_NOTIFICATION_ID_BASE = -1000

    /**
     * Room 7 gets -1007; ids wrap every million, so non-negative room ids land between -1000 and
     * -1_000_999.
     */
    @JvmStatic
    fun generateChatRoomNotificationId(id: Long): Int = CHAT_ROOM_NOTIFICATION_ID_BASE - (id % 1_000_000).toInt()

    @JvmStatic
    fun createNotificationChannels(context: Context) {
        // Creating an already existing channel id again only updates its name, so the importance
        // set here applies only to newly created channels.
        context.getSystemService(NotificationManager::class.java).createNotificationChannels(
            listOf(
                NotificationChannel(
                    "im_channel_id_updated_updated", context.getString(R.string.tImChannel),
                    NotificationManager.IMPORTANCE_HIGH
                ),
                NotificationChannel(
                    "chat_room_channel_id_updated", context.getString(R.string.tChatRoomChannel),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        )
    }
}
