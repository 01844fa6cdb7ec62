/*
 * Test helpers that render reactions through ReactionAdapter in a real activity and name the
 * background each item got. backgroundName compares drawables by constant state against the three
 * reaction backgrounds and throws if none matches.
 */
package com.lanvino.voip.ui.main.im

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.uireusable.ImEmojiItem
import com.lanvino.voip.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Shows a real ReactionAdapter in a RecyclerView in an activity's window. */
fun showReactions(owner: String, kind: ChatRoom.Kind?, vararg reactions: ImEmojiItem): RecyclerView {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val list = RecyclerView(activity)
    // Horizontal, so the items sit in one row in adapter order.
    list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
    list.adapter = ReactionAdapter(arrayListOf(*reactions), kind, Settings(owner))
    activity.setContentView(list)
    // Runs the pending layout so the RecyclerView creates and binds its item views before it is
    // returned.
    shadowOf(Looper.getMainLooper()).idle()
    return list
}

/** The name of the reaction background that the view got. */
fun backgroundName(view: View): String = listOf(
    R.drawable.im_reaction_background_blue,
    R.drawable.im_reaction_background_blue_lighter,
    R.drawable.im_reaction_background_blue_merged
).first { view.context.getDrawable(it)!!.constantState === view.background.constantState }
    .let { view.resources.getResourceEntryName(it) }
