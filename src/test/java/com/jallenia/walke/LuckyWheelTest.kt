/*
 * Robolectric tests of MainActivity's lucky wheel against a local backend: counts, prizes and
 * winners loaded on resume, where a spin lands, toasts for missing counts or exhausted draws, the
 * reward-ad path and cooldown, and rules, exchange, feed ad and new-day gold. The view fields are
 * getters, so each read looks up the current activity's views. open() sets the ad switch on the
 * server before the activity is built. force() rewrites the server's draw weights so that a spin's
 * cell is known in advance.
 */
package com.jallenia.walke

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.cssf.walkprofit.R
import com.jallenia.walke.ui.main.MainActivity
import java.time.Duration
import java.time.LocalDate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import unnamed.AppInfo
import unnamed.EarnGoldEvent
import unnamed.LuckPresenter
import unnamed.LuckyWheelFragment
import unnamed.UrlConfig

@RunWith(RobolectricTestRunner::class)
class LuckyWheelTest {
    private lateinit var server: BackendServer
    private lateinit var ctl: ActivityController<MainActivity>
    private val main get() = ctl.get()
    /**
     * Text of the wheel's centre button, which shows remaining draws, the no-draws label or the
     * cooldown countdown.
     */
    private val button get() = main.findViewById<TextView>(R.id.tv_des_item8).text.toString()
    /**
     * The eight prize cells in index order; the assertions rely on cell i matching entry i of
     * turntableDrawParams.
     */
    private val cells get() = listOf(R.id.rl_item0, R.id.rl_item1, R.id.rl_item2, R.id.rl_item3,
        R.id.rl_item4, R.id.rl_item5, R.id.rl_item6, R.id.rl_item7).map { main.findViewById<View>(it) }
    private val pieces get() = main.findViewById<ProgressBar>(R.id.pb_motion_process).progress

