package unnamed

import android.app.Application
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Toast
import com.tencent.mmkv.MMKV
import java.util.UUID

object Utils {
    lateinit var app: Application
}

object Logger {
    private const val TAG = "walkprofit"
    fun log(msg: String) { Log.d(TAG, msg) }
    fun i(msg: String) { Log.i(TAG, msg) }
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
}

object ToastUtil {
    private lateinit var app: Application
    fun init(app: Application) { this.app = app }
    fun shortShow(msg: String) = Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
}

private const val CLICK_INTERVAL = 500L

/**
 * Click listener that ignores a second tap within CLICK_INTERVAL ms of the last handled one.
 */
fun <T : View> T.click(block: (T) -> Unit) {
    var last = -CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= CLICK_INTERVAL) {
            last = now
            block(this)
        }
    }
}

/**
 * Logs an uncaught exception, then hands it on to the handler that was there before.
 */
object CrashGuard {
    fun init(app: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Logger.log("crash in ${thread.name}: ${Log.getStackTraceString(e)}")
            previous?.uncaughtException(thread, e)
        }
    }
}

/**
 * The device id that every backend call carries; created once and stored.
 */
object DeviceSetup {
    fun prepare() {
        if (deviceId().isEmpty()) Preferences.put("device_id", UUID.randomUUID().toString())
    }

    fun deviceId() = Preferences.get("device_id", "") as String
}

/**
 * Key-value store over MMKV; the default value's type picks the stored type (String or Long).
 */
object Preferences {
    fun get(key: String, default: Any): Any = when (default) {
        is String -> MMKV.defaultMMKV().decodeString(key, default) ?: default
        is Long -> MMKV.defaultMMKV().decodeLong(key, default)
        else -> throw IllegalArgumentException("unsupported type for $key")
    }

    fun put(key: String, value: Any) {
        when (value) {
            is String -> MMKV.defaultMMKV().encode(key, value)
            is Long -> MMKV.defaultMMKV().encode(key, value)
            else -> throw IllegalArgumentException("unsupported type for $key")
        }
    }
}

class AppStateEvent(val isBackground: Boolean)

class EarnGoldEvent {
    var earnGold = 0
}

open class BaseViewModel<T>
