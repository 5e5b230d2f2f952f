/*
 * Drives the withdraw screen end to end under Robolectric against the in-memory backend started in
 * setUp, with each user signed in through the app's own login flow. Each test first calls start to
 * seed and store the backend config, then opens screens with open, which records each controller
 * so tearDown can close it before stopping the server. Helpers find the six amount slots by id and
 * read their money text and check marks, and tap advances the main looper 600 ms before each
 * click. withdraw chains open, the slot choice, the withdraw button and the certification dialog.
 */
package com.jallenia.walke

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cssf.walkprofit.R
import com.google.gson.JsonParser
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.walke.ui.activity.WithDrawActivity
import com.jallenia.walke.wxapi.WxBinder
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import unnamed.AppConfig
import unnamed.AppInfo

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    private lateinit var server: BackendServer
    /**
     * Holds every controller built here, including those a test builds directly, so tearDown can
     * pause, stop and destroy them all.
     */
    private val screens = ArrayList<ActivityController<WithDrawActivity>>()
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Slot ids in screen order; index i in money and checked refers to slots[i].
     */
    private val slots = listOf(R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6)

    /**
     * A zero wait gives accounts created by login a withdrawTime of now, so no countdown shows
     * unless a test raises the wait before logging in.
     */
    @Before fun setUp() { server = startBackend(); server.newUserWaitSeconds = 0 }

    @After fun tearDown() { screens.forEach { it.pause().stop().destroy() }; server.stop() }

    private fun start(params: String? = null, ads: Boolean = false) {
        // The amount list replaces the config's withdrawParams before setAds stores the config
        // locally, so this step must come first; with no params the config is left as it is.
        params?.let { server.config.add("withdrawParams", JsonParser.parseString(it)) }
        // A phone without an account gets a new one with 3000 gold, which the amounts in these
        // tests are measured against.
        login(server)
        setAds(server, ads)
    }

    private fun bind() {
        WxBinder().bind("test")
        // The backend marks the account bound for any non-empty code; this waits until the app's
        // stored user info shows it.
        idleUntil { AppInfo.getUserInfo(ctx).bindWechat == 1 }
    }

    private fun open(): WithDrawActivity {
        val c = Robolectric.buildActivity(WithDrawActivity::class.java).setup().also { screens += it }
        val a = c.get()
        // An empty first slot means the amounts have not been filled in yet.
        idleUntil { money(a, 0).isNotEmpty() }
        return a
    }

    private fun money(a: WithDrawActivity, i: Int) =
        a.findViewById<View>(slots[i]).findViewById<TextView>(R.id.tv_money).text.toString()

    private fun checked(a: WithDrawActivity) =
        slots.indices.filter { a.findViewById<View>(slots[it]).findViewById<ImageView>(R.id.iv_check).visibility == View.VISIBLE }

    private fun text(a: WithDrawActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun tap(v: View) {
        // Advances looper time by 600 ms first, so taps in a row are at least that far apart in
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v.performClick()
    }

    /**
     * Returns the dialog's view once the fragment tagged certification exists and has created it;
     * idleUntil keeps looping while the view is null.
     */
    private fun certDialog(a: WithDrawActivity) =
        idleUntil { (a.supportFragmentManager.findFragmentByTag("certification") as? DialogFragment)?.view }

    /** Fills the certification dialog, confirms and waits until the backend accepted it. */
    private fun certify(a: WithDrawActivity) {
        val v = certDialog(a)
        v.findViewById<EditText>(R.id.et_name).setText("张三")
        // The name is not blank and the ID is 17 digits and then an X, the form that
        // withdraw/apply requires.
        v.findViewById<EditText>(R.id.et_id_card).setText("11010519491231002X")
        tap(v.findViewById(R.id.tv_confirm))
        idleUntil { a.supportFragmentManager.findFragmentByTag("certification") == null }
    }

    private fun withdraw(slot: Int): WithDrawActivity = open().also {
        tap(it.findViewById(slots[slot]))
        tap(it.findViewById(R.id.tv_withdraw_button))
        certify(it)
    }

    @Test
    fun amountsFillSlotsAndTapChecksOne() {
        // Four amounts fill slots 0 to 3 and leave slots 4 and 5 gone. The gold needed is the
        // amount times 10000, so 0.3 gives 3,000 and the third slot's 5 gives 50,000.
        start("[0.3,1,5,10]")
        val a = open()
        assertEquals(listOf("￥0.3", "￥1", "￥5", "￥10"), (0..3).map { money(a, it) })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(3, 4, 5).map { a.findViewById<View>(slots[it]).visibility })
        assertEquals(listOf(0), checked(a))
        assertEquals("3,000", text(a, R.id.tv_need_gold))
        tap(a.findViewById(R.id.item3))
        assertEquals(listOf(2), checked(a))
        assertEquals("50,000", text(a, R.id.tv_need_gold))
    }

    @Test
    fun unboundWithdrawAsksToBindWechat() {
        // New accounts are not bound to WeChat, so the withdraw button brings up the reminder
        // dialog, and its positive button has to lead to binding.
        start()
        val a = open()
        tap(a.findViewById(R.id.tv_withdraw_button))
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("温馨提示", shadowOf(d).title)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { AppInfo.getUserInfo(ctx).bindWechat == 1 }
    }

    @Test
    fun withdrawalsAndStatusQueries() {
        // 0.1 costs 1000 of the 3000 starting gold, which leaves 2000. The account's first
        // withdrawal is stored with status 1, and the next open reports it as paid.
        start("[0.1,1]")
        bind()
        withdraw(0)
        assertEquals(2000, AppInfo.getUserInfo(ctx).point)
        open()
        idleUntil { ShadowToast.getTextOfLatestToast() == "提现成功，已打款至微信账户" }
        ShadowToast.reset()
        withdraw(0) // its status query sees the paid one again and stays silent
        // The second 0.1 withdrawal is stored with status 0, which open reports as being
        // processed.
        open()
        idleUntil { ShadowToast.getTextOfLatestToast() == "你的提现0.1元正在受理中..." }
        assertFalse(ShadowToast.showedToast("提现成功，已打款至微信账户"))
        withdraw(1) // 1 元 is more than the 1000 gold left: failed, may retry
        // With only 1000 gold left, the backend accepts the retry without error but sets its
        // retryStatus to 3.
        certify(open()) // the retry dialog opens by itself and the backend takes the retry
    }

    @Test
    fun adsOnShowsRulesBeforeCertification() {
        // With the ad switch on, the rules dialog comes before certification, and its positive
        // button must lead to the certification dialog.
        start(ads = true)
        bind()
        val a = open()
        tap(a.findViewById(R.id.tv_withdraw_button))
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("活动规则", shadowOf(d).title)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        certDialog(a)
    }

    @Test
    fun newUserCountdownThenWithdraw() {
        start()
        val c = Robolectric.buildActivity(WithDrawActivity::class.java).setup().also { screens += it }
        val a = c.pause().get() // opened first: a cold start may take longer than the wait
        // Raised only after the screen exists, so only the second login's account gets a
        // withdrawTime 3 s ahead.
        server.newUserWaitSeconds = 3
        login(server, "13900139000")
        c.resume()
        val seen = LinkedHashSet<String>()
        // Collects each countdown label while the countdown is shown. It stops once the withdraw
        // button is visible again and at least one label has been seen; 6 s covers the 3 s wait.
        idleUntil(6000) {
            if (a.findViewById<View>(R.id.tv_countdown_button).visibility == View.VISIBLE) seen += text(a, R.id.tv_countdown_button)
            a.findViewById<View>(R.id.tv_withdraw_button).visibility == View.VISIBLE && seen.isNotEmpty()
        }
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_countdown_button).visibility)
        assertTrue(seen.toString(), "00:01后可提现" in seen && seen.all { it == "00:02后可提现" || it == "00:01后可提现" })
    }

    @Test
    fun ruleOpensPageAndUserChangeRefreshesOnReturn() {
        start()
        val a = open()
        val c = screens.last()
        // The 3000 starting gold shows as 0.3元, since the backend reports money as point / 10000.
        assertEquals("0.3元", text(a, R.id.tv_withdraw_money))
        tap(a.findViewById(R.id.tvRule))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component?.className)
        assertEquals(AppConfig.ruleUrl(a), next.getStringExtra("url"))
        c.pause().stop()
        // Changed in local storage while the screen is stopped; after restart and resume the
        // screen must show 5000 gold and 0.5元.
        AppInfo.save(AppInfo.getUserInfo(ctx).apply { point = 5000; money = 0.5 })
        c.restart().resume()
        idleUntil { text(a, R.id.tv_withdraw_gold) == "5000" }
        assertEquals("0.5元", text(a, R.id.tv_withdraw_money))
    }
}
