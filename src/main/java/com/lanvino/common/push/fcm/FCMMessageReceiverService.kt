/*
 * Handles Firebase data pushes for instant messages. The service reads the account and sender from
 * the push data and drops the push if either is missing. It stores the body in a one-on-one
 * conversation (chat rooms get none) and skips snoozed conversations. It then hands off to
 * showImFcmNotification, which strips HTML, turns room invites and file uploads into localized
 * text, and posts the notification. Reply, mark-as-read and snooze actions are attached only when
 * a conversation exists. The notification id also serves as the PendingIntent request code, so
 * each conversation's intents stay separate. toKeyValueString renders a RemoteMessage for logging.
 */
package com.lanvino.common.push.fcm

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import androidx.core.text.HtmlCompat
import com.lanvino.common.BriaApplication
import com.lanvino.common.R
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.notification.NotificationHelper
import com.lanvino.common.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Keys read from RemoteMessage.data; sender is required, nickname and body are optional, and the
 * unread count is parsed as an integer.
 */
private const val MESSAGE_SENDER = "sender"
private const val MESSAGE_NICKNAME = "nickname"
private const val MESSAGE_UNREAD_MESSAGES_NUMBER = "unread-messages"
private const val MESSAGE_BODY = "body"

/**
 * Account that received the push; together with the sender it selects or creates the one-on-one
 * conversation.
 */
private const val USING_ACCOUNT = "account"

/**
 * Extra keys written into the mark-as-read service intent built by
 * addNotificationOptionMarkAsRead.
 */
const val NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_RECEIVED_MESSAGE = "NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_RECEIVED_MESSAGE"
const val NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_MESSAGE = "NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_MESSAGE"
const val NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_TIME = "NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_TIME"
const val NOTIFICATION_MARK_AS_READ_IM_CONVERSATION_ID = "NOTIFICATION_MARK_AS_READ_IM_CONVERSATION_ID"
const val NOTIFICATION_MARK_AS_READ_IM_MESSAGE_TEXT = "NOTIFICATION_MARK_AS_READ_IM_MESSAGE_TEXT"
const val NOTIFICATION_MARK_AS_READ_IM_NOTIFICATION_ID = "NOTIFICATION_MARK_AS_READ_IM_NOTIFICATION_ID"

/**
 * Extra keys for the snooze service intent built by addNotificationOptionSnooze.
 */
internal const val NOTIFICATION_SNOOZE_EXTRA = "NOTIFICATION_SNOOZE_EXTRA"
internal const val NOTIFICATION_SNOOZE_IM_CONVERSATION_ID_EXTRA = "NOTIFICATION_SNOOZE_IM_TEXT_EXTRA"
private const val NOTIFICATION_SNOOZE_IS_GROUP_CHAT = "NOTIFICATION_SNOOZE_IS_GROUP_CHAT"

/**
 * Builds an indented text dump of every message field, the notification block and the data map,
 * for verbose logging; a null receiver yields the literal "null".
 */
