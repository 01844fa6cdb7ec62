/*
 * Keeps conversations in a list searched linearly; messages and unread counts live on each
 * ImConversationData, which addMessage and markAsRead change in place.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImMessage
import com.lanvino.common.controller.im.v2.Jid

/** The app's in-memory IM store: the joined chat rooms and the one-on-one conversations. */
class ImData {
    val chatRepo = ChatRepo()
    private val conversations = mutableListOf<ImConversationData>()

    fun getOrCreateConversation(account: String, participant: String): ImConversationData =
        conversations.find { it.account == account && it.participant == participant }
            ?: ImConversationData(conversations.size + 1L, account, participant).also { conversations.add(it) }

    fun getConversation(id: Long): ImConversationData? = conversations.find { it.id == id }

    fun markAsRead(id: Long) {
        getConversation(id)?.unreadCount = 0
    }

    fun addMessage(conversation: ImConversationData, text: String, incoming: Boolean) {
        conversation.messages.add(ImMessage(text, incoming))
        // Only incoming messages count as unread.
        if (incoming) conversation.unreadCount++
    }

    class ChatRepo {
        val chatRooms = mutableListOf<ChatRoom>()

        fun getChatRoomByJid(jid: Jid): ChatRoom? = chatRooms.find { it.jid.bare == jid.bare }
    }
}
