/*
 * Identifies a conversation; OneOnOneId wraps an ImData conversation's numeric id.
 */
package com.lanvino.common.controller.im

sealed class ConversationId {
    data class OneOnOneId(val id: Long) : ConversationId()
}
