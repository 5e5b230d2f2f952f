/*
 * Displays the activity_race_rule layout with no data observers, and wires the back icon to close
 * the screen.
 */
package com.jallenia.walke.ui.activity

import android.widget.ImageView

import com.cssf.walkprofit.R

import unnamed.ActivityRaceRuleBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

class RaceRuleActivity : BaseActivity<BaseViewModel<*>, ActivityRaceRuleBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_race_rule
    }
    override fun initDataObserver() {
    }
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
