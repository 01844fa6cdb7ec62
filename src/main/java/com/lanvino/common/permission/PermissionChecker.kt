package com.lanvino.common.permission

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class PermissionChecker(private val context: Context) {
    /** Whether the app may post notifications at all. */
    val postNotification: Boolean
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
