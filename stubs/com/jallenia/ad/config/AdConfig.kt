// Stand-in for the ad SDK's configuration classes: plain holders of what the app passes.
package com.jallenia.ad.config

import android.content.Context

interface AdCfgInject {
    fun getUserId(ctx: Context): String
}

class SplashAdConfig(
    val adId: String, val maxShows: Int, val interval: Int, val type: Int,
    val splashClass: Class<*>, val mainClass: Class<*>, val timeoutMillis: Long
)

class RewardVideoAdConfig(val adId: String, val type: Int, val count: Int)

class InterstitialAdConfig(val adId: String, val type: Int, val count: Int)

class FeedAdConfig(val adId: String, val maxShows: Int, val interval: Int)

class FullAdConfig(val adId: String, val type: Int, val count: Int)

class AdConfig(
    val appKey: String,
    val appName: String,
    val channel: String,
    val appVersion: String,
    val appClient: String,
    val agreed: Boolean,
    val userIdProvider: AdCfgInject,
    val adVersion: String,
    val appType: Int,
    val splashAdConfig: SplashAdConfig,
    val interstitialConfig: InterstitialAdConfig,
    val feedAdConfig: FeedAdConfig,
    val rewardVideoAdConfig: RewardVideoAdConfig,
    val fullScreenVideoAdConfig: FullAdConfig,
    val remoteConfigString: String,
    val agreementChecker: () -> Boolean,
)
