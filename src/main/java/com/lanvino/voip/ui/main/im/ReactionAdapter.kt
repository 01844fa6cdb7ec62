/*
 * Displays each reaction emoji as a chip in a RecyclerView and colours it by whether the signed-in
 * owner took part. onCreateViewHolder inflates one chip layout, ReactionViewHolder caches its
 * three views, and onBindViewHolder reads reactions by position to set text, count visibility and
 * background. chatRoomKind picks between two styling rules, and settings.owner is the address
 * matched against each reaction's remoteAddress.
 */
package com.lanvino.voip.ui.main.im

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.uireusable.ImEmojiItem
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R

class ReactionAdapter(
    val reactions: ArrayList<ImEmojiItem>,
    val chatRoomKind: ChatRoom.Kind? = null,
    val settings: Settings,
) :
    RecyclerView.Adapter<ReactionAdapter.ReactionViewHolder>() {
    /**
     * Looks up the emoji, counter and container views once per inflated chip so each bind reuses
     * them.
     */
    inner class ReactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val reactionText: TextView
        val reactionCount: TextView
        val reactionContainer: LinearLayout

        init {
            reactionText = itemView.findViewById(R.id.im_reaction_item)
            reactionCount= itemView.findViewById(R.id.im_reaction_counter)
            reactionContainer = itemView.findViewById(R.id.im_reaction_item_container)
        }
    }

    // create a new view
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ReactionViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.im_message_reaction_item,
                parent, false
            )

        return ReactionViewHolder(view)
    }

    // replace the contents of a view, invoked by the layout manager
    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        val reaction: ImEmojiItem = reactions[position]
        holder.reactionText.text = reaction.value

        // With no room kind the count is hidden and the background depends on count and the first
        // address. For example, count 1 from the owner gives blue, count 1 from someone else gives
        // lighter blue, and count 2 gives the merged style whoever reacted.
        if(chatRoomKind == null) {
            holder.reactionCount.visibility = View.GONE
            // first() throws on an empty remoteAddress list. Here the address must contain the
            // owner string, case-sensitively, and a blank address is treated as the owner's own
            // reaction.
            if(reaction.count == 1 && (reaction.remoteAddress.first().contains(settings.owner) || reaction.remoteAddress.first().isBlank())) {
                holder.reactionContainer.background = AndroidUtils.getDrawable(
                    holder.itemView.context,
                    R.drawable.im_reaction_background_blue,
                    "R.drawable.im_reaction_background_blue"
                );
            } else if (reaction.count == 1) {
                holder.reactionContainer.background =  AndroidUtils.getDrawable(
                    holder.itemView.context,
                    R.drawable.im_reaction_background_blue_lighter,
                    "R.drawable.im_reaction_background_blue_lighter"
                );
            } else {
                holder.reactionContainer.background = AndroidUtils.getDrawable(
                    holder.itemView.context,
                    R.drawable.im_reaction_background_blue_merged,
                    "R.drawable.im_reaction_background_blue_merged"
                );
            }

        } else {
            holder.reactionCount.visibility = View.VISIBLE
            // Marks the reaction as the owner's if any address is a case-insensitive substring of
            // owner or is empty. For example, ["bob", ""] sets contains because of the empty
            // entry.
            var contains = false
            reaction.remoteAddress.forEach {
                if(settings.owner.contains(it, true) || it.isEmpty())
                    contains = true
            }

            if(contains) {
                holder.reactionContainer.background = AndroidUtils.getDrawable(
                    holder.itemView.context,
                    R.drawable.im_reaction_background_blue,
                    "R.drawable.im_reaction_background_blue"
                );
                // White count text sits on the solid blue chip, while dark gray is used on the
                // lighter one.
                holder.reactionCount.setTextColor(Color.WHITE)
            } else {
                holder.reactionContainer.background = AndroidUtils.getDrawable(
                    holder.itemView.context,
                    R.drawable.im_reaction_background_blue_lighter,
                    "R.drawable.im_reaction_background_blue_lighter"
                );
                holder.reactionCount.setTextColor(Color.DKGRAY)
            }
        }

        // Stops the system's forced dark mode from recolouring the chosen backgrounds.
        holder.reactionContainer.isForceDarkAllowed = false
        // The count is written even when it is hidden.
        holder.reactionCount.text = reaction.count.toString()
    }

    // return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = reactions.size
}
