/*
 * Drives a withdrawal screen that lists up to six money options, shows the gold each costs, a
 * scrolling notice line and a countdown shown in place of the withdraw button. initView binds the
 * views, creates the presenter, queries the last withdrawal and observes the presenter's money
 * list. Each emission of that list rebuilds the texts and option tiles. List refreshes go through
 * handler message 1, posted with a 300 ms delay after removing any pending one. onResume builds a
 * fresh Timer and CountdownTask each time and onPause cancels both, so the countdown only ticks
 * while the activity is resumed.
 */
package com.jallenia.walke.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cssf.walkprofit.R
import com.jallenia.base.data.bean.WithdrawLogBean
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.walke.view.weight.MyTextView
import com.jallenia.walke.wxapi.WxBinder
import java.text.DecimalFormat
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import unnamed.AdController
import unnamed.AppConfig
import unnamed.AppInfo
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.CertificationDialog
import unnamed.DialogHelper
import unnamed.Logger
import unnamed.Preferences
import unnamed.RuleDialogHelper
import unnamed.ToastUtil
import unnamed.UserNameProvider
import unnamed.click
import unnamed.ActivityWithdrawBinding
import unnamed.WithdrawCountdown
import unnamed.WithdrawPresenter

class WithDrawActivity : BaseActivity<BaseViewModel<*>, ActivityWithdrawBinding>() {
    /**
     * Option tiles item1 to item6 in layout order; tile i shows entry i of the money list, and
     * tiles past the list's end are hidden.
     */
    private val views = ArrayList<View>()
    private var notifyContent = ""
    /**
     * Settings snapshot taken at start and on each onResume and onStop; onResume compares the
     * current snapshot against it to decide whether to reload the money list.
     */
    private var lastSettings = ""
    private lateinit var iv_back: ImageView
    private lateinit var tv_withdraw_notify: MyTextView
    private lateinit var tv_withdraw_money: TextView
    private lateinit var tv_withdraw_gold: TextView
    private lateinit var tv_need_gold: TextView
    private lateinit var tv_withdraw_button: TextView
    private lateinit var tv_countdown_button: TextView
    private lateinit var rl_notice: RelativeLayout
    private var adContent: LinearLayout? = null
    private lateinit var countdownTimer: Timer
    private lateinit var countdownTimerTask: TimerTask
    /**
     * Seconds left before the withdraw button shows; CountdownTask displays it and decrements it
     * once per tick.
     */
    private var countdownSeconds: Long = 0
    private lateinit var presenter: WithdrawPresenter
    /**
     * Index of the chosen entry in the money list, starting at the first; the certification
     * dialogs also read it to get the chosen amount.
     */
    private var currentIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    private fun bindWechat() {
        WxBinder().bind("withdraw")
    }

    @SuppressLint("SetTextI18n")
    private fun refreshWithdrawInfo(list: ArrayList<String>) {
        // The notice text gets fresh random entries on every list emission, while the money and
        // gold labels come from stored user info rather than from the list.
        buildNoticeText()
        tv_withdraw_notify.setText(notifyContent)
        tv_withdraw_money.setText(AppInfo.getUserInfo(this@WithDrawActivity).money.toString() + "元")
        tv_withdraw_gold.setText(AppInfo.getUserInfo(this@WithDrawActivity).point.toString())
        renderMoneyOptions(list)
    }

