package com.lanvino.common.controller.im.storiodb.entities

/** A one-on-one conversation of an account with one participant. */
data class ImConversationData(val id: Long, val account: String, val participant: String) {
    var unreadCount = 0
    // Pushes of this conversation post no notification until this time (ms since the epoch).
    var snoozedUntil = 0L
    val messages = mutableListOf<ImMessage>()
}

data class ImMessage(val text: String, val incoming: Boolean)
