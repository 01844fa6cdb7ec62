/*
 * Runs a configurable sequence of pushes from system properties and prints every posted
 * notification, then may perform one action on the newest one. The action property is "tap",
 * "read", "snooze" or "reply:text", and the output is either the screen text or the conversation's
 * unread count and messages.
 */
package com.lanvino.common.push.fcm

import android.app.Notification
import android.os.SystemClock
import android.service.notification.StatusBarNotification
import android.widget.TextView
import com.lanvino.voip.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the IM push job under Robolectric, the host here (the README gives the command). Each
 * value may hold several pushes separated by ';', the last value standing for the pushes after it.
 */
@RunWith(RobolectricTestRunner::class)
class PushExample {
    private val values = listOf("account", "sender", "nickname", "body", "unread-messages")
        .associateWith { System.getProperty(it)?.split(';') }

    /**
     * With account "a;b" and body "x", push 1 gets account b and body x; an unset key gives null,
     * which push leaves out.
     */
    private fun value(key: String, push: Int) = values[key]?.let { it[minOf(push, it.lastIndex)] }

    private fun print(posted: StatusBarNotification) {
        val notification = posted.notification
        val tap = shadowOf(notification.contentIntent).savedIntent
        println("notification ${posted.id} on ${notification.channelId}: ${notification.extras.getString(Notification.EXTRA_TITLE)}: " +
            notification.extras.getCharSequence(Notification.EXTRA_TEXT))
        println("  actions: ${notification.actions?.joinToString { it.title } ?: "none"}")
        // Prints the tap intent's action and its extras, each read as a string.
        println("  tap: ${tap.action} ${tap.extras?.keySet()?.associateWith { tap.extras!!.getString(it) }}")
    }

    @Test
    fun run() {
        grantNotifications()
        // The longest value list sets the number of pushes; with no property set, nothing is
        // pushed.
        val pushes = values.values.maxOf { it?.size ?: 0 }
        repeat(pushes) { push ->
            SystemClock.sleep(1000) // pushes a second apart, so the last one posted is the newest
            push(*values.keys.map { it to value(it, push) }.toTypedArray())
        }
        notifications().forEach(::print)

        val action = System.getProperty("action") ?: return
        val last = notifications().maxByOrNull { it.notification.`when` } ?: return println("no notification to act on")
        if (action == "tap") {
            val screen = fire(last.notification.contentIntent)!!.findViewById<TextView>(R.id.main_text).text
            return println("tap shows:\n$screen")
        }
        // The index follows the action order reply, read, snooze; an unknown name gives -1, for
        // which getOrNull finds nothing.
        val index = listOf("reply", "read", "snooze").indexOf(action.substringBefore(':'))
        val chosen = last.notification.actions?.getOrNull(index) ?: return println("the notification has no $action action")
        if (index == 0) reply(chosen, action.substringAfter(':')) else fire(chosen.actionIntent)
        // Reports on the conversation of the last push's account and sender; both have to be set,
        // or the !! throws.
        val conversation = conversation(value("account", pushes - 1)!!, value("sender", pushes - 1)!!)
        println("$action: unread ${conversation.unreadCount}, messages ${conversation.messages}")
        println("notifications left: ${notifications().map { it.id }}")
    }
}