    private fun showCertificationDialog() {
        val dialog = CertificationDialog(
            this@WithDrawActivity,
            R.layout.dialog_certification_layout
        )
        // Both providers are lambdas, so they read the list and currentIndex when the dialog calls
        // them, not when it is built; a null list value yields null.
        dialog.setMoneyProvider { presenter.getMoneyList().value?.get(currentIndex) }
        dialog.setAmountProvider { presenter.getMoneyList().value?.get(currentIndex) }
        // When the dialog resets, a list refresh is queued the same way initView queues one.
        dialog.setOnReset {
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 300L)
        }
        dialog.setIndexProvider { presenter.getSelectedIndex() }
        dialog.show(supportFragmentManager, "certification")
    }

    // Joins 21 random notices into one scrolling line
    private fun buildNoticeText() {
        val stringBuffer = StringBuffer()
        // i runs 0..20, giving 21 notices joined by 20 seven-space gaps, with none after the last.
        for (i in 0..20) {
            val notice = makeRandomNotice()
            stringBuffer.append(notice)
            if (i != 20) {
                stringBuffer.append("       ")
            }
        }
        notifyContent = stringBuffer.toString()
    }

    private fun makeRandomNotice(): String {
        // nextInt(12) yields 0..11, so hours is always 1..12.
        val hours = Random().nextInt(12) + 1
        return hours.toString() + "小时前用户" + UserNameProvider.randomName() + "成功提现100元"
    }

    private fun renderMoneyOptions(withdrawMoneyList: ArrayList<String>) {
        try {
            // If currentIndex is past the list end or the entry isn't a number, the exception is
            // printed and the gold label keeps its old text; the tiles are still drawn below.
            val moneyTxt = withdrawMoneyList[currentIndex]
            // Example: "1" becomes 1.0 and costs 10000 gold, shown as "10,000".
            val moneyVal = moneyTxt.toFloat()
            // One unit of money costs 10000 gold
            tv_need_gold.setText(DecimalFormat("#,###").format(moneyVal * 10000))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        for (i in views.indices) {
            val item = views[i]
            val text: String
            try {
                // Indexing past the list end throws, which is how tiles without an entry are found
                // and hidden.
                text = withdrawMoneyList[i]
            } catch (ex: Exception) {
                item.setVisibility(View.GONE)
                continue
            }
            item.setVisibility(View.VISIBLE)
            val root = item.findViewById<RelativeLayout>(R.id.rl_root)
            val check = item.findViewById<ImageView>(R.id.iv_check)
            val money = item.findViewById<TextView>(R.id.tv_money)
            money.setText("￥$text")
            if (currentIndex == i) {
                check.setVisibility(View.VISIBLE)
                money.setSelected(true)
                root.setSelected(true)
                // The selected tile gets a different check icon only when its text is exactly
                // "0.3" or "0.30"; a spelling such as "0.300" gets the normal icon.
                if (text != "0.3" && text != "0.30") {
                    check.setImageResource(R.drawable.icom_withdraw_check)
                } else {
                    check.setImageResource(R.drawable.icon_withdraw_xinren_red)
                }
            } else {
                money.setSelected(false)
                root.setSelected(false)
                check.setVisibility(View.GONE)
            }
            // Clicking selects this tile and redraws every tile and the gold label from the same
            // list.
            item.click {
                currentIndex = i
                renderMoneyOptions(withdrawMoneyList)
            }
        }
    }

    private fun queryWithdrawStatus(onDone: (() -> Unit)? = null) {
        CertificationDialog.verify { success: Boolean, error: String, id: Int ->
            if (success) {
                // A successful verify hands the returned id to the presenter; a failure only shows
                // the error text.
                presenter.applyWithdrawId(id)
            } else {
                ToastUtil.shortShow(error)
            }
        }
        CertificationDialog.queryWithdraw { success: Boolean, error: String, bean: WithdrawLogBean? ->
            Logger.log("查询提现-》$bean")
            if (success && bean != null) {
                // The last announced id is kept in preferences with -1 as the default, so a
                // withdrawal with status 1 is toasted once per id, even across launches.
                val lastId = Preferences.get("WITHDRAW_LAST_ID", -1L) as Long
                if (bean.id != lastId && bean.withdrawStatus == 1) {
                    Preferences.put("WITHDRAW_LAST_ID", bean.id)
                    ToastUtil.shortShow("提现成功，已打款至微信账户")
                } else if (bean.withdrawStatus == 2 && bean.retryStatus == 2) {
                    val dialog = CertificationDialog(
                        this@WithDrawActivity,
                        R.layout.dialog_certification_layout
                    )
                    dialog.setMoneyProvider { presenter.getMoneyList().value?.get(currentIndex) }
                    dialog.setAmountProvider { bean.withdrawMoney }
                    dialog.setBeanProvider { bean }
                    dialog.setIndexProvider { presenter.getSelectedIndex() }
                    dialog.show(supportFragmentManager, "certification")
                } else if (bean.withdrawStatus == 2 && bean.retryStatus == 3 || bean.withdrawStatus == 0) {
                    ToastUtil.shortShow("你的提现" + bean.withdrawMoney + "元正在受理中...")
                }
            } else {
                // onDone runs only when the query fails or returns no bean; initView passes none.
                onDone?.invoke()
            }
        }
    }

    private fun bindViews() {
        iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.click {
            finish()
        }
        tv_withdraw_notify = findViewById<MyTextView>(R.id.tv_withdraw_notify)
        tv_withdraw_money = findViewById<TextView>(R.id.tv_withdraw_money)
        tv_withdraw_gold = findViewById<TextView>(R.id.tv_withdraw_gold)
        tv_need_gold = findViewById<TextView>(R.id.tv_need_gold)
        tv_withdraw_button = findViewById<TextView>(R.id.tv_withdraw_button)
        tv_countdown_button = findViewById<TextView>(R.id.tv_countdown_button)
        rl_notice = findViewById<RelativeLayout>(R.id.rl_notice)
        adContent = findViewById<LinearLayout>(R.id.ll_ad_content)
        tv_withdraw_button.click {
            // Without a bound WeChat account the flow stops at this prompt. Only its second button
            // calls bindWechat.
            if (AppInfo.getUserInfo(this@WithDrawActivity).bindWechat != 1) {
                DialogHelper.showConfirm(
                    this@WithDrawActivity,
                    "温馨提示",
                    "提现需要绑定微信哦",
                    "取消",
                    "去绑定",
                    { },
                    { bindWechat() }
                )
                return@click
            }
            // With ads off the dialog opens at once; with ads on the rule dialog comes first, and
            // its callback requires login before opening it.
            if (!AdController.isEnabled()) {
                showCertificationDialog()
            } else {
                RuleDialogHelper.show(
                    this@WithDrawActivity,
                    {
                        requireLogin {
                            showCertificationDialog()
                        }
                    })
            }
        }
        views.add(findViewById<View>(R.id.item1))
        views.add(findViewById<View>(R.id.item2))
        views.add(findViewById<View>(R.id.item3))
        views.add(findViewById<View>(R.id.item4))
        views.add(findViewById<View>(R.id.item5))
        views.add(findViewById<View>(R.id.item6))
        // Tiles start invisible, so they keep their space until the first list emission makes each
        // one visible or gone.
        for (item in views) {
            item.setVisibility(View.INVISIBLE)
        }
        if (AdController.isEnabled()) {
            // adContent is assigned just above, so the !! holds as long as the layout contains
            // ll_ad_content.
            adContent!!.setVisibility(View.VISIBLE)
            rl_notice.setVisibility(View.VISIBLE)
            showAd(adContent)
        } else {
            adContent!!.setVisibility(View.GONE)
            rl_notice.setVisibility(View.GONE)
        }
    }

    private fun restoreCountdownState() {
        // A cancelled Timer can't be scheduled again, so every resume needs a new Timer and task.
        countdownTimer = Timer()
        countdownTimerTask = CountdownTask()
        // The countdown runs only while hasWithdraw is 0 and WithdrawCountdown isn't finished;
        // otherwise the withdraw button shows at once. Example: 125400 ms left gives 125 s, since
        // the division truncates.
        if (AppInfo.getUserInfo(this@WithDrawActivity).hasWithdraw == 0 && !WithdrawCountdown.isFinished()) {
            countdownSeconds = WithdrawCountdown.remainingMillis() / 1000
            countdownTimer.schedule(countdownTimerTask, 0L, 1000L)
        } else {
            tv_countdown_button.setVisibility(View.GONE)
            tv_withdraw_button.setVisibility(View.VISIBLE)
        }
    }

    override fun initView() {
        bindViews()
        lastSettings = AppInfo.settingsSnapshot(this@WithDrawActivity)
        presenter = WithdrawPresenter()
        queryWithdrawStatus()
        val data = presenter.getMoneyList()
        data.observe(this) {
            refreshWithdrawInfo(it)
        }
        // Removing pending message 1 first means several requests within 300 ms lead to a single
        // presenter refresh.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 300L)
        val tvRule = dataBinding.tvRule
        tvRule.click {
            val intent =
                Intent(this@WithDrawActivity, WebViewActivity::class.java)
            intent.putExtra("url", AppConfig.ruleUrl(this@WithDrawActivity))
            startActivity(intent)
        }
    }

    override fun initDataObserver() {
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here stops ticks while paused; restoreCountdownState replaces both objects on
        // the next resume.
        countdownTimer.cancel()
        countdownTimerTask.cancel()
    }

    override fun onResume() {
        super.onResume()
        restoreCountdownState()
        // The list is reloaded only if the settings changed since onStop or the last resume, for
        // example after returning from another screen.
        if (AppInfo.settingsSnapshot(this@WithDrawActivity) != lastSettings) {
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, 300L)
        }
        lastSettings = AppInfo.settingsSnapshot(this@WithDrawActivity)
    }

    override fun onStop() {
        super.onStop()
        lastSettings = AppInfo.settingsSnapshot(this@WithDrawActivity)
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 1) {
            // Only message 1 triggers work; every message is still passed to the base handler.
            presenter.refresh()
        }
        return super.handleMessage(msg)
    }

    inner class CountdownTask : TimerTask() {
        override fun run() {
            runOnUiThread {
                // Example: 125 s shows "02:05后可提现"; single digits get a leading zero, and the
                // minutes aren't capped at 59.
                if (countdownSeconds > 0) {
                    var minutes = (countdownSeconds / 60).toString()
                    var seconds = (countdownSeconds % 60).toString()
                    if (minutes.length == 1) {
                        minutes = "0" + minutes
                    }
                    if (seconds.length == 1) {
                        seconds = "0" + seconds
                    }
                    tv_countdown_button.setText(minutes + ":" + seconds + "后可提现")
                    tv_countdown_button.setVisibility(View.VISIBLE)
                    tv_withdraw_button.setVisibility(View.GONE)
                } else {
                    tv_countdown_button.setVisibility(View.GONE)
                    tv_withdraw_button.setVisibility(View.VISIBLE)
                    this@CountdownTask.cancel()
                    countdownTimer.cancel()
                }
                // AppConfig.refresh and the decrement run on every tick, including the last one.
                AppConfig.refresh()
                countdownSeconds--
            }
        }
    }
}
