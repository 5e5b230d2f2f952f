/*
 * Forwards process start and stop events to a single optional callback, mapping start to
 * foreground and stop to background. Resume and pause are only logged, and with no listener set,
 * events are logged and dropped.
 */
package com.jallenia.walke.config

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import unnamed.Logger

class ProcessLifecycleObserver : LifecycleObserver {

    companion object

    /**
     * Holds one callback at a time; each `setListener` call replaces the previous one, and passing
     * null detaches it.
     */
    private var listener: ProcessStateCallback? = null

    interface ProcessStateCallback {
        fun onForeground() // 应用切换到前台
        fun onBackground() // 应用切换到后台
    }

    /**
     * Java callers see this setter as `replaceListener`, not `setListener`.
     */
    @JvmName("replaceListener")
    fun setListener(listener: ProcessStateCallback?) {
        this.listener = listener
    }

    /**
     * For the process lifecycle, `ON_START` arrives when the first activity starts, not on every
     * activity switch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        Logger.d("ProcessLifecycleObserver", "onStart")
        // 通知前台状态
        listener?.onForeground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        Logger.d("ProcessLifecycleObserver", "onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        Logger.d("ProcessLifecycleObserver", "onPause")
    }

    /**
     * For the process lifecycle, `ON_STOP` comes after the last activity stops; the library
     * applies a short delay so configuration changes don't trigger it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
        Logger.d("ProcessLifecycleObserver", "onStop")
        // 通知后台状态
        listener?.onBackground()
    }

}
