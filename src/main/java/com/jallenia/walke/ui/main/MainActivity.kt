package com.jallenia.walke.ui.main

import android.widget.LinearLayout
import com.cssf.walkprofit.R
import unnamed.ActivityMainBinding
import unnamed.AdCallback
import unnamed.AdHelper
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.LuckyWheelFragment
import unnamed.Registry

/**
 * Hosts the lucky wheel and shows the ads it asks for through the registered ad listener.
 */
class MainActivity : BaseActivity<BaseViewModel<*>, ActivityMainBinding>() {
    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_content, LuckyWheelFragment.newInstance()).commit()
        }
    }

    override fun initDataObserver() {
    }

    /** Shows an ad before a prize is claimed; onClose runs when it closes. */
    fun showReceiveAd(showLoading: Boolean, onClose: () -> Unit) {
        val listener = Registry.getInstance().getListener() ?: return onClose()
        listener.loadAndShow(this, {}, {}, { onClose() })
    }

    /** Shows a reward ad; onReward runs once it has earned its reward. */
    fun showRewardAd(onReward: () -> Unit) {
        Registry.getInstance().getListener()?.showWithReward(this, {}, {}, { onReward() })
    }

    fun loadFeedAd(container: LinearLayout, adId: String, showClose: Boolean, callback: AdCallback) {
        AdHelper.getInstance().forActivity(this).loadFeed { callback.onAdLoaded(it) }
    }
}
