/*
 * Phone-number login screen that validates the number, asks LoginPresenter to send a code, runs a
 * 60-second resend countdown on the get-code button, and logs in with number plus code. initView
 * reads the from extra, then looks up views in bindViews, then wires them in initListener.
 * CodeFocusCallback and FinishCallback carry the presenter's follow-up actions back into this
 * activity. The get-code click handler and the self-rescheduling updateCountdown loop share
 * isCountingDown and countdown.
 */
package com.jallenia.walke.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cssf.walkprofit.R
import com.jallenia.base.view.activity.WebViewActivity

import unnamed.ActivityPhoneLoginBinding
import unnamed.AdController
import unnamed.AppPackage
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.LoginPresenter
import unnamed.PhoneUtil
import unnamed.ToastUtil
import unnamed.UrlConfig
import unnamed.click

class PhoneLoginActivity : BaseActivity<BaseViewModel<*>, ActivityPhoneLoginBinding>() {
    private lateinit var ivBack: ImageView
    internal lateinit var etCode: EditText
    private lateinit var etPhone: EditText
    private lateinit var tvGetCode: TextView
    private lateinit var rlLogin: RelativeLayout
    private lateinit var tvTitle: TextView
    //标记当前是否在进行倒计时
    private var isCountingDown = false
    //倒计时剩余秒数
    private var countdown = 60
    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login
    }
    override fun initDataObserver() {
    }
    private lateinit var presenter: LoginPresenter
    /**
     * Set from the from extra. A value of 1 switches the title to the phone-binding text in
     * bindViews, and any other value keeps the layout's title.
     */
    private var from = 0
    override fun initView() {
        if (intent.hasExtra("from")) {
            from = intent.getIntExtra("from", 0)
        }
        // This call must come after from is read, since bindViews uses it. It must also come
        // before initListener, which touches the lateinit views.
        bindViews()
        initListener()
        presenter = LoginPresenter()
        var span = SpannableString("我已阅读并同意《用户协议》和《隐私协议》")
        // The range 7..13 covers 《用户协议》 (indices 7 to 12, end exclusive), and the second span's
        // 14..20 covers 《隐私协议》. Changing the sentence means recomputing both ranges.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@PhoneLoginActivity, WebViewActivity::class.java)
                // The URL is chosen by package name, and the configured suffix is appended to it.
                intent.putExtra("url", AppPackage.userAgreementUrl(packageName) + UrlConfig.instance.suffix())
                this@PhoneLoginActivity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.setColor(resources.getColor(R.color.color_4646FD))
            }

        } ,7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@PhoneLoginActivity, WebViewActivity::class.java)
                intent.putExtra("url", AppPackage.privacyPolicyUrl(packageName) + UrlConfig.instance.suffix())
                this@PhoneLoginActivity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.setColor(resources.getColor(R.color.color_4646FD))
            }

        } ,14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the spans are drawn, but taps on them do not reach onClick.
        dataBinding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance())
        dataBinding.tvAgreement.setText(span)
    }

    internal fun refreshCountdown() {
        // This guard prevents a second postDelayed chain, which would make the countdown tick
        // twice per second.
        if (isCountingDown) return
        isCountingDown = true
        updateCountdown()
    }

    private var lastClickTime = 0L

    @SuppressLint("SetTextI18n")
    private fun updateCountdown() {
        // Trace: the first call shows 60S and leaves 59. After sixty ticks the 1S step leaves 0,
        // and the next tick restores the button text and resets to idle.
        if (countdown == 0) {
            tvGetCode.text = "获取"
            isCountingDown = false
            countdown = 60
        } else {
            tvGetCode.text = "${countdown}S"
            countdown--
            tvGetCode.postDelayed({ updateCountdown() }, 1000)
        }
    }

    private fun initListener() {
        ivBack.click {
            finish()
        }
        tvGetCode.click{
            // A code is sent only when the countdown is idle (countdown still 60) and at least 500
            // ms have passed since the last click. A rejected click also restamps lastClickTime,
            // so rapid tapping keeps extending the wait.
            if (System.currentTimeMillis() - lastClickTime >= 500 && countdown >= 60) {
                lastClickTime = System.currentTimeMillis()
                if (!PhoneUtil.isPhoneNumber(etPhone.text.toString())) {
                    ToastUtil.shortShow("请输入正确的手机号")
                    return@click
                }
                if (!isCountingDown) {
                    if (etPhone.text.toString().isNotEmpty()) {
                        // The countdown is started through CodeFocusCallback, not directly in this
                        // handler.
                        presenter.sendCode(this, etPhone.text.toString(), CodeFocusCallback(this))
                    }
                }
            }else{
                lastClickTime = System.currentTimeMillis()
            }
        }
        rlLogin.click {
            if (!PhoneUtil.isPhoneNumber(etPhone.text.toString())) {
                ToastUtil.shortShow("请输入正确的手机号")
                return@click
            }

            // The agreement check depends on the package. happy requires it only when the ad switch is
            // disabled, and flashearn and walkprofit always require it. Other packages skip it.
            if (packageName == AppPackage.happy.pkgName && !AdController.isEnabled() && !dataBinding.ivAgree.isSelected) {
                ToastUtil.shortShow("请先同意用户协议和隐私协议")
                return@click
            }
            if (packageName == AppPackage.flashearn.pkgName && !dataBinding.ivAgree.isSelected) {
                ToastUtil.shortShow("请先同意用户协议和隐私协议")
                return@click
            }
            if (packageName == AppPackage.walkprofit.pkgName && !dataBinding.ivAgree.isSelected) {
                ToastUtil.shortShow("请先同意用户协议和隐私协议")
                return@click
            }
            if (etPhone.text.toString().isNotEmpty()) {
                if (etCode.text.toString().isNotEmpty()) {
                    // Login runs only when both fields are non-empty. FinishCallback closes this
                    // screen when the presenter invokes it.
                    presenter.loginByCode(this, etPhone.text.toString(), etCode.text.toString(), FinishCallback(this))
                }
            }
        }

        dataBinding.ivAgree.setOnClickListener {
            // The selected state of ivAgree serves as the agreement checkbox value that the login
            // checks read.
            dataBinding.ivAgree.setSelected(!dataBinding.ivAgree.isSelected());
        }
    }

    private fun bindViews() {
        ivBack = findViewById(R.id.iv_back)
        etPhone = findViewById(R.id.et_phone)
        etCode = findViewById(R.id.et_code)
        tvGetCode = findViewById(R.id.tv_get_code)
        rlLogin = findViewById(R.id.rl_login)
        tvTitle = findViewById(R.id.tv_title)
        // A from value of 1 marks the binding flow, which here changes only the title text.
        if (from == 1) {
            //绑定
            tvTitle.text = "绑定手机号"
        }
    }
}
