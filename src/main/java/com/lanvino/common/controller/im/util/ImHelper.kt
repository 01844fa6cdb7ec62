package com.lanvino.common.controller.im.util

import com.lanvino.common.controller.im.v2.Jid

object ImHelper {
    private val roomInvite = Regex("xmpp:([^\\s?]+)\\?join")
    private val fileUpload = Regex("(https?|aesgcm)://\\S+", RegexOption.IGNORE_CASE)

    /** The room jid and room name (its local part) of an XMPP join URI in the text, else null. */
    @JvmStatic
    fun parseRoomInvite(text: String): Pair<String, String>? {
        val room = roomInvite.find(text)?.groupValues?.get(1) ?: return null
        return Pair(room, Jid.fromString(room).local)
    }

    /** Whether the whole trimmed text is a single http, https or aesgcm URL. */
    @JvmStatic
    fun isMessageFileUpload(text: String): Boolean = fileUpload.matches(text.trim())
}
