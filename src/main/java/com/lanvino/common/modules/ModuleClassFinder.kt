/*
 * Exposes, through one lazily built instance, the Class objects of ImNotificationActionService and
 * MainActivity; the private constructor makes getInstance the only way to get it.
 */
package com.lanvino.common.modules

import com.lanvino.common.push.fcm.ImNotificationActionService
import com.lanvino.voip.ui.main.MainActivity

/** The classes of the app module that common code starts. */
class ModuleClassFinder private constructor() {
    val serviceClass: Class<*> = ImNotificationActionService::class.java
    val mainActivityClass: Class<*> = MainActivity::class.java

    companion object {
        private val finder by lazy { ModuleClassFinder() }

        @JvmStatic
        fun getInstance(): ModuleClassFinder = finder
    }
}