    @Before fun setUp() {
        server = startBackend()
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100)) // fewer frames per 2 s spin; reset per test
    }
    @After fun tearDown() = server.stop()

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun pass(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Advances the main looper 600 ms before each click, so two taps in a row are spaced apart.
     */
    private fun tap(id: Int = R.id.rl_item8) { pass(600); main.findViewById<View>(id).performClick() }
    private fun open(ads: Boolean = false, load: Boolean = true) {
        setAds(server, ads)
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        // load = false skips the wait, for screens whose count request cannot succeed.
        if (load) idleUntil { button.isNotEmpty() }
    }
    /** The stand-in will pick only this cell. */
    private fun force(cell: Int) = server.config.getAsJsonArray("turntableDrawParams").forEachIndexed { i, e ->
        e.asJsonObject.addProperty("weight", if (i == cell) 1 else 0)
        // For example force(2) gives the weights [0,0,1,0,0,0,0,0] in both fields.
        e.asJsonObject.addProperty("twoWeight", if (i == cell) 1 else 0)
    }
    private fun draws(n: Int) = repeat(n) {
        var done = false
        // Spends a draw through the presenter without the UI; the failure callback is empty, so
        // `done` flips only on success.
        LuckPresenter().getNumber(null, { done = true }, {})
        idleUntil<Boolean> { done }
    }

    @Test fun resumeLoadsCountsPrizesAndWinners() {
        open()
        // A fresh user starts with three draws and no fragments out of 100.
        assertEquals("剩余3次", button)
        assertEquals("0/100", text(R.id.tv_progress))
        assertEquals(100, main.findViewById<ProgressBar>(R.id.pb_motion_process).max)
        assertEquals(listOf("金币1000", "手机碎片X1", "金币2000", "手机碎片X2", "金币3000", "手机碎片X5", "金币4000", "手机碎片X10"),
            cells.map { it.findViewById<TextView>(R.id.tv_des_item0).text.toString() })
        // Winners are joined by seven spaces; 21 pieces after splitting means 21 entries.
        assertEquals(21, text(R.id.tv_luck_people).split("       ").size)
        // With ads off no feed-ad view is added.
        assertEquals(0, main.findViewById<ViewGroup>(R.id.ll_ad_content).childCount)
    }

    @Test fun spinStopsOnTheDrawnCellAndClaimsItsPrize() {
        login(server)
        open()
        // ads off: fragments 5 (cell 5); ads on: 2000 gold (cell 2) after the receive ad
        for ((ads, cell, left) in listOf(Triple(false, 5, "剩余2次"), Triple(true, 2, "剩余1次"))) {
            setAds(server, ads)
            force(cell)
            tap(); tap() // the second tap lands inside the 2 s spin
            idleUntil { button == left }
            // Exactly one cell is highlighted, and it is the forced one.
            assertEquals(listOf(cell), cells.indices.filter { cells[it].findViewById<View>(R.id.iv_luck).visibility == View.VISIBLE })
        }
        // Cell 5 gives 5 fragments, so progress reads 5 of 100; cell 2 adds 2000 gold to the 3000
        // checked below.
        assertEquals(5, pieces)
        assertEquals("5/100", text(R.id.tv_progress))
        assertEquals(3000 + 2000, AppInfo.getUserInfo(main).point)
    }

    @Test fun tapBeforeCountsLoadOrWithNoDrawsLeftToasts() {
        // Port 1 on loopback refuses the connection, so the count load fails.
        UrlConfig.instance.baseUrl = "http://127.0.0.1:1/"
        open(load = false)
        idleUntil { ShadowToast.showedToast("网络异常，请稍后重试") }
        tap()
        // Tapping while the counts are unknown toasts instead of spinning.
        assertEquals("当前网络不稳定，请重新操作", ShadowToast.getTextOfLatestToast())
        // autoClickLuck waits for the counts, then spins once
        main.supportFragmentManager.fragments.filterIsInstance<LuckyWheelFragment>().single().autoClickLuck()
        UrlConfig.instance.baseUrl = server.url
        pass(600)
        // The resume reloads counts from the real URL; the pending auto-click then spins, leaving
        // 2.
        ctl.pause().resume()
        idleUntil { button == "剩余2次" }

        // With no cooldown the nine draws run back to back and use up the day's draws, so the
        // reopened screen shows the used-up label.
        server.cooldownSeconds = 0
        draws(9)
        open()
        assertEquals("次数已用完", button)
        tap()
        assertEquals("次数已用完", ShadowToast.getTextOfLatestToast())
    }

    @Test fun noDrawInHandRewardAdThenCooldownCountdown() {
        server.cooldownSeconds = 2
        // Three draws use up the free ones, so the reopened screen offers to get more.
        draws(3)
        open(ads = true)
        assertEquals("获取次数", button)
        // With ads on, the tap plays the reward ad, which grants one draw.
        tap()
        assertEquals("剩余1次", button)
        assertEquals("抽奖次数已发放", ShadowToast.getTextOfLatestToast())
        tap() // the fourth draw starts the cooldown
        // Accepts 00:01 or 00:02, since looper time may pass before the first check.
        idleUntil { button.matches(Regex("00:0[12]")) }
        tap() // ignored while counting down
        assertTrue(button, button.matches(Regex("00:0[12]")))
        idleUntil { button == "获取次数" }
    }

    @Test fun rulesExchangeFeedAdAndNewDayGold() {
        login(server)
        open(ads = true)
        // Opens the rules dialog; the exchange tap below fails with no fragments.
        tap(R.id.iv_rule)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        tap(R.id.tv_duihuan)
        assertEquals("碎片不足", ShadowToast.getTextOfLatestToast())
        // With ads on, one feed-ad view holding the text 广告 is added.
        assertEquals(listOf("广告"), texts(main.findViewById(R.id.ll_ad_content)))

        // Cell 0 is the 1000-gold prize.
        force(0)
        tap()
        idleUntil { button == "剩余2次" }
        val got = mutableListOf<Int>()
        val subscriber = object { @Subscribe fun on(e: EarnGoldEvent) { got += e.earnGold } }
        EventBus.getDefault().register(subscriber)
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<LuckyWheelFragment>().single()
        // Sets the private `date` to yesterday in LocalDate's ISO form, so the next resume sees a
        // new day.
        LuckyWheelFragment::class.java.getDeclaredField("date").apply { isAccessible = true }
            .set(fragment, LocalDate.now().minusDays(1).toString())
        ctl.pause().resume()
        try {
            // The first EarnGoldEvent after the resume must carry 1000.
            assertEquals(1000, idleUntil { got.firstOrNull() })
        } finally {
            // Unregistered in finally so the subscriber does not outlive the test.
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
