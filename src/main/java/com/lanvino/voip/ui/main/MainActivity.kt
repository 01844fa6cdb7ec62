/*
 * Opens from notification taps and shows the tapped conversation as text. An ACTION_UNREAD_FCM_IM
 * intent names the account and the sender; the conversation is found or created, marked read, its
 * notification cancelled and its messages listed. A room tap lists the joined rooms, and any other
 * action shows empty text.
 */
package com.lanvino.voip.ui.main

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PermissionRequestCode
import com.lanvino.common.push.fcm.markImConversationAsRead
import com.lanvino.voip.R

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Asks for the notification permission on every create while it is not granted.
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                PermissionRequestCode.NOTIFICATION_PERMISSIONS_WIZARD
            )
        }

        val imData = BriaGraph.getImData()
        findViewById<TextView>(R.id.main_text).text = when (intent.action) {
            "ACTION_UNREAD_FCM_IM" -> {
                // "XMPP|account|sender"
                val participants = intent.getStringExtra("UNREAD_FCM_IM_PARTICIPANTS_EXTRA")!!.split('|', limit = 3)
                // With limit 3, "XMPP|a|b|c" gives the sender "b|c"; the participants extra must
                // be present, or the !! throws.
                val account = intent.getStringExtra("FCM_IM_ACCOUNT_OBSERVED") ?: participants[1]
                val conversation = imData.getOrCreateConversation(account, participants[2])
                // The conversation id also serves as its notification id.
                markImConversationAsRead(conversation.id, conversation.id.toInt())
                conversation.participant + conversation.messages.joinToString("") {
                    (if (it.incoming) "\n< " else "\n> ") + it.text
                }
            }
            "ACTION_UNREAD_FCM_MUC" -> imData.chatRepo.chatRooms.joinToString("\n") { it.jid.bare }
            else -> ""
        }
    }
}
