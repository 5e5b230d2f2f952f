package com.jallenia.walke

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import standin.backend.BackendServer
import unnamed.AppConfig
import unnamed.LoginPresenter
import unnamed.UrlConfig

/**
 * Starts the backend stand-in on a free port and points the app at it. Frames are paced by the
 * clock, as on a device, so that endless animations don't spin the looper.
 */
fun startBackend(): BackendServer {
    ShadowChoreographer.setPaused(true)
    return BackendServer().start().also { UrlConfig.instance.baseUrl = it.url }
}

/**
 * Runs the main looper a frame at a time until the condition holds (backend replies arrive from
 * another thread).
 */
fun <T : Any> idleUntil(timeoutMillis: Long = 10000, condition: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        condition()?.let { if (it != false) return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Logs a user in through the app's presenter, with the code the SMS stand-in sent. */
fun login(server: BackendServer, phone: String = "13800138000") {
    val activity = Robolectric.buildActivity(Activity::class.java).create().get()
    var sent = false
    LoginPresenter().sendCode(activity, phone) { sent = true }
    idleUntil { sent }
    var done = false
    LoginPresenter().loginByCode(activity, phone, server.sms.lastSent(phone)!!) { done = true }
    idleUntil { done }
}

/** Stores the stand-in's online config with the ad switch set, as the launcher would. */
fun setAds(server: BackendServer, on: Boolean) {
    server.config.addProperty("advertising", if (on) 1 else 0)
    AppConfig.save(server.config.toString())
}

/** The texts of the visible TextViews under the view, in order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
