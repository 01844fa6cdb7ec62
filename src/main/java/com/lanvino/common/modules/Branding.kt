/*
 * Holds the brand tint as an Int colour, built eagerly and wrapped by lazyOf.
 */
package com.lanvino.common.modules

import android.graphics.Color

/** The brand's colours. */
class Branding {
    val colorBrandTint: Lazy<Int> = lazyOf(Color.rgb(0x15, 0x65, 0xC0))
}
