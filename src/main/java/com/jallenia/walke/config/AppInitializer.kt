/*
 * Sets up process-wide services when the app starts, in an order later steps depend on:
 * `Utils.app`, MMKV and `ChannelUtil` come first, because the key and channel lookups need them.
 * Next it pre-initializes Umeng, then builds an `AdConfig` from per-package ad IDs and passes it
 * to `SQAdManager`. Full Umeng init and `AdStarter.init` run only when the stored policy consent
 * is present or `AdController` reports ads disabled. It also relays process foreground and
 * background changes to EventBus and `AdStatsReporter`.
 */
package com.jallenia.walke.config

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.jallenia.ad.SQAdManager
import com.jallenia.ad.config.AdCfgInject
import com.jallenia.ad.config.AdConfig
import com.jallenia.ad.config.FeedAdConfig
import com.jallenia.ad.config.FullAdConfig
import com.jallenia.ad.config.InterstitialAdConfig
import com.jallenia.ad.config.RewardVideoAdConfig
import com.jallenia.ad.config.SplashAdConfig
import com.jallenia.walke.ui.splash.FrontActivity
import com.jallenia.walke.ui.splash.SplashActivity
import com.qq.e.R
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.greenrobot.eventbus.EventBus
import unnamed.AdController
import unnamed.AdStarter
import unnamed.AdStatsReporter
import unnamed.AppKeys
import unnamed.AppStateEvent
import unnamed.ChannelUtil
import unnamed.CrashGuard
import unnamed.DeviceSetup
import unnamed.Logger
import unnamed.ModuleLoader
import unnamed.Preferences
import unnamed.ToastUtil
import unnamed.Utils

class AppInitializer {
    companion object {

        /**
         * Built on first access; Kotlin's default `lazy` is synchronized, so threads racing on the
         * first read all get one instance.
         */
        val instance: AppInitializer by lazy { AppInitializer() }
    }


    /**
     * 友盟是否已初始化
     */
    private var initialized = false

    /**
     * 注册进程生命周期观察者
     */
    private fun registerProcessObserver() {
        // The observer is added to the process-wide lifecycle, so it reacts to the whole app
        // moving between foreground and background, not to any one activity.
        val observer = ProcessLifecycleObserver()
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        // The listener is set after `addObserver`; any event the observer receives before this
        // line meets a null listener and reaches nobody.
        observer.setListener(object : ProcessLifecycleObserver.ProcessStateCallback {
            override fun onForeground() {
                // The flag is inverted relative to the callback name: `false` is posted on
                // foreground, `true` on background.
                EventBus.getDefault().post(AppStateEvent(false))
                AdStatsReporter.onForeground()
            }

            override fun onBackground() {
                EventBus.getDefault().post(AppStateEvent(true))
                AdStatsReporter.onBackground()
            }
        })
    }

