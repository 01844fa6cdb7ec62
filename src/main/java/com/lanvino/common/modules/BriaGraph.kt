/*
 * Hands out app-wide objects through static getters that Java can call. Branding and ImData are
 * created once and shared, while the permission checker and the reply intent creator are built on
 * each call, all bound to the application context.
 */
package com.lanvino.common.modules

import android.app.Application
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.push.fcm.ReplyToOneOnOneConversationFromNotificationIntentCreator

/** The one place the app's parts are fetched. */
object BriaGraph {
    private val brandingInstance by lazy { Branding() }

    /**
     * Fails with UninitializedPropertyAccessException if called before BriaApplication.onCreate
     * has set the instance.
     */
    @JvmStatic
    fun getApplication(): Application = BriaApplication.getInstance()

    @JvmStatic
    fun getBranding(): Branding = brandingInstance

    @JvmStatic
    fun getNotificationManager(): NotificationManagerCompat = NotificationManagerCompat.from(getApplication())

    @JvmStatic
    fun getPermissionChecker() = PermissionChecker(getApplication())

    @JvmStatic
    fun useCaseReplyToOneOnOneConversationFromNotificationIntentCreator() =
        ReplyToOneOnOneConversationFromNotificationIntentCreator(getApplication())

    @JvmStatic
    fun getImData(): ImData = BriaApplication.getInstance().imData
}
