package com.lanvino.common

import android.app.Application
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.notification.NotificationHelper

class BriaApplication : Application() {
    // The app's in-memory IM store, created on first use and kept for the app's lifetime.
    val imData by lazy { ImData() }

    override fun onCreate() {
        super.onCreate()
        instance = this
        NotificationHelper.createNotificationChannels(this)
    }

    companion object {
        private lateinit var instance: BriaApplication

        @JvmStatic
        fun getInstance(): BriaApplication = instance
    }
}
