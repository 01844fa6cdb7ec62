/*
 * Drives the actions of a one-on-one IM notification as the system would and checks their effect
 * on ImData and on the notification shade. Setup posts one push from bob with three unread
 * messages; each test then replies, marks it read, snoozes or taps it, and the last test taps a
 * chat-room notification.
 */
package com.lanvino.common.push.fcm

import android.widget.TextView
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImMessage
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImNotificationActionsTest {
    /**
     * Lazy, so it looks up bob's conversation only after setUp's push has created it.
     */
    private val bob by lazy { conversation("alice@example.com", "bob@example.com") }

    @Before
    fun setUp() {
        grantNotifications()
        // The unread-messages field sets the unread count to 3, though only one message is stored.
        push("account" to "alice@example.com", "sender" to "bob@example.com", "body" to "Hi", "unread-messages" to "3")
    }

    /**
     * Matches by title prefix, so "Snooze" finds the action titled "Snooze P".
     */
    private fun action(title: String) = notifications().single().notification.actions.first { it.title.startsWith(title) }

    @Test
    fun replySendsOwnMessageAndReads() {
        reply(action("Reply"), "On my way")

        // The reply is stored as the user's own message after the pushed one.
        assertEquals(listOf(ImMessage("Hi", true), ImMessage("On my way", false)), bob.messages)
        assertEquals(0, bob.unreadCount)
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun emptyReplyChangesNothing() {
        reply(action("Reply"), "")

        assertEquals(listOf(ImMessage("Hi", true)), bob.messages)
        assertEquals(3, bob.unreadCount)
        assertEquals(1, notifications().size)
    }

    @Test
    fun markAsReadClearsUnreadAndNotification() {
        fire(action("Mark as read").actionIntent)

        assertEquals(0, bob.unreadCount)
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun snoozeSilencesTheNextPush() {
        fire(action("Snooze").actionIntent)
        assertTrue(notifications().isEmpty())

        // This push arrives within the snooze hour, so the message is stored but nothing is
        // posted.
        push("account" to "alice@example.com", "sender" to "bob@example.com", "body" to "Still there?")

        assertTrue(notifications().isEmpty())
        assertEquals("Still there?", bob.messages.last().text)
    }

    @Test
    fun tapOpensTheConversation() {
        // The tap has to start MainActivity, so fire returns a non-null activity.
        val activity = fire(notifications().single().notification.contentIntent)!!

        assertEquals("bob@example.com\n< Hi", activity.findViewById<TextView>(R.id.main_text).text.toString())
        // Opening the conversation marks it read and cancels its notification.
        assertEquals(0, bob.unreadCount)
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun tapOnChatRoomShowsJoinedRooms() {
        BriaGraph.getImData().chatRepo.chatRooms.add(ChatRoom(2, Jid.fromString("team@rooms.example.com")))
        push("account" to "alice@example.com", "sender" to "team@rooms.example.com", "body" to "Hello room")

        val room = notifications().first { it.notification.channelId == "chat_room_channel_id_updated" }
        val activity = fire(room.notification.contentIntent)!!

        assertEquals("team@rooms.example.com", activity.findViewById<TextView>(R.id.main_text).text.toString())
    }
}
