package com.jallenia.walke.ui.splash

import android.content.Intent
import com.cssf.walkprofit.R
import com.google.gson.JsonObject
import com.jallenia.walke.ui.main.MainActivity
import unnamed.ActivitySplashBinding
import unnamed.Api
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.ToastUtil

/**
 * Launcher: loads and stores the online config (which sets the ad switch), then opens the main
 * screen; on a failure the stored config stays.
 */
class SplashActivity : BaseActivity<BaseViewModel<*>, ActivitySplashBinding>() {
    override fun getLayoutId() = R.layout.activity_splash

    override fun initView() {
        Api.post<JsonObject>("config", emptyMap(), {
            AppConfig.save(it.toString())
            openMain()
        }, {
            ToastUtil.shortShow(it)
            openMain()
        })
    }

    override fun initDataObserver() {
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}

/**
 * The splash screen shown on returning to the app; it goes back to the screen below.
 */
class FrontActivity : BaseActivity<BaseViewModel<*>, ActivitySplashBinding>() {
    override fun getLayoutId() = R.layout.activity_splash

    override fun initView() {
        finish()
    }

    override fun initDataObserver() {
    }
}
