package unnamed

import android.content.Context
import android.content.pm.PackageManager
import com.cssf.walkprofit.R
import com.jallenia.base.data.bean.UserInfoBean
import com.jallenia.base.data.bean.AppConfig as AppConfigBean

/**
 * The logged-in user, stored as JSON; an empty bean while nobody is logged in.
 */
object AppInfo {
    private const val KEY = "user_info"

    fun save(user: UserInfoBean) = Preferences.put(KEY, Api.gson.toJson(user))

    fun getUserInfo(ctx: Context): UserInfoBean =
        Api.gson.fromJson(settingsSnapshot(ctx), UserInfoBean::class.java) ?: UserInfoBean()

    fun getUserId(ctx: Context): String = getUserInfo(ctx).userId ?: ""

    /** The stored user info as text, so a caller can tell when it changed. */
    fun settingsSnapshot(ctx: Context) = Preferences.get(KEY, "") as String

    fun appId(ctx: Context) = AppKeys.getAppId(ctx.packageName)
}

/**
 * The online config, stored when the launcher loads it.
 */
object AppConfig {
    private const val KEY = "app_config"
    var config = AppConfigBean()
        private set

    fun save(json: String) {
        Preferences.put(KEY, json)
        refresh()
    }

    /** Re-reads the stored config. */
    fun refresh() {
        config = Api.gson.fromJson(Preferences.get(KEY, "") as String, AppConfigBean::class.java) ?: AppConfigBean()
    }

    fun ruleUrl(ctx: Context) = UrlConfig.instance.baseUrl + "h5/withdraw_rule.html" + UrlConfig.instance.suffix()
}

enum class AppPackage(val pkgName: String) {
    happy("com.jallenia.happy"),
    flashearn("com.jallenia.flashearn"),
    walkprofit("com.cssf.walkprofit");

    companion object {
        fun userAgreementUrl(pkg: String) = UrlConfig.instance.baseUrl + "h5/$pkg/user_agreement.html"
        fun privacyPolicyUrl(pkg: String) = UrlConfig.instance.baseUrl + "h5/$pkg/privacy_policy.html"
    }
}

/**
 * Per-package keys; this package's come from the keys settings, other packages have none here.
 */
object AppKeys {
    private fun key(pkg: String, id: Int) = if (pkg == AppPackage.walkprofit.pkgName) Utils.app.getString(id) else ""

    fun getUmengAppKey(pkg: String) = key(pkg, R.string.umeng_app_key)
    fun getPangolinAppKey(pkg: String) = key(pkg, R.string.pangolin_app_key)
    fun getAppClient(pkg: String) = key(pkg, R.string.app_client)
    fun getSplashAdId(pkg: String) = key(pkg, R.string.splash_ad_id)
    fun getVideoAdId(pkg: String) = key(pkg, R.string.video_ad_id)
    fun getInsertAdId(pkg: String) = key(pkg, R.string.insert_ad_id)
    fun getFeedAdId(pkg: String) = key(pkg, R.string.feed_ad_id)
    fun getAppId(pkg: String) = key(pkg, R.string.app_id)
}

/**
 * Channel and version of this build, and the primary ad slots.
 */
object ChannelUtil {
    private lateinit var app: android.app.Application

    fun init(app: android.app.Application) { this.app = app }

    fun getChannel(): String = app.packageManager
        .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL") ?: ""

    fun getAppVersion(): String = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""

    object PRIMARY {
        fun rewardId() = AppKeys.getVideoAdId(Utils.app.packageName)
        fun splashId() = AppKeys.getSplashAdId(Utils.app.packageName)
    }
}