internal fun RemoteMessage?.toKeyValueString(): String {
    if (this == null) {
        return "null"
    }

    val sb = StringBuilder()
    sb.append("{\n")
    sb.append("\tmessageId: $messageId\n")
    sb.append("\tmessageType: $messageType\n")
    sb.append("\tfrom: $from\n")
    sb.append("\tto: $to\n")
    sb.append("\tsendTime: $sentTime\n")
    sb.append("\tttl: $ttl\n")
    sb.append("\tpriority: $priority\n")
    sb.append("\toriginalPriority: $originalPriority\n")
    sb.append("\tcollapseKey: $collapseKey\n")

    // notification is a getter on a Java class, so the null check cannot smart-cast it and each
    // access needs !!.
    if (notification != null) {
        sb.append("\tnotification: {\n")
        sb.append("\t\ttitle: ${notification!!.title}\n")
        sb.append("\t\ttitleLocalizationKey: ${notification!!.titleLocalizationKey}\n")
        // contentToString prints the array elements, and prints "null" when the array itself is
        // null.
        sb.append("\t\ttitleLocalizationArgs: ${notification!!.titleLocalizationArgs.contentToString()}\n")
        sb.append("\t\tbody: ${notification!!.body}\n")
        sb.append("\t\tbodyLocalizationKey: ${notification!!.bodyLocalizationKey}\n")
        sb.append("\t\tbodyLocalizationArgs: ${notification!!.bodyLocalizationArgs.contentToString()}\n")
        sb.append("\t\tclickAction: ${notification!!.clickAction}\n")
        sb.append("\t\tsound: ${notification!!.sound}\n")

        sb.append("\t\ticon: ${notification!!.icon}\n")
        sb.append("\t\tcolor: ${notification!!.color}\n")
        sb.append("\t\ttag: ${notification!!.tag}\n")
        sb.append("\t\tchannelId: ${notification!!.channelId}\n")
        sb.append("\t\tdefaultLightSettings: ${notification!!.defaultLightSettings}\n")
        sb.append("\t\tdefaultSound: ${notification!!.defaultSound}\n")
        sb.append("\t\tdefaultVibrateSettings: ${notification!!.defaultVibrateSettings}\n")
        sb.append("\t\teventTime: ${notification!!.eventTime}\n")
        sb.append("\t\timageUrl: ${notification!!.imageUrl}\n")
        sb.append("\t\tlightSettings: ${notification!!.lightSettings.contentToString()}\n")
        sb.append("\t\tlink: ${notification!!.link}\n")
        sb.append("\t\tlocalOnly: ${notification!!.localOnly}\n")
        sb.append("\t\tnotificationCount: ${notification!!.notificationCount}\n")
        sb.append("\t\tnotificationPriority: ${notification!!.notificationPriority}\n")
        sb.append("\t\tsticky: ${notification!!.sticky}\n")
        sb.append("\t\tticker: ${notification!!.ticker}\n")
        sb.append("\t\tvibrateTimings: ${notification!!.vibrateTimings.contentToString()}\n")
        sb.append("\t\tvisibility: ${notification!!.visibility}\n")
        sb.append("\t}\n")
    } else {
        sb.append("\tnotification: null\n")
    }

    sb.append("\t\"data\": {\n")
    // Each data entry goes on its own line; an empty map leaves an empty data block.
    data.entries.forEach {
        sb.append("\t\t${it.key}: ${it.value}\n")
    }

    sb.append("\t}\n}\n")

    return sb.toString()
}

/** Receives IM pushes: stores them in the conversation and posts their notification. */
class FCMMessageReceiverService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The whole payload, including the message body, goes to the verbose log.
        Log.v("onMessageReceived: ${remoteMessage.toKeyValueString()}")
        val data = remoteMessage.data
        val usingAccount = data[USING_ACCOUNT]
        val sender = data[MESSAGE_SENDER]
        // Without both values no conversation can be chosen, so nothing is stored or shown.
        if (usingAccount.isNullOrEmpty() || sender.isNullOrEmpty()) {
            Log.d("onMessageReceived: no account or sender, push dropped")
            return
        }
        val imData = BriaGraph.getImData()
        // A sender whose jid matches a known chat room is treated as a group chat, and group
        // pushes are neither stored nor given a conversation.
        val isMuc = imData.chatRepo.getChatRoomByJid(Jid.fromString(sender)) != null
        val body = data[MESSAGE_BODY]
        // For one-on-one pushes the conversation is fetched or created, and the body is added if
        // present. The unread count is replaced by the pushed value only if it parses: "3" sets 3,
        // while "abc" or a missing key leaves it unchanged.
        val imConversation = if (isMuc) null else imData.getOrCreateConversation(usingAccount, sender).apply {
            body?.let { imData.addMessage(this, it, true) }
            data[MESSAGE_UNREAD_MESSAGES_NUMBER]?.toIntOrNull()?.let { unreadCount = it }
        }
        // snoozedUntil is compared in epoch milliseconds; zero or a past time means not snoozed. A
        // snoozed message is still stored above, but no notification is shown.
        if (imConversation != null && imConversation.snoozedUntil > System.currentTimeMillis()) {
            Log.d("onMessageReceived: conversation ${imConversation.id} is snoozed")
            return
        }
        // The sender fills both accountSendingMessage and senderFullId, and the title falls back
        // to the sender jid when no nickname is sent.
        showImFcmNotification(
            applicationContext, usingAccount, sender, sender, data[MESSAGE_NICKNAME] ?: sender, body,
            remoteMessage.sentTime, isMuc, imConversation, imData
        )
    }
}

/**
 * Builds and posts one IM notification. The title is shown as the content title and also fills the
 * room-invite text. Without imConversation, no reply, mark-as-read or snooze action is added.
 */
