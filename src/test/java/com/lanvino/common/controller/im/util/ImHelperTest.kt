/*
 * Checks ImHelper's two text rules: finding an XMPP join link anywhere in a text, and recognising
 * a message that is nothing but a file URL.
 */
package com.lanvino.common.controller.im.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ImHelperTest {
    @Test
    fun roomInviteAndFileUploadRules() {
        assertEquals(Pair("team@rooms.example.com", "team"), ImHelper.parseRoomInvite("Come: xmpp:team@rooms.example.com?join now"))
        // Without "?join" right after the address there is no invite.
        assertNull(ImHelper.parseRoomInvite("xmpp:team@rooms.example.com is our room"))
        assertNull(ImHelper.parseRoomInvite("Hello"))

        assertTrue(ImHelper.isMessageFileUpload(" aesgcm://files.example.com/a.jpg#0a1b "))
        assertTrue(ImHelper.isMessageFileUpload("HTTP://files.example.com/a.pdf"))
        // Any surrounding text, or a scheme such as ftp, means the text is not an upload.
        assertFalse(ImHelper.isMessageFileUpload("see https://files.example.com/a.jpg"))
        assertFalse(ImHelper.isMessageFileUpload("ftp://files.example.com/a.jpg"))
    }
}
