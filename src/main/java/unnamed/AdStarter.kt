/*
 * Starts the ad SDK. startAd passes the app, its app id, the primary channel's reward and splash
 * ids and two app keys to AdSdk, then registers a listener whose two methods hand each ad request
 * to the AdHelper for the requesting activity.
 */
package unnamed

import android.app.Application
import androidx.fragment.app.FragmentActivity

//广告入口
object AdStarter {
    fun startAd(app: Application) {
        Logger.log("---------》startAd====lib======")
        AdSdk.initSdk(app,
            AppInfo.appId(Utils.app),
            ChannelUtil.PRIMARY.rewardId(),
            ChannelUtil.PRIMARY.splashId(),
            AppKeys.getPangolinAppKey(Utils.app.packageName),
            AppKeys.getAppClient(app.packageName))

        Registry.getInstance().setListener(DisplayListener())
    }
    /**
     * Only calls AdSdk.setup and takes no ids or keys, unlike startAd.
     */
    fun init(app: Application) {
        AdSdk.setup(app)
    }



    private class DisplayListener : AdDisplayListener {
        override fun loadAndShow(
            activity: FragmentActivity,
            onLoaded: Action<Unit>,
            onShow: Action<Unit>,
            onClose: Action<Unit>
        ) {
            // Looks up the helper for this activity on each call and passes all three callbacks
            // through unchanged.
            AdHelper.getInstance().forActivity(activity).loadAndShow(onLoaded, onShow, onClose)
        }

        override fun showWithReward(
            activity: FragmentActivity,
            onShow: Action<Unit>,
            inValid: Action<Unit>,
            onReward: Action<Unit>
        ) {
            // the fourth parameter of show() keeps its default value
            AdHelper.getInstance().forActivity(activity).show(onShow, inValid, onReward)
        }
    }
}
