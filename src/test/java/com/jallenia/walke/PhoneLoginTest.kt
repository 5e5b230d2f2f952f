/*
 * Robolectric tests of PhoneLoginActivity against a local backend whose sms record keeps the last
 * code sent to each phone. They cover phone validation before a code is sent, the 60-second
 * countdown and its guard against repeat taps, and login's checks of phone format, agreement and
 * code. They also cover the agreement links, the bind-mode title and back button, and requireLogin
 * on another screen. tap() moves looper time 600 ms before each click; advance() moves looper time
 * only.
 */
package com.jallenia.walke

import android.content.Intent
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cssf.walkprofit.R
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.walke.ui.activity.PhoneLoginActivity
import com.jallenia.walke.ui.activity.RaceRuleActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import unnamed.Api
import unnamed.AppInfo
import unnamed.AppPackage
import unnamed.UrlConfig

@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    private lateinit var server: BackendServer
    /**
     * Eleven digits pass the format check; "12345" and the ten-digit "1391234567" below do not.
     */
    private val phone = "13912345678"

    @Before fun setUp() { server = startBackend() }
    @After fun tearDown() = server.stop()

    private fun open(intent: Intent? = null) = Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
    private fun PhoneLoginActivity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun PhoneLoginActivity.tap(id: Int) {
        advance(600)
        findViewById<View>(id).performClick()
    }
    private fun advance(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun getCodeChecksPhoneThenSendsAndCountsDown() {
        val a = open()
        val button = a.findViewById<TextView>(R.id.tv_get_code)
        a.type(R.id.et_phone, "12345")
        a.tap(R.id.tv_get_code)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        advance(1000)
        // An invalid phone sends nothing, and the button keeps its original label.
        assertNull(server.sms.lastSent("12345"))
        assertEquals("获取", button.text.toString())

        a.type(R.id.et_phone, phone)
        Thread.sleep(500) // the button's own guard reads the wall clock
        a.tap(R.id.tv_get_code)
        // The countdown's first label is 60S once the backend has answered.
        idleUntil { button.text == "60S" }
        val code = server.sms.lastSent(phone)!! // sent
        // After sending, focus moves to the code field.
        assertTrue(a.findViewById<EditText>(R.id.et_code).isFocused)
        val seen = mutableListOf(button.text.toString())
        repeat(60) {
            advance(1000)
            seen += button.text.toString()
            if (it == 0) { // a tap during the countdown neither sends nor restarts it
                Thread.sleep(500)
                button.performClick()
            }
        }
        // 61 labels: 60S as read before the loop, 59S to 1S over the next 59 seconds, then the
        // original label back.
        assertEquals((60 downTo 1).map { "${it}S" } + "获取", seen)
        // The same code as before, so the tap during the countdown sent no new one.
        assertEquals(code, server.sms.lastSent(phone))
    }

    @Test
    fun doubleTapBeforeTheReplyCountsOnce() {
        val a = open()
        val button = a.findViewById<TextView>(R.id.tv_get_code)
        a.type(R.id.et_phone, phone)
        button.performClick()
        Thread.sleep(500) // the button's own guard reads the wall clock
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        // The second tap comes after 500 ms of wall clock and 600 ms of system clock, both before
        // the first reply.
        button.performClick()
        var done = false // replies come in order: after this one, both codes' replies are in
        Api.post<Any?>("config", emptyMap(), { done = true })
        idleUntil { done }
        // One countdown, not two: after one more second it reads 59S, and two overlapping
        // countdowns would not.
        assertEquals("60S", button.text.toString())
        advance(1000)
        assertEquals("59S", button.text.toString())
    }

    @Test
    fun loginNeedsPhoneAgreementAndTheIssuedCode() {
        val a = open()
        a.type(R.id.et_phone, "1391234567")
        a.type(R.id.et_code, "123456")
        a.tap(R.id.rl_login)
        // Ten digits fail the format check before anything else is checked.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        a.type(R.id.et_phone, phone)
        a.tap(R.id.tv_get_code)
        val code = idleUntil { server.sms.lastSent(phone) }
        a.type(R.id.et_code, code)
        a.tap(R.id.rl_login)
        // A correct code is still refused until the agreement is ticked.
        assertEquals("请先同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast())

        a.findViewById<View>(R.id.ivAgree).performClick()
        // Adds one to each digit mod 10, e.g. "123456" becomes "234567", so the code always
        // differs from the issued one.
        a.type(R.id.et_code, code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        a.tap(R.id.rl_login)
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code leaves the user logged out and the screen open.
        assertEquals("", AppInfo.getUserId(a))
        assertFalse(a.isFinishing)

        a.type(R.id.et_code, code)
        a.tap(R.id.rl_login)
        // The right code finishes the activity and stores the user with this phone.
        idleUntil { a.isFinishing }
        assertTrue(AppInfo.getUserId(a).isNotEmpty())
        assertEquals(phone, AppInfo.getUserInfo(a).phone)
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        val a = open()
        val text = a.findViewById<TextView>(R.id.tvAgreement).text as Spanned
        // Sorting by span start puts the user agreement first; each click must start
        // WebViewActivity with a "url" extra, paired with the linked text.
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.map {
            it.onClick(a.findViewById(R.id.tvAgreement))
            val next = shadowOf(a).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, next.component?.className)
            text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() to next.getStringExtra("url")
        }
        // Both pages get the same suffix appended.
        val suffix = UrlConfig.instance.suffix()
        assertEquals(listOf(
            "《用户协议》" to AppPackage.userAgreementUrl(a.packageName) + suffix,
            "《隐私协议》" to AppPackage.privacyPolicyUrl(a.packageName) + suffix), opened)
        // Checks the page names too, so two swapped URLs would fail even if AppPackage had swapped
        // them.
        assertTrue(opened[0].second!!.contains("user_agreement") && opened[1].second!!.contains("privacy_policy"))
    }

    @Test
    fun bindTitleAndBackButton() {
        // from = 1 switches the screen to its bind-phone title.
        val a = open(Intent().putExtra("from", 1))
        assertEquals("绑定手机号", a.findViewById<TextView>(R.id.tv_title).text.toString())
        a.tap(R.id.iv_back)
        assertTrue(a.isFinishing)
    }

    @Test
    fun requireLoginOpensLoginOrRunsTheBlock() {
        val a = Robolectric.buildActivity(RaceRuleActivity::class.java).setup().get()
        var ran = 0
        a.requireLogin { ran++ }
        assertEquals(0, ran)
        // Without login the block does not run and the login screen starts instead.
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        login(server, phone)
        a.requireLogin { ran++ }
        assertEquals(1, ran)
        // Once logged in, the block runs and no activity starts.
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
