// Stand-in for the ad SDK's manager: keeps the config it was initialised with.
package com.jallenia.ad

import android.app.Application
import com.jallenia.ad.config.AdConfig

object SQAdManager {
    var config: AdConfig? = null
        private set

    fun init(app: Application, config: AdConfig) {
        this.config = config
    }
}
