/*
 * Prints each reaction given in system properties as the adapter renders it: its emoji, counter
 * text, whether the counter shows, and the name of its background.
 */
package com.lanvino.voip.ui.main.im

import android.view.View
import android.widget.TextView
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.uireusable.ImEmojiItem
import com.lanvino.voip.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Shows reactions under Robolectric, the host here (the README gives the command). */
@RunWith(RobolectricTestRunner::class)
class ReactionExample {
    @Test
    fun run() {
        // reactions looks like "emoji=addr,addr;emoji=addr"; blank entries are dropped, and an
        // entry without '=' gets one empty address.
        val reactions = System.getProperty("reactions", "").split(';').filter { it.isNotBlank() }
            .map { ImEmojiItem(it.substringBefore('='), it.substringAfter('=', "").split(',')) }
        // kind has to name a ChatRoom.Kind exactly, or valueOf throws; leaving it unset means no
        // room.
        val kind = System.getProperty("kind")?.let { ChatRoom.Kind.valueOf(it) }
        val list = showReactions(System.getProperty("owner", ""), kind, *reactions.toTypedArray())
        for (i in 0 until list.childCount) {
            val item = list.getChildAt(i)
            val counter = item.findViewById<TextView>(R.id.im_reaction_counter)
            println("${item.findViewById<TextView>(R.id.im_reaction_item).text} counter '${counter.text}' " +
                "${if (counter.visibility == View.VISIBLE) "shown" else "hidden"} on ${backgroundName(item)}")
        }
    }
}
