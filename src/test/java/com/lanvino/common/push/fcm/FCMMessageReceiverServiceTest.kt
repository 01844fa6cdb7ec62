/*
 * Hands FCM data pushes to the app's receiving service under Robolectric and checks the
 * notifications it posts. Each test grants notification permission, pushes through the helper and
 * reads the active notifications back. The cases cover one-on-one and room routing, invite and
 * file texts, the permission gate, a push with no sender and a separate tap intent for each
 * conversation.
 */
package com.lanvino.common.push.fcm

import android.app.Notification
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.notification.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FCMMessageReceiverServiceTest {
    @Before
    fun setUp() = grantNotifications()

    @Test
    fun oneOnOnePushPostsNotificationWithActions() {
        // The sender carries the resource "/phone", and the body carries HTML markup.
        push("account" to "alice@example.com", "sender" to "bob@example.com/phone", "nickname" to "Bob", "body" to "<b>Hi</b> there")

        val posted = notifications().single()
        val extras = posted.notification.extras
        assertEquals("im_channel_id_updated_updated", posted.notification.channelId)
        assertEquals("Bob", extras.getString(Notification.EXTRA_TITLE))
        // Expects the <b> tags stripped, leaving plain text.
        assertEquals("Hi there", extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Actions come in the order reply, mark as read, snooze; PushExample picks them by index
        // in that order.
        assertEquals(listOf("Reply", "Mark as read", "Snooze P"), posted.notification.actions.map { it.title.toString() })
        // The notification id equals the id of the conversation for this account and the full
        // sender, resource included.
        assertEquals(conversation("alice@example.com", "bob@example.com/phone").id.toInt(), posted.id)
    }

    @Test
    fun chatRoomPushUsesRoomChannelAndId() {
        // The room has to be joined in ImData before the push, or the message is not routed as a
        // room message.
        BriaGraph.getImData().chatRepo.chatRooms.add(ChatRoom(7, Jid.fromString("team@rooms.example.com")))

        push("account" to "alice@example.com", "sender" to "team@rooms.example.com/bob", "body" to "Hello room")

        val posted = notifications().single()
        assertEquals("chat_room_channel_id_updated", posted.notification.channelId)
        assertEquals(NotificationHelper.generateChatRoomNotificationId(7), posted.id)
        // Room notifications carry no actions.
        assertNull(posted.notification.actions)
    }

    @Test
    fun roomInviteAndFileUploadGetTheirTexts() {
        push("account" to "alice@example.com", "sender" to "bob@example.com", "nickname" to "Bob",
            "body" to "Join us: xmpp:team@rooms.example.com?join")
        // The body's spaces are trimmed before the file-URL check, and with no nickname the
        // sender's address becomes the title.
        push("account" to "alice@example.com", "sender" to "carol@example.com", "body" to " https://files.example.com/a.jpg ")

        val texts = notifications().associate {
            it.notification.extras.getString(Notification.EXTRA_TITLE) to it.notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        }
        assertEquals("Bob invites you to join team", texts["Bob"])
        assertEquals("File", texts["carol@example.com"])
    }

    @Test
    fun nothingIsPostedWithoutPermission() {
        // Denying POST_NOTIFICATIONS after setUp granted it has to stop every post.
        shadowOf(BriaGraph.getApplication()).denyPermissions("android.permission.POST_NOTIFICATIONS")

        push("account" to "alice@example.com", "sender" to "bob@example.com", "body" to "Hi")

        assertTrue(notifications().isEmpty())
    }

    @Test
    fun pushWithoutSenderIsDropped() {
        push("account" to "alice@example.com", "body" to "Hi")

        assertTrue(notifications().isEmpty())
        // This call creates the first conversation, so id 1 shows that the dropped push created
        // none.
        assertEquals(1L, conversation("alice@example.com", "bob@example.com").id)
    }

    @Test
    fun eachConversationHasItsOwnTapIntent() {
        push("account" to "alice@example.com", "sender" to "bob@example.com", "body" to "Hi")
        push("account" to "alice@example.com", "sender" to "carol@example.com", "body" to "Hello")

        val taps = notifications().map { shadowOf(it.notification.contentIntent).savedIntent }
        assertEquals(
            setOf("XMPP|alice@example.com|bob@example.com", "XMPP|alice@example.com|carol@example.com"),
            taps.map { it.getStringExtra("UNREAD_FCM_IM_PARTICIPANTS_EXTRA") }.toSet()
        )
        // PendingIntents that differ only in their extras are treated as one, so each conversation
        // needs its own.
        assertNotEquals(notifications()[0].notification.contentIntent, notifications()[1].notification.contentIntent)
    }
}
