/*
 * Shows a daily step race screen with three target tiers (1000, 3000 and 8000 steps), where the
 * user can switch tier, enroll, claim a reward or open the rules screen. initView binds the views,
 * wires the listeners, creates the RacePresenter and requests race data. Each load callback stores
 * the RaceBean and calls updateUi, which redraws every panel from that bean, the local step count
 * and the selected tier. selectedStep is the state every calculation reads, and many branches pick
 * icons, colours and texts by getPackageName. Participant counts, pool totals and per-person
 * income are computed locally from time of day and a day offset, and a Timer started in updateUi
 * ticks a countdown to midnight every second until onDestroy cancels it.
 */
package com.jallenia.walke.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cssf.walkprofit.R
import com.jallenia.base.data.bean.RaceBean
import unnamed.AdController
import unnamed.AppInfo
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.DateHelper
import unnamed.FreeEnrollChecker
import unnamed.LayoutVariant
import unnamed.MoneyFormat
import unnamed.ActivityRaceBinding
import unnamed.RacePresenter
import unnamed.StepCounter
import unnamed.StepEncryptor
import unnamed.click
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Timer
import kotlin.math.pow

class RaceActivity : BaseActivity<BaseViewModel<*>, ActivityRaceBinding>() {

    /**
     * Only 1000, 3000 or 8000 are ever assigned; getStepBase, getStepBonus, computeParticipants
     * and computeDiscountedAmount all key on this value and fall to their else branch for anything
     * else. Because it starts at 1000, a first tap on tv_1000 is ignored by its listener.
     */
    private var selectedStep = 1000
    /**
     * Assigned only in the loadRaceData callback, so updateUi must not run before the first load
     * returns or this lateinit read throws.
     */
    private lateinit var raceBean: RaceBean
    private lateinit var presenter: RacePresenter
    /**
     * updateUi replaces this timer and its task on every call and onDestroy cancels both, so at
     * most one ticking task is held at a time.
     */
    private var refreshTimer: Timer? = null
    private var refreshTask: java.util.TimerTask? = null

    // views
    private lateinit var rootView: View
    private lateinit var tv_race_step: TextView
    private lateinit var ll_gold: LinearLayout
    private lateinit var rl_today: RelativeLayout
    private lateinit var rl_yesterday: RelativeLayout
    private lateinit var iv_rule: ImageView
    private lateinit var tv_race_rule: TextView
    private lateinit var tv_1000: TextView
    private lateinit var tv_3000: TextView
    private lateinit var tv_8000: TextView
    private lateinit var tv_race_after_day: TextView
    private lateinit var tv_race_after_day_des: TextView
    private lateinit var tv_hour: TextView
    private lateinit var tv_min: TextView
    private lateinit var tv_mill: TextView
    private lateinit var tv_free_enroll_gold: TextView
    private lateinit var rl_free_enroll: RelativeLayout
    private lateinit var tv_race_current_day: TextView
    private lateinit var tv_race_going_complete_num: TextView
    private lateinit var tv_ongoing_income: TextView
    private lateinit var tv_race_going_join_num: TextView
    private lateinit var tv_ongoing_total_red_wall: TextView
    private lateinit var tv_race_before_day: TextView
    private lateinit var tv_before_total_income: TextView
    private lateinit var tv_before_join_num: TextView
    private lateinit var lav_run: LottieAnimationView
    private lateinit var tv_get_reward: TextView
    private lateinit var adContent: LinearLayout

