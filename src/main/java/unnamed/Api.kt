package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.cssf.walkprofit.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class UrlConfig {
    /** The backend's base URL, ending in "/"; read from the base_url setting at start. */
    var baseUrl = ""

    /** The query naming the channel and version that the backend's pages take. */
    fun suffix() = "?channel=${ChannelUtil.getChannel()}&version=${ChannelUtil.getAppVersion()}"

    companion object {
        val instance: UrlConfig by lazy { UrlConfig() }
    }
}

/**
 * Hands out the network module's provider, which reads the backend settings at start.
 */
object ModuleLoader {
    private val provider = NetworkProvider()

    fun getProvider() = provider

    class NetworkProvider {
        fun init(app: Application) {
            UrlConfig.instance.baseUrl = app.getString(R.string.base_url)
            AppConfig.refresh()
        }
    }
}

/**
 * Posts JSON to the backend off the main thread and hands the reply's data, or its message on a
 * refusal or failure, back on the main thread. Every call carries the user id and the device id.
 */
object Api {
    val gson = Gson()
    private val main = Handler(Looper.getMainLooper())
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "api").apply { isDaemon = true } }

    inline fun <reified T> post(
        path: String,
        params: Map<String, Any?>,
        noinline onOk: (T) -> Unit,
        noinline onFail: (String) -> Unit = { ToastUtil.shortShow(it) }
    ) = post(path, params, object : TypeToken<T>() {}.type, onOk, onFail)

    fun <T> post(path: String, params: Map<String, Any?>, type: Type, onOk: (T) -> Unit, onFail: (String) -> Unit) {
        val url = UrlConfig.instance.baseUrl + "api/" + path
        val userId = AppInfo.getUserId(Utils.app)
        val deviceId = DeviceSetup.deviceId()
        val body = gson.toJson(params)
        worker.execute {
            var data: T? = null
            var error: String? = null
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.setRequestProperty("userId", userId)
                conn.setRequestProperty("deviceId", deviceId)
                conn.outputStream.use { it.write(body.toByteArray()) }
                val reply = JsonParser.parseString(conn.inputStream.bufferedReader().use { it.readText() }).asJsonObject
                if (reply.get("code").asInt == 0) data = gson.fromJson(reply.get("data"), type)
                else error = reply.get("msg").asString
            } catch (e: Exception) {
                Logger.log("api $path failed: $e")
                error = "网络异常，请稍后重试"
            }
            main.post {
                val message = error
                @Suppress("UNCHECKED_CAST")
                if (message == null) onOk(data as T) else onFail(message)
            }
        }
    }
}
