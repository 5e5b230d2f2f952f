package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.cssf.walkprofit.R

fun interface Action<T> {
    fun call(value: T)
}

/**
 * What the app asks of the ad SDK; AdStarter registers the one that hands on to it.
 */
interface AdDisplayListener {
    fun loadAndShow(activity: FragmentActivity, onLoaded: Action<Unit>, onShow: Action<Unit>, onClose: Action<Unit>)
    fun showWithReward(activity: FragmentActivity, onShow: Action<Unit>, inValid: Action<Unit>, onReward: Action<Unit>)
}

class Registry private constructor() {
    private var listener: AdDisplayListener? = null

    fun setListener(listener: AdDisplayListener?) {
        this.listener = listener
    }

    fun getListener() = listener

    companion object {
        private val INSTANCE = Registry()
        fun getInstance() = INSTANCE
    }
}

interface AdCallback {
    fun onAdLoaded(adView: View?)
    fun onAdLoadedFail()
}

object AdViewHelper {
    fun detachFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    fun showAdContainer(container: ViewGroup) {
        container.visibility = View.VISIBLE
    }
}

/**
 * The ad switch: on when the online config's advertising is 1.
 */
object AdController {
    fun isEnabled() = AppConfig.config.advertising == 1

    val adConfig = AdState()

    class AdState {
        /** The switch is on and the ad SDK is initialised. */
        val isAdReady: Boolean
            get() = isEnabled() && AdSdk.isInitialized()
    }
}

/**
 * Logs the app's state changes and the change of day for the ad statistics.
 */
object AdStatsReporter {
    fun onForeground() = Logger.i("ad-stats: foreground")
    fun onBackground() = Logger.i("ad-stats: background")
    fun onDateChanged() = Logger.i("ad-stats: new day ${DateHelper.getNowDate()}")
}

object FreeEnrollChecker {
    fun isFreeEnrollOn() = AdController.isEnabled()
    fun isFreeEnrollAd() = AdController.adConfig.isAdReady
}

object LayoutVariant {
    fun isNewLayout() = Utils.app.resources.getBoolean(R.bool.new_layout)
}