    override fun getLayoutId(): Int = R.layout.activity_race

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finishOnClick(it) }
        // Used as the lookup root for bindViews, and kept for the optional per-package labels that
        // updateUi fills in later.
        rootView = findViewById(com.jallenia.ad.R.id.root)
        bindViews(rootView)
        initListener()

        // Listeners only reach presenter when clicked, so creating it after initListener works,
        // but it has to exist before loadRaceData runs on the next line.
        this.presenter = RacePresenter()
        loadRaceData()
    }

    override fun initDataObserver() {

    }

    private fun bindViews(view: View) {
        tv_race_step = view.findViewById(R.id.tv_race_step)
        ll_gold = view.findViewById(R.id.ll_gold)
        rl_today = view.findViewById(R.id.rl_today)
        rl_yesterday = view.findViewById(R.id.rl_yesterday)
        iv_rule = view.findViewById(R.id.iv_rule)
        tv_1000 = view.findViewById(R.id.tv_1000)
        tv_3000 = view.findViewById(R.id.tv_3000)
        tv_8000 = view.findViewById(R.id.tv_8000)
        tv_race_after_day = view.findViewById(R.id.tv_race_after_day)
        tv_race_after_day_des = view.findViewById(R.id.tv_race_after_day_des)
        tv_hour = view.findViewById(R.id.tv_hour)
        tv_min = view.findViewById(R.id.tv_min)
        tv_mill = view.findViewById(R.id.tv_mill)
        tv_free_enroll_gold = view.findViewById(R.id.tv_free_enroll_gold)
        rl_free_enroll = view.findViewById(R.id.rl_free_enroll)
        tv_race_current_day = view.findViewById(R.id.tv_race_current_day)
        tv_race_going_complete_num = view.findViewById(R.id.tv_race_going_complete_num)
        tv_ongoing_income = view.findViewById(R.id.tv_ongoing_income)
        tv_race_going_join_num = view.findViewById(R.id.tv_race_going_join_num)
        tv_ongoing_total_red_wall = view.findViewById(R.id.tv_ongoing_total_red_wall)
        tv_race_before_day = view.findViewById(R.id.tv_race_before_day)
        tv_before_total_income = view.findViewById(R.id.tv_before_total_income)
        tv_before_join_num = view.findViewById(R.id.tv_before_join_num)
        tv_get_reward = view.findViewById(R.id.tv_get_reward)
        lav_run = view.findViewById(R.id.lav_run)
        // tv_race_rule is bound only for this one package; initListener guards its click setup
        // with the same check, and any other access to this lateinit field under another package
        // would throw.
        getPackageName().takeIf { it == "com.cssf.walkprofit" }?.let {
            tv_race_rule = view.findViewById(R.id.tv_race_rule)
        }
        // The Lottie animation loads from the assets file and loops without end while the screen
        // is open.
        lav_run.setAnimation("racejson.json")
        lav_run.repeatCount = LottieDrawable.INFINITE
        lav_run.playAnimation()

        adContent = view.findViewById(R.id.ll_ad_content)
        // Forces these sections visible whatever the layout defaults are, before the per-package
        // adjustments below run.
        ll_gold.visibility = View.VISIBLE
        rl_today.visibility = View.VISIBLE
        rl_yesterday.visibility = View.VISIBLE
        tv_race_after_day_des.visibility = View.VISIBLE
        adContent.visibility = View.VISIBLE
        showAd(adContent)

        // The free-enroll icon depends on the package and on whether AdController reports an ad
        // ready; packages matching none of these branches keep the icon from the layout.
        if (getPackageName() == "com.csxx.walker") {
            if (AdController.adConfig.isAdReady) {
                view.findViewById<ImageView>(R.id.iv_free_enroll)
                    .setImageResource(R.drawable.icon_free_enroll_ad)
            }
        } else if ((getPackageName() == "com.csxh.health") || (getPackageName() == "com.csxa.show")) {
            if (AdController.adConfig.isAdReady) {
                view.findViewById<ImageView>(R.id.iv_free_enroll).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.iv_free_enroll).visibility = View.GONE
            }
        } else if ((getPackageName() == "com.jallenia.walker") || (getPackageName() == "com.day.walker")) {
            if (AdController.adConfig.isAdReady) {
                view.findViewById<ImageView>(R.id.iv_free_enroll)
                    .setImageResource(R.drawable.icon_free_enroll)
            } else {
                view.findViewById<ImageView>(R.id.iv_free_enroll)
                    .setImageResource(R.drawable.icon_free_enroll_ad)
            }
        } else if (getPackageName() == "com.csxx.walker") {
            view.findViewById<ImageView>(R.id.iv_free_enroll)
                .setImageResource(R.drawable.icon_free_enroll_ad)
        } else if (getPackageName() == "com.cssf.walkprofit") {
            if (AdController.adConfig.isAdReady) {
                view.findViewById<ImageView>(R.id.iv_free_enroll)
                    .setImageResource(R.drawable.icon_free_enroll)
            } else {
                view.findViewById<ImageView>(R.id.iv_free_enroll)
                    .setImageResource(R.drawable.icon_free_bt_no_play)
            }
        }

        // setCompoundDrawablesWithIntrinsicBounds sizes the icon itself; the per-package block
        // after it runs later, so its clearing wins over this.
        if (AdController.adConfig.isAdReady) {
            tv_hour.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.iv_reward_white,
                    null
                ), null, null, null
            )
        }
        if (getPackageName() == "com.csxm.firewalk") {
            if (!AdController.adConfig.isAdReady) {
                // Passing all nulls to setCompoundDrawables removes the left icon that may have
                // been set just above.
                tv_hour.setCompoundDrawables(null, null, null, null)
            }
        } else if ((getPackageName() == "com.csxa.show") || (getPackageName() == "com.csxh.health")) {
            tv_hour.setCompoundDrawables(null, null, null, null)
        }
    }

    private fun initListener() {
        // The guard skips taps on the tier already chosen, so no duplicate load is sent. Selection
        // is shown at once here, and updateUi applies the same state again when the data returns.
        tv_1000.click {
            if (selectedStep != 1000) {
                selectedStep = 1000
                tv_1000.isSelected = true
                tv_3000.isSelected = false
                tv_8000.isSelected = false
                if (getPackageName() == "com.csxh.health") {
                    // For this package a small marker under each tab follows the selection;
                    // exactly one of the three is visible.
                    dataBinding.root.findViewById<View>(R.id.iv_triangle1).visibility = View.VISIBLE
                    dataBinding.root.findViewById<View>(R.id.iv_triangle2).visibility = View.INVISIBLE
                    dataBinding.root.findViewById<View>(R.id.iv_triangle3).visibility = View.INVISIBLE
                }
                loadRaceData()
                if (getPackageName() == "com.cssf.walkprofit") {
                    tv_1000.setTextColor(Color.BLACK)
                    tv_3000.setTextColor(Color.WHITE)
                    tv_8000.setTextColor(Color.WHITE)
                }
            }
        }

        tv_3000.click {
            if (selectedStep != 3000) {
                selectedStep = 3000
                tv_1000.isSelected = false
                tv_3000.isSelected = true
                tv_8000.isSelected = false
                if (getPackageName() == "com.csxh.health") {
                    dataBinding.root.findViewById<View>(R.id.iv_triangle1).visibility = View.INVISIBLE
                    dataBinding.root.findViewById<View>(R.id.iv_triangle2).visibility = View.VISIBLE
                    dataBinding.root.findViewById<View>(R.id.iv_triangle3).visibility = View.INVISIBLE
                }
                loadRaceData()
                if (getPackageName() == "com.cssf.walkprofit") {
                    tv_1000.setTextColor(Color.WHITE)
                    tv_3000.setTextColor(Color.BLACK)
                    tv_8000.setTextColor(Color.WHITE)
                }
            }
        }

        tv_8000.click {
            if (selectedStep != 8000) {
                selectedStep = 8000
                tv_1000.isSelected = false
                tv_3000.isSelected = false
                tv_8000.isSelected = true
                if (getPackageName() == "com.csxh.health") {
                    dataBinding.root.findViewById<View>(R.id.iv_triangle1).visibility = View.INVISIBLE
                    dataBinding.root.findViewById<View>(R.id.iv_triangle2).visibility = View.INVISIBLE
                    dataBinding.root.findViewById<View>(R.id.iv_triangle3).visibility = View.VISIBLE
                }
                loadRaceData()
                if (getPackageName() == "com.cssf.walkprofit") {
                    tv_1000.setTextColor(Color.WHITE)
                    tv_3000.setTextColor(Color.WHITE)
                    tv_8000.setTextColor(Color.BLACK)
                }
            }
        }

        // Enrolls in the currently selected tier, then reloads so every panel reflects the new
        // status.
        rl_free_enroll.click {
            presenter.enroll(this, hashMapOf("stepNumber" to selectedStep)) {
                loadRaceData()
            }
        }

        tv_get_reward.click {
            val map = HashMap<String, String>()
            // The local step count is encrypted with the user's stepSalt before sending. Both map
            // values are strings here, unlike the Int stepNumber used by enroll and loadRace.
            val stepData =
                StepEncryptor.encrypt(StepCounter.getStepCount(this).toString(), AppInfo.getUserInfo(this).stepSalt)
            map["stepData"] = stepData
            map["targetStepNumber"] = selectedStep.toString()
            presenter.receiveReward(this, map) {
                loadRaceData()
            }
        }

        // Opens the rules screen; the second rule entry below does the same and exists only where
        // tv_race_rule was bound.
        iv_rule.click {
            startActivity(Intent(this, RaceRuleActivity::class.java))
        }

        getPackageName().takeIf { it == "com.cssf.walkprofit" }?.let {
            tv_race_rule.click {
                startActivity(Intent(this, RaceRuleActivity::class.java))
            }
        }
    }

    private fun loadRaceData() {
        // Every tab change, enroll and reward claim funnels through here, and each result triggers
        // a full redraw through updateUi.
        presenter.loadRace(this, hashMapOf("stepNumber" to selectedStep)) { bean ->
            raceBean = bean
            updateUi()
        }
    }

    private fun updateUi() {
        // Reapplies the tab selection so that a redraw caused by enroll or reward keeps the tabs
        // consistent with selectedStep.
        when (selectedStep) {
            1000 -> {
                tv_1000.isSelected = true
                tv_3000.isSelected = false
                tv_8000.isSelected = false
            }

            3000 -> {
                tv_1000.isSelected = false
                tv_3000.isSelected = true
                tv_8000.isSelected = false
            }

            8000 -> {
                tv_1000.isSelected = false
                tv_3000.isSelected = false
                tv_8000.isSelected = true
            }
        }

        // Both amounts come from the user's point and startDoublePoint plus the tier's base (5000,
        // 6000 or 7000) or bonus (300, 380 or 460); they feed the description text and the
        // free-enroll gold label below.
        val rewardCoins =
            MoneyFormat.formatCoins(AppInfo.getUserInfo(this).point, AppInfo.getUserInfo(this).startDoublePoint, getStepBase())
        val bonusCoins =
            MoneyFormat.formatCoins(AppInfo.getUserInfo(this).point, AppInfo.getUserInfo(this).startDoublePoint, getStepBonus())

        // A tomorrowStatus of 1 hides the free-enroll entry; any other value shows it. In the new
        // layout ivAd is hidden when no ad is ready, but this code never turns it back on.
        if (raceBean.tomorrowStatus == 1) {
            rl_free_enroll.visibility = View.GONE
        } else {
            rl_free_enroll.visibility = View.VISIBLE

            if (LayoutVariant.isNewLayout()) {
                val ivAd = findViewById<ImageView?>(R.id.ivAd)
                if (ivAd != null) {
                    if (!AdController.adConfig.isAdReady) {
                        ivAd.visibility = View.GONE
                    }

                }
            }
        }

        // Shows the locally counted steps, the same source that decides reward visibility further
        // down.
        tv_race_step.text = StepCounter.getStepCount(this).toString()

        tv_race_after_day.text = DateHelper.getTomorrowText()
        // A tomorrowStatus of 0 shows the not-joined icon; any other value is treated as joined.
        // The two packages checked first use the same icon in both cases.
        if (raceBean.tomorrowStatus == 0) {
            val drawable: Drawable = if (getPackageName() == "com.csxh.health") {
                //竞速赛报名
                resources.getDrawable(R.drawable.icon_race_apply)
            } else if (getPackageName() == "com.csxa.show") {
                //竞速赛报名
                resources.getDrawable(R.drawable.icon_race_apply_show)
            } else {
                resources.getDrawable(R.drawable.icon_race_not_join)
            }
            // setCompoundDrawables draws a drawable using its own bounds, so without this call the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            if (LayoutVariant.isNewLayout()) {
                findViewById<TextView?>(R.id.tvTitle1)?.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                    )
            } else {
                tv_race_after_day.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            }
        } else {
            val drawable: Drawable = if (getPackageName() == "com.csxh.health") {
                // 竞速赛报名
                resources.getDrawable(R.drawable.icon_race_apply)
            } else if (getPackageName() == "com.csxa.show") {
                //竞速赛报名
                resources.getDrawable(R.drawable.icon_race_apply_show)
            } else {
                resources.getDrawable(R.drawable.icon_race_join)
            }
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            if (LayoutVariant.isNewLayout()) {
                findViewById<TextView?>(R.id.tvTitle1)?.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            } else {
                tv_race_after_day.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            }
        }

        // The rich description is written only when an ad is ready; otherwise the view keeps
        // whatever text it already had.
        if (AdController.adConfig.isAdReady) {
            val color: String = if (LayoutVariant.isNewLayout()) {
                "#FF5919"
            } else if (getPackageName() == "com.cssf.walkprofit") {
                "#FF1E00"
            } else {
                "#4753EC"
            }
            // The HTML embeds the tier target, the participant count from getParticipantCount, and
            // rewardCoins and bonusCoins each divided by 10000.0, all wrapped in font tags using
            // the colour chosen above.
            tv_race_after_day_des.text = Html.fromHtml(
                "达到<font color='${color}'>${selectedStep}</font>步即可瓜分红包<br>" +
                        "红包池=报名人数<font color='${color}'>（${getParticipantCount()}）*${
                            rewardCoins / 10000.0
                        }元</font><br>" +
                        "免费报名<font color='${color}'>+${bonusCoins / 10000.0}" +
                        "</font>元，预估收入<font color='${color}'>+${rewardCoins / 10000.0}</font>元"
            )
        }

        // updateUi runs after every load, so the old timer and task are cancelled first; otherwise
        // each reload would add another task writing to the same views.
        refreshTimer?.cancel()
        refreshTimer = null
        refreshTask?.cancel()
        refreshTask = null
        refreshTimer = Timer()
        refreshTask = object : java.util.TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the view updates are posted to the
                // UI thread.
                runOnUiThread {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date()
                    // These values count down to midnight from the seconds left in the day, so a
                    // whole minute shows as "00" with the minutes rolled over.
                    val left = 24 * 3600 - (calendar.time.hours * 3600 + calendar.time.minutes * 60 + calendar.time.seconds)
                    // Example at 13:45:30: seconds so far are 49530, left is 36870, hour is 10,
                    // min is 614 % 60 = 14 and mill is 30, giving 10:14:30. At exactly midnight
                    // left is 86400 and the display reads 24:00:00.
                    val hour = left / 3600
                    val min = left / 60 % 60
                    val mill = left % 60
                    var currentHour = "$hour"
                    // Each part is zero-padded to two digits, so 7 becomes "07"; values are never
                    // over 24, 59 and 59, so no part exceeds two digits.
                    if (currentHour.length == 1) {
                        currentHour = "0$currentHour"
                    }
                    var currentMin = "$min"
                    if (currentMin.length == 1) {
                        currentMin = "0$currentMin"
                    }
                    var currentMill = "$mill"
                    if (currentMill.length == 1) {
                        currentMill = "0$currentMill"
                    }
                    tv_hour.text = currentHour
                    tv_min.text = currentMin
                    tv_mill.text = currentMill
                }
            }
        }
        // A zero delay fills the countdown at once instead of leaving it blank for the first
        // second; it then ticks every 1000 ms.
        refreshTimer?.schedule(refreshTask, 0L, 1000L)

        // Only the prefix and suffix differ by layout and package; the value is always bonusCoins.
        tv_free_enroll_gold.text = if (LayoutVariant.isNewLayout()) {
            "+${bonusCoins}金币"
        } else if (getPackageName() == "com.csxh.health") {
            "+$bonusCoins"

        } else if (getPackageName() == "com.cssf.walkprofit") {
            "$bonusCoins"
        } else {

            "+$bonusCoins"
        }

        tv_race_current_day.text = DateHelper.getTodayText()

        // A todayStatus of 0 means not joined today; any other value takes the joined branch. The
        // per-package label is set through ?. so layouts without tv_current_not_join skip it.
        if (raceBean.todayStatus == 0) {
            val drawable: Drawable
            if (getPackageName() == "com.csxh.health") {
                drawable = resources.getDrawable(R.drawable.icon_race_proceed)
                val tvCurrentNotJoin = rootView.findViewById<TextView>(R.id.tv_current_not_join)
                tvCurrentNotJoin?.text = "未参加"
            } else if (getPackageName() == "com.csxa.show") {
                drawable = resources.getDrawable(R.drawable.icon_race_proceed_show)
                val tvCurrentNotJoin =
                    rootView.findViewById<TextView>(R.id.tv_current_not_join)
                tvCurrentNotJoin?.text = "未参加"
            } else {
                drawable = resources.getDrawable(R.drawable.icon_race_not_join)
            }
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            if (LayoutVariant.isNewLayout()) {
                findViewById<TextView?>(R.id.tvTitle2)?.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            } else {
                tv_race_current_day.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            }
        } else {
            // 当日列表已参加
            val drawable: Drawable
            if (getPackageName() == "com.csxh.health") {
                drawable = resources.getDrawable(R.drawable.icon_race_proceed)
                val tvCurrentNotJoin = rootView.findViewById<TextView>(R.id.tv_current_not_join)
                tvCurrentNotJoin?.text = "已参加"
            } else if (getPackageName() == "com.csxa.show") {
                drawable = resources.getDrawable(R.drawable.icon_race_proceed_show)
                val tvCurrentNotJoin =
                    rootView.findViewById<TextView>(R.id.tv_current_not_join)
                tvCurrentNotJoin?.text = "已参加"
            } else {
                drawable = resources.getDrawable(R.drawable.icon_race_join)
            }
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            if (LayoutVariant.isNewLayout()) {
                findViewById<TextView?>(R.id.tvTitle2)?.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            } else {
                tv_race_current_day.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            }
        }

        // The count is grouped without decimals, so 7243 displays as "7,243".
        tv_race_going_complete_num.text = DecimalFormat("#,###").format(getGoingCompleteCount())
        val format = DecimalFormat("#,###.##")
        // Int math runs before the division by 10000.0. Example for the 1000 tier at offset 0 and
        // 43200 elapsed seconds: join is 20920, complete is 7243, 20920 * 5000 / 7243 = 14441 by
        // integer division, /10000.0 = 1.4441, shown as "1.44元".
        tv_ongoing_income.text =
            format.format((getGoingJoinCount() * getStepBase() / getGoingCompleteCount()) / 10000.0) + "元"
        tv_race_going_join_num.text = "${getGoingJoinCount()}"
        // Example for the 1000 tier at offset 0: 20920 * 5000 / 10000.0 = 10460.0, shown as
        // "10,460元".
        tv_ongoing_total_red_wall.text =
            DecimalFormat("#,###.##").format(getGoingJoinCount() * getStepBase() / 10000.0) + "元"

        // Declared outside the branches so the chosen yesterday icon is applied again after the
        // yesterday date text is set further down.
        val drawable: Drawable
        if (raceBean.yesterdayStatus == 0) {
            if (getPackageName() == "com.csxh.health") {
                drawable = resources.getDrawable(R.drawable.icon_race_end)
                val tvBeforeNotJoin = rootView.findViewById<TextView>(R.id.tv_before_not_join)
                tvBeforeNotJoin?.text = "未参加"
            } else if (getPackageName() == "com.csxa.show") {
                drawable = resources.getDrawable(R.drawable.icon_race_end_show)
                val tvBeforeNotJoin = rootView.findViewById<TextView>(R.id.tv_before_not_join)
                tvBeforeNotJoin?.text = "未参加"
            } else {
                drawable = resources.getDrawable(R.drawable.icon_race_not_join)
            }
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            if (LayoutVariant.isNewLayout()) {
                findViewById<TextView?>(R.id.tvTitle3)?.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            } else {
                tv_race_before_day.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            }
        } else {
            if (getPackageName() == "com.csxh.health") {
                drawable = resources.getDrawable(R.drawable.icon_race_end)
                val tvBeforeNotJoin = rootView.findViewById<TextView>(R.id.tv_before_not_join)
                tvBeforeNotJoin?.text = "已参加"
            } else if (getPackageName() == "com.csxa.show") {
                drawable = resources.getDrawable(R.drawable.icon_race_end_show)
                val tvBeforeNotJoin = rootView.findViewById<TextView>(R.id.tv_before_not_join)
                tvBeforeNotJoin?.text = "已参加"
            } else {
                drawable = resources.getDrawable(R.drawable.icon_race_join)
            }
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            if (LayoutVariant.isNewLayout()) {
                findViewById<TextView?>(R.id.tvTitle3)?.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            } else {
                tv_race_before_day.setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
            }
        }
        // The reward button appears only when the local count reaches the selected tier and
        // yesterdayStatus is 1. For example, 2500 steps on the 3000 tier keeps it hidden even when
        // yesterdayStatus is 1.
        val step = StepCounter.getStepCount(this)
        when (selectedStep) {
            1000 -> {
                if (step >= 1000) {
                    if (raceBean.yesterdayStatus == 1) {
                        tv_get_reward.visibility = View.VISIBLE
                    } else {
                        tv_get_reward.visibility = View.GONE
                    }
                } else {
                    tv_get_reward.visibility = View.GONE
                }

                // For this package the selected tab gets the select shape and the accent text
                // colour, and the other two tabs get the plain shape and white text.
                if (getPackageName() == "com.csxa.show") {
                    //选中选项卡背景色
                    tv_1000.setBackgroundResource(R.drawable.shape_race_select)
                    tv_3000.setBackgroundResource(R.drawable.shape_race_no)
                    tv_8000.setBackgroundResource(R.drawable.shape_race_no)
                    //选中选项卡文字色
                    tv_1000.setTextColor(Color.parseColor("#2B8E8B"))
                    tv_3000.setTextColor(Color.parseColor("#FFFFFF"))
                    tv_8000.setTextColor(Color.parseColor("#FFFFFF"))

                }

            }

            3000 -> {

                if (step >= 3000) {
                    if (raceBean.yesterdayStatus == 1) {
                        tv_get_reward.visibility = View.VISIBLE
                    } else {
                        tv_get_reward.visibility = View.GONE
                    }
                } else {
                    tv_get_reward.visibility = View.GONE
                }

                if (getPackageName() == "com.csxa.show") {
                    //选中选项卡背景色
                    tv_1000.setBackgroundResource(R.drawable.shape_race_no)
                    tv_3000.setBackgroundResource(R.drawable.shape_race_select)
                    tv_8000.setBackgroundResource(R.drawable.shape_race_no)
                    //选中选项卡文字色
                    tv_1000.setTextColor(Color.parseColor("#FFFFFF"))
                    tv_3000.setTextColor(Color.parseColor("#2B8E8B"))
                    tv_8000.setTextColor(Color.parseColor("#FFFFFF"))

                }
            }

            8000 -> {
                if (step >= 8000) {
                    if (raceBean.yesterdayStatus == 1) {
                        tv_get_reward.visibility = View.VISIBLE
                    } else {
                        tv_get_reward.visibility = View.GONE
                    }
                } else {
                    tv_get_reward.visibility = View.GONE
                }

                if (getPackageName() == "com.csxa.show") {
                    //选中选项卡背景色
                    tv_1000.setBackgroundResource(R.drawable.shape_race_no)
                    tv_3000.setBackgroundResource(R.drawable.shape_race_no)
                    tv_8000.setBackgroundResource(R.drawable.shape_race_select)
                    //选中选项卡文字色
                    tv_1000.setTextColor(Color.parseColor("#FFFFFF"))
                    tv_3000.setTextColor(Color.parseColor("#FFFFFF"))
                    tv_8000.setTextColor(Color.parseColor("#2B8E8B"))

                }
            }
        }

        // After the date text is set, the yesterday icon chosen above is put on the title again,
        // on tvTitle3 in the new layout or on tv_race_before_day otherwise.
        tv_race_before_day.text = DateHelper.getYesterdayText()
        if (LayoutVariant.isNewLayout()) {
            findViewById<TextView?>(R.id.tvTitle3)?.setCompoundDrawables(
                null,
                null,
                drawable,
                null
            )
        } else {
            tv_race_before_day.setCompoundDrawables(
                null,
                null,
                drawable,
                null
            )
        }
        // Uses the full-day count at yesterday's offset times the tier base, scaled down by 10000
        // and grouped as in the ongoing panel.
        tv_before_total_income.text =
            DecimalFormat("#,###.##").format(getBeforeJoinCount() * getStepBase() / 10000.0) + "元"
        tv_before_join_num.text = "${getBeforeJoinCount()}"

        // On the 1000 tier, a tomorrowStatus of 0 triggers enrollment with no tap. If the
        // presenter calls back, the reload runs this check again, so enrollment is requested on
        // each load until tomorrowStatus is no longer 0.
        if (selectedStep == 1000) {
            if (raceBean.tomorrowStatus == 0) {
                presenter.enroll(this, hashMapOf("stepNumber" to selectedStep)) {
                    loadRaceData()
                }
            }
        }

        // Runs last in updateUi, so when both checks pass this icon overrides whatever bindViews
        // set for iv_free_enroll.
        if (FreeEnrollChecker.isFreeEnrollOn() && FreeEnrollChecker.isFreeEnrollAd()) {
            val ivFreeEnroll = rootView.findViewById<ImageView>(R.id.iv_free_enroll)
            ivFreeEnroll?.setImageResource(R.drawable.icon_free_enroll)
        }
    }

    /**
     * The tier's base amount, used for the pool and income figures and passed to
     * MoneyFormat.formatCoins for rewardCoins.
     */
    private fun getStepBase(): Int {
        return when (selectedStep) {
            1000 -> 5000
            3000 -> 6000
            8000 -> 7000
            else -> 0
        }
    }

    /**
     * The tier's bonus amount, passed to MoneyFormat.formatCoins for bonusCoins in the free-enroll
     * label and description.
     */
    private fun getStepBonus(): Int {
        return when (selectedStep) {
            1000 -> 300
            3000 -> 380
            8000 -> 460
            else -> 0
        }
    }

    /**
     * Up to 25000 seconds the count grows by 0.1 per second. Past that point each extra second
     * adds another 0.2, and the total is compounded by 1.02 per day of dayOffset. For a full day
     * at offset 0: 86400 × 0.1 + 61400 × 0.2 = 20920. The 3000 tier keeps 83% of that (17363), the
     * 8000 tier keeps 67% (14016), and any other tier gives 0.
     */
    private fun computeParticipants(seconds: Int, dayOffset: Int): Int {
        // Both formulas agree at 25000 seconds (2500 each), so the count has no jump at the
        // threshold. The compounding is applied before toInt, so fractions are cut off only once.
        val base = if (seconds <= 25000) {
            (seconds * 0.1 * 1.02.pow(dayOffset.toDouble())).toInt()
        } else {
            ((seconds * 0.1 + (seconds - 25000) * 0.2) * 1.02.pow(dayOffset.toDouble())).toInt()
        }
        // The tier share is truncated again after scaling, so small bases can reach 0 on the
        // higher tiers.
        return when (selectedStep) {
            1000 -> base
            3000 -> (base * 0.83).toInt()
            8000 -> (base * 0.67).toInt()
            else -> 0
        }
    }

    /**
     * Grows through the day, because it uses the seconds elapsed today reported by DateHelper.
     */
    private fun getParticipantCount(): Int {
        return computeParticipants(DateHelper.getElapsedSeconds(), DateHelper.getTodayOffset())
    }

    /**
     * Example for the 1000 tier at 43200 seconds and offset 0: the participant count is 4320 +
     * 18200 * 0.2 = 7960, and the discount then gives 7243.
     */
    private fun getGoingCompleteCount(): Int {
        val amount =
            computeParticipants(DateHelper.getElapsedSeconds(), DateHelper.getTodayOffset())
        return computeDiscountedAmount(amount)
    }

    /**
     * Uses a full day of 86400 seconds, so for a given offset this is the day's maximum, 20920 on
     * the 1000 tier at offset 0.
     */
    private fun getGoingJoinCount(): Int {
        return computeParticipants(86400, DateHelper.getTodayOffset())
    }

    /**
     * Same full-day count as the ongoing panel, but with yesterday's offset from DateHelper.
     */
    private fun getBeforeJoinCount(): Int {
        return computeParticipants(86400, DateHelper.getYesterdayOffset())
    }

    /**
     * The effective factors are 0.91 for the 1000 tier, about 0.7047 for 3000 and about 0.4941 for
     * 8000, each truncated by toInt.
     */
    private fun computeDiscountedAmount(i: Int): Int {
        val discounted = when (selectedStep) {
            1000 -> (i * 0.91).toInt()
            3000 -> (i * 0.81 * 0.87).toInt()
            8000 -> (i * 0.61 * 0.81).toInt()
            else -> 0
        }
        // The floor of 1 keeps this value usable as the divisor in the ongoing income line. Near
        // midnight the elapsed count can be 0, and without the floor that division would throw
        // ArithmeticException.
        return if (discounted == 0) 1 else discounted
    }

    /**
     * Used by the back button in initView; the clicked view is ignored.
     */
    private fun finishOnClick(view: View?) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the once-per-second UI writes after the activity is destroyed, and
        // clearing the fields releases the task, which refers to this activity.
        refreshTask?.cancel()
        refreshTimer?.cancel()
        refreshTask = null
        refreshTimer = null
    }
}
