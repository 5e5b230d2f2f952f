package com.jallenia.walke

import android.widget.TextView
import com.cssf.walkprofit.R
import com.jallenia.walke.ui.main.MainActivity
import com.jallenia.walke.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its host does (README: "Start the app"): the backend stand-in, the
 * Application, the launcher; then prints what the screen it lands on shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val server = startBackend()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = idleUntil { shadowOf(splash).nextStartedActivity }
        println("SplashActivity loaded the config from ${server.url} and opened ${next.component?.className}")
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idleUntil { main.findViewById<TextView>(R.id.tv_des_item8).text.startsWith("剩余") }
        println("MainActivity shows:")
        texts(main.window.decorView).filter { it.isNotBlank() }.forEach { println("  $it") }
        server.stop()
    }
}
