package com.lanvino.common.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object AndroidUtils {
    /** The drawable, or null when it can't be loaded; name tells which one in the log. */
    @JvmStatic
    fun getDrawable(context: Context, id: Int, name: String): Drawable? = try {
        ContextCompat.getDrawable(context, id)
    } catch (e: Resources.NotFoundException) {
        Log.d("getDrawable: can't load $name: ${e.message}")
        null
    }
}
