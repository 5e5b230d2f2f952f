/*
 * Application class that hands itself to AppInitializer once the platform's own onCreate has run.
 */
package com.jallenia.walke

import android.app.Application
import com.jallenia.walke.config.AppInitializer

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppInitializer.instance.init(this)
    }
}