fun showImFcmNotification(
    mAppContext: Context,
    usingAccount: String,
    accountSendingMessage: String?,
    senderFullId: String?,
    title: String?,
    message: String?,
    sentTime: Long,
    isMuc: Boolean = false,
    imConversation: ImConversationData?,
    imData: ImData
) {
    Log.v(
        "showImFcmNotification: \n" +
                "usingAccount: $usingAccount\n" +
                "accountSendingMessage: $accountSendingMessage\n" +
                "title: $title\n" +
                "senderFullId: $senderFullId\n" +
                "message: $message\n" +
                "isMuc: $isMuc\n" +
                "imConversation: $imConversation"
    )

    // Rooms share one PendingIntent (request code -4); each one-on-one conversation has its own,
    // its notification id, so FLAG_UPDATE_CURRENT refreshes only that conversation's extras.
    val pendingIntent = if (isMuc) {
        PendingIntent.getActivity(
            BriaApplication.getInstance(), -4,
            getMucNavigationIntent(), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    } else {
        // Falls back to request code -1 when there is no conversation.
        PendingIntent.getActivity(
            BriaApplication.getInstance(), imConversation?.id?.toInt() ?: -1,
            getImNavigationIntent(usingAccount, senderFullId),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    // Rooms and one-on-one chats post to separate notification channels, named by these literal
    // ids.
    val channelId = if (isMuc) "chat_room_channel_id_updated" else "im_channel_id_updated_updated"

    // The fallback used when the room is not found, so every unresolved room shares notification
    // id -4.
    var chatRoomNotificationId: Int = -4

    // Room lookup repeats the jid match the service already did, this time to get the room id.
    if (isMuc && senderFullId != null) {
        val chatRoomData =
            imData.chatRepo.getChatRoomByJid(Jid.fromString(senderFullId))
        Log.d("showImFcmNotification: chatroom id= ${chatRoomData?.id}")
        if (chatRoomData != null) {
            chatRoomNotificationId =
                NotificationHelper.generateChatRoomNotificationId(chatRoomData.id)
        }
    }

    // The conversation id wins; for rooms imConversation is null, so the room-based id is used. A
    // conversation id of 42 gives notification id 42, which is also the request code of every
    // action PendingIntent below.
    val notificationId: Int = imConversation?.id?.toInt() ?: chatRoomNotificationId

    // strip HTML markup from the message text
    var showMessage: String =
        HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    // A non-null pair marks the text as a room invite; its second value is inserted into the
    // localized invite description.
    val pairRoomInvite = ImHelper.parseRoomInvite(showMessage)

    // For an invite, the shown text becomes the localized description built from the title (or an
    // empty string) and pair.second.
    if (pairRoomInvite != null) {
        showMessage = BriaGraph.getApplication()
            .getString(R.string.tJoinRoomInvitationDescription, title ?: "", pairRoomInvite.second)

        Log.v("showImFcmNotification: message is room invite, \n" +
                "name: $pairRoomInvite\n" +
                "showMessage:" + showMessage)
    }


    // This check runs on the text after any invite rewrite; a file-upload message is replaced by a
    // generic localized label.
    if (ImHelper.isMessageFileUpload(showMessage)) {
        showMessage = BriaGraph.getApplication().getString(R.string.tFileMessage)
        Log.v("showImFcmNotification: message is file upload")
    }

    // Actions show in the order they are added: reply, then mark as read, then snooze.
    val builder = NotificationCompat.Builder(mAppContext, channelId)
        .setColor(BriaGraph.getBranding().colorBrandTint.value)
        .setContentIntent(pendingIntent)
        .setContentTitle(title)
        .setContentText(
            showMessage
        )
        .setSmallIcon(R.drawable.ic_stat_notify_im)
        .addNotificationOptionReply(mAppContext, notificationId, imConversation)
        .addNotificationOptionMarkAsRead(
            mAppContext,
            notificationId,
            showMessage,
            imConversation,
            accountSendingMessage,
            usingAccount,
            sentTime
        )
        .addNotificationOptionSnooze(mAppContext, notificationId, imConversation)

    val notificationManager: NotificationManagerCompat = BriaGraph.getNotificationManager()
    // Nothing is posted unless the permission checker reports postNotification. A denied runtime
    // permission also returns silently.
    if (BriaGraph.getPermissionChecker().postNotification) {
        if (ActivityCompat.checkSelfPermission(
                BriaGraph.getApplication(),
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Posting again with the same id replaces the conversation's earlier notification instead
        // of stacking a new one.
        notificationManager.notify(notificationId, builder.build())
    }
}

/**
 * Adds an inline reply action, but only for one-on-one conversations.
 */
private fun NotificationCompat.Builder.addNotificationOptionReply(
    mAppContext: Context,
    notificationId: Int,
    imConversation: ImConversationData?
): NotificationCompat.Builder {
    if (imConversation == null)
        return this

    // The broadcast intent comes from the reply use case and carries the conversation id and
    // notification id.
    val broadcastIntent = BriaGraph.useCaseReplyToOneOnOneConversationFromNotificationIntentCreator()
        .createBroadcastIntent(ConversationId.OneOnOneId(imConversation.id), notificationId)

    // The text the user types is returned in the RemoteInput results under this key.
    val remoteInput = RemoteInput.Builder("REMOTE_INPUT_KEY")
        .setLabel(mAppContext.getString(R.string.tReplyLabel))
        .build()

    // FLAG_MUTABLE is needed so the system can add the typed RemoteInput text to the intent; an
    // immutable intent could not carry the reply.
    val replyPendingIntent = PendingIntent.getBroadcast(
        mAppContext, notificationId, broadcastIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )

    val action = NotificationCompat.Action.Builder(
        R.drawable.ic_reply, mAppContext.getString(R.string.tReply), replyPendingIntent
    )
        .addRemoteInput(remoteInput)
        .setAllowGeneratedReplies(true)
        .build()

    addAction(action)
    return this
}

private fun NotificationCompat.Builder.addNotificationOptionSnooze(
    mAppContext: Context, notificationId: Int, imConversation: ImConversationData?
): NotificationCompat.Builder {
    if (imConversation == null)
        return this
    // Targets the module's service class with the snooze action string, and carries the
    // notification id and conversation id.
    val intent = Intent(mAppContext, ModuleClassFinder.getInstance().serviceClass).apply {
        action = "NOTIFICATION_SNOOZE"
        putExtra(NOTIFICATION_SNOOZE_EXTRA, notificationId)
        putExtra(NOTIFICATION_SNOOZE_IM_CONVERSATION_ID_EXTRA, imConversation.id)
        // Always false here, because this action is added only for one-on-one conversations.
        putExtra(NOTIFICATION_SNOOZE_IS_GROUP_CHAT, false)
    }

    // This uses the same request code and service class as mark-as-read, but the action strings
    // differ, so the two PendingIntents do not replace each other.
    val pendingIntent = PendingIntent.getService(
        mAppContext, notificationId, intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    val text = mAppContext.getString(R.string.tSnooze)
    val action = NotificationCompat.Action.Builder(
        R.drawable.ic_snooze,
        "$text P",
        pendingIntent
    ).build()

    addAction(action)
    return this
}

private fun NotificationCompat.Builder.addNotificationOptionMarkAsRead(
    mAppContext: Context,
    notificationId: Int,
    messageText: String,
    imConversation: ImConversationData?,
    accountSendingMessage: String?,
    accountReceivingMessage: String?,
    sentTime: Long
): NotificationCompat.Builder {
    if (imConversation == null)
        return this

    // Service intent carrying what is needed to mark the message read: the conversation and
    // notification ids, the text, both accounts and the send time.
    val intent = Intent(mAppContext, ModuleClassFinder.getInstance().serviceClass).apply {
        action = "NOTIFICATION_FCM_MARK_AS_READ"
        putExtra(NOTIFICATION_MARK_AS_READ_IM_CONVERSATION_ID, imConversation.id)
        putExtra(NOTIFICATION_MARK_AS_READ_IM_NOTIFICATION_ID, notificationId)
        // This is the displayed text after HTML stripping and any rewrite, not the raw push body.
        putExtra(NOTIFICATION_MARK_AS_READ_IM_MESSAGE_TEXT, messageText)
        putExtra(
            NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_RECEIVED_MESSAGE,
            accountReceivingMessage
        )
        putExtra(NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_MESSAGE, accountSendingMessage)
        // sentTime is the RemoteMessage send time in epoch milliseconds.
        putExtra(NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_TIME, sentTime)
    }

    val pendingIntent = PendingIntent.getService(
        mAppContext,
        notificationId,
        intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    val text = mAppContext.getString(R.string.tMarkAsRead)
    val action = NotificationCompat.Action.Builder(
        R.drawable.ic_mark_as_read,
        text,
        pendingIntent
    ).build()

    addAction(action)
    return this
}

/**
 * Opens the main activity for one conversation. Account "a@x" with sender "b@y" gives the
 * participants extra "XMPP|a@x|b@y"; a null sender is written as the text "null".
 */
private fun getImNavigationIntent(usingAccount: String, senderFullId: String?): Intent {
    return Intent(
        BriaApplication.getInstance(),
        ModuleClassFinder.getInstance().mainActivityClass
    )
        .apply {
            action = "ACTION_UNREAD_FCM_IM"
            putExtra(
                "UNREAD_FCM_IM_PARTICIPANTS_EXTRA",
                "XMPP|" + usingAccount + "|" + senderFullId
            )
            putExtra("FCM_IM_ACCOUNT_OBSERVED", usingAccount)
        }
}

/**
 * Room notifications open the main activity with only an action and no extras, so every room
 * shares this one intent.
 */
private fun getMucNavigationIntent(): Intent {
    return Intent(
        BriaApplication.getInstance(),
        ModuleClassFinder.getInstance().mainActivityClass
    )
        .apply {
            action = "ACTION_UNREAD_FCM_MUC"
        }
}
