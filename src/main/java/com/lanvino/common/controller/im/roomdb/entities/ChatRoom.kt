package com.lanvino.common.controller.im.roomdb.entities

import com.lanvino.common.controller.im.v2.Jid

/** A chat room the user has joined. */
data class ChatRoom(val id: Long, val jid: Jid) {
    enum class Kind { PRIVATE, PUBLIC }
}
