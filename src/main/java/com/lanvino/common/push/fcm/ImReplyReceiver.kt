/*
 * Builds the broadcast intent behind a notification's reply action and handles it when it fires.
 * The creator stores the conversation and notification ids under the keys here, which the receiver
 * reads back before it adds the typed text as the user's own message.
 */
package com.lanvino.common.push.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log

/**
 * Both keys are private to this file, so the creator and the receiver have to stay together here
 * to agree on them.
 */
private const val EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID"
private const val EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID"

class ReplyToOneOnOneConversationFromNotificationIntentCreator(private val context: Context) {
    fun createBroadcastIntent(conversationId: ConversationId.OneOnOneId, notificationId: Int): Intent =
        Intent(context, ImReplyReceiver::class.java)
            .putExtra(EXTRA_CONVERSATION_ID, conversationId.id)
            .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
}

/** Sends the reply typed in an IM notification as the user's message in that conversation. */
class ImReplyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val text = RemoteInput.getResultsFromIntent(intent)?.getCharSequence("REMOTE_INPUT_KEY")
        Log.d("ImReplyReceiver: reply $text")
        // A null or blank reply leaves the conversation and the notification untouched.
        if (text.isNullOrBlank()) return
        val imData = BriaGraph.getImData()
        val conversation = imData.getConversation(intent.getLongExtra(EXTRA_CONVERSATION_ID, -1)) ?: return
        imData.addMessage(conversation, text.toString(), false)
        // Outgoing text adds no unread, and marking the conversation read then zeroes the count
        // and removes the notification.
        markImConversationAsRead(conversation.id, intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0))
    }
}