    /**
     * 初始化友盟统计
     */
    private fun initUmeng(application: Application) {
        if (initialized) return  // 已初始化，不重复调用
        // Set before any SDK call, so later calls return early even if `UMConfigure.init` throws.
        initialized = true

        Logger.i("xcy-init-umeng")

        UMConfigure.setLogEnabled(false)

        // 获取 App Key
        val umengAppKey = AppKeys.getUmengAppKey(Utils.app.packageName)
        val channel = ChannelUtil.getChannel()

        UMConfigure.init(
            application,
            umengAppKey,
            channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * 初始化广告 SDK，并根据是否同意隐私决定是否启动广告
     */
    fun initAds(app: Application) {
        // Every ID here is keyed by `Utils.app.packageName`, so `init` must have set `Utils.app`
        // first.
        val pangolinAppKey = AppKeys.getPangolinAppKey(Utils.app.packageName)
        val appName = app.getString(R.string.app_name)
        val channel = ChannelUtil.getChannel()
        val appVersion = ChannelUtil.getAppVersion()
        val appClient = AppKeys.getAppClient(Utils.app.packageName)
        // A missing key reads as the default `""`, so consent counts as given only when some
        // non-empty value is stored.
        val agreed = Preferences.get("policy:agree", "") != ""


        // ========== 构建广告配置 ==========
        val userIdProvider: AdCfgInject =
            object : AdCfgInject {
                // Gives the ad SDK the same empty user ID for every context.
                override fun getUserId(ctx: Context): String = ""
            }

        val splashTargetClass = FrontActivity::class.java
        val mainActivityClass = SplashActivity::class.java


        val splashAdId = AppKeys.getSplashAdId(Utils.app.packageName)
        val splashAdConfig = SplashAdConfig(
            splashAdId, // 开屏广告
            Int.MAX_VALUE,
            0,
            1,
            splashTargetClass,
            mainActivityClass,
            50 * 100L
        )

        // The ad type, passed as the second argument to both reward and interstitial configs.
        val adType = 1

        // Reward video and interstitial share `adType` but differ in their third argument (1
        // versus 0).
        val rewardVideoAdConfig = RewardVideoAdConfig(AppKeys.getVideoAdId(Utils.app.packageName), adType, 1)
        val insertAdId = AppKeys.getInsertAdId(Utils.app.packageName)
        val interstitialAdConfig = InterstitialAdConfig(insertAdId, adType, 0)


        val feedAdId = AppKeys.getFeedAdId(Utils.app.packageName)
        val feedAdConfig = FeedAdConfig(feedAdId, Int.MAX_VALUE, 0)

        val fullAdConfig = FullAdConfig("", 0, 0)


        // Evaluated on each call, so the SDK sees the current `AdController` state, unlike
        // `agreed`, which is fixed at this moment.
        val checker: () -> Boolean = { AdController.isEnabled() }

        val adConfig = AdConfig(
            pangolinAppKey,
            appName,
            channel,
            appVersion,
            appClient,
            agreed,
            userIdProvider,
            "1",
            appType = 1,
            splashAdConfig = splashAdConfig,
            interstitialConfig = interstitialAdConfig,
            feedAdConfig = feedAdConfig ,
            rewardVideoAdConfig = rewardVideoAdConfig,
            fullScreenVideoAdConfig = fullAdConfig,
            remoteConfigString = "{}",
            agreementChecker = checker,

        )

        // ========== 初始化广告 SDK ==========
        SQAdManager.init(app, adConfig)
        // ========== 根据隐私同意状态决定是否初始化友盟和启动广告 ==========
        if (Preferences.get("policy:agree", "") != "" || !AdController.isEnabled()) {
            // 初始化友盟
            initUmeng(app)
            // If consent is absent and ads are enabled, neither Umeng init nor `AdStarter.init`
            // runs; since `initialized` stays false, a later `initAds` call still runs them once
            // the condition holds.
            AdStarter.init(app)
        }
    }

    /**
     * `AdStarter.startAd` runs at the end whether or not consent was given, after `initAds` has
     * had its chance to call `AdStarter.init`.
     */
    @SuppressLint("MissingPermission")
    fun init(app: Application) {
        // 1. 设置全局 Application
        Utils.app = app
        // 2. 注册进程生命周期观察者
        registerProcessObserver()
        // 3. MMKV 初始化
        MMKV.initialize(app, MMKVLogLevel.LevelError)
        DeviceSetup.prepare()
        CrashGuard.init(app)
        ToastUtil.init(app)
        // 6. 初始化渠道工具类（用于获取 channel 和版本号）
        ChannelUtil.init(app)
        // ChannelUtil.init must come before any getChannel or getAppVersion call in this method or
        // initAds.
        ModuleLoader
            .getProvider()
            .init(app)


        // 7. 预初始化友盟
        val umengAppKey = AppKeys.getUmengAppKey(Utils.app.packageName)
        // The channel and key match those `initUmeng` later passes to `UMConfigure.init`, so the
        // pre-init and the full init use one identity.
        UMConfigure.preInit(app, umengAppKey, ChannelUtil.getChannel())

        // 8. 初始化广告 SDK（是否启动广告取决于隐私同意）
        initAds(app)


        // 9. 启动广告
        AdStarter.startAd(app)

    }
}
