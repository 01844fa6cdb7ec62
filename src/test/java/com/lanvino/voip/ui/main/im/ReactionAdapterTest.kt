/*
 * Checks how ReactionAdapter styles reactions for a given owner and room kind. Without a room
 * kind, the background tells apart the owner's own reaction, someone else's and one given by
 * several people, and the counter is hidden. In a room, each item shows its emoji and its count,
 * the several-people reaction gets the lighter background, and the counter is white on the owner's
 * item and dark grey on the others.
 */
package com.lanvino.voip.ui.main.im

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.uireusable.ImEmojiItem
import com.lanvino.voip.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReactionAdapterTest {
    /**
     * own is given only by the owner, others by one other person, and merged by two other people.
     */
    private val own = ImEmojiItem("👍", listOf("alice@example.com"))
    private val others = ImEmojiItem("❤", listOf("bob@example.com"))
    private val merged = ImEmojiItem("😂", listOf("bob@example.com", "carol@example.com"))

    /**
     * Lays the reactions out and returns the list's item views in order.
     */
    private fun items(owner: String, kind: ChatRoom.Kind?, vararg reactions: ImEmojiItem) =
        showReactions(owner, kind, *reactions).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun View.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun withoutRoomKindBackgroundTellsOwnOthersAndMerged() {
        val shown = items("alice@example.com", null, own, others, merged)

        assertEquals(
            listOf("im_reaction_background_blue", "im_reaction_background_blue_lighter", "im_reaction_background_blue_merged"),
            shown.map { backgroundName(it) }
        )
        assertEquals(View.GONE, shown[0].text(R.id.im_reaction_counter).visibility)
    }

    @Test
    fun inRoomReactionsShowCountsAndOwnCounterIsWhiteOthersDarkGrey() {
        val shown = items("alice@example.com", ChatRoom.Kind.PRIVATE, own, merged)

        assertEquals(listOf("👍", "😂"), shown.map { it.text(R.id.im_reaction_item).text.toString() })
        assertEquals(listOf("1", "2"), shown.map { it.text(R.id.im_reaction_counter).text.toString() })
        assertEquals(listOf("im_reaction_background_blue", "im_reaction_background_blue_lighter"), shown.map { backgroundName(it) })
        assertEquals(listOf(Color.WHITE, Color.DKGRAY), shown.map { it.text(R.id.im_reaction_counter).currentTextColor })
        // In a room the counter shows even for a count of one.
        assertEquals(View.VISIBLE, shown[0].text(R.id.im_reaction_counter).visibility)
    }
}
