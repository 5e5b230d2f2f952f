// Stand-in for the ad SDK (its set-up and its display helper). No ad network is reached: an ad
// "shows" at once and its callbacks run in order; a feed ad is a plain labelled view.
package unnamed

import android.app.Application
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallenia.ad.SQAdManager

object AdSdk {
    private var initialized = false

    fun initSdk(app: Application, appId: String, rewardId: String, splashId: String, appKey: String, appClient: String) {
        Logger.log("ad sdk stand-in: init appId=$appId reward=$rewardId splash=$splashId")
        initialized = true
    }

    fun setup(app: Application) {
        Logger.log("ad sdk stand-in: setup")
    }

    fun isInitialized() = initialized
}

class AdHelper private constructor() {
    private var activity: FragmentActivity? = null

    fun forActivity(activity: FragmentActivity) = apply { this.activity = activity }

    fun loadAndShow(onLoaded: Action<Unit>, onShow: Action<Unit>, onClose: Action<Unit>) {
        onLoaded.call(Unit)
        onShow.call(Unit)
        onClose.call(Unit)
    }

    /** Like the SDK, asks the app's checker first; a refused ad is invalid. */
    fun show(onShow: Action<Unit>, inValid: Action<Unit>, onReward: Action<Unit>, fullScreen: Boolean = false) {
        if (SQAdManager.config?.agreementChecker?.invoke() == false) return inValid.call(Unit)
        onShow.call(Unit)
        onReward.call(Unit)
    }

    fun loadFeed(onLoaded: (View) -> Unit) {
        onLoaded(TextView(activity).apply {
            text = "广告"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
        })
    }

    companion object {
        private val INSTANCE = AdHelper()
        fun getInstance() = INSTANCE
    }
}
