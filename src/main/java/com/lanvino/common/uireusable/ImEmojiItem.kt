package com.lanvino.common.uireusable

/** One reaction under a message: the emoji and the addresses of those who gave it. */
data class ImEmojiItem(val value: String, val remoteAddress: List<String>) {
    val count: Int
        get() = remoteAddress.size
}
