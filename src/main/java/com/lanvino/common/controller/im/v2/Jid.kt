package com.lanvino.common.controller.im.v2

/** An XMPP address local@domain; fromString drops a /resource. local may be empty. */
data class Jid(val local: String, val domain: String) {
    val bare: String
        get() = if (local.isEmpty()) domain else "$local@$domain"

    companion object {
        @JvmStatic
        fun fromString(value: String): Jid {
            val bare = value.substringBefore('/')
            return Jid(bare.substringBefore('@', ""), bare.substringAfter('@'))
        }
    }
}
