/*
 * Robolectric tests of RaceActivity against a local backend whose clock can be shifted by whole
 * days; each test logs in first. open() waits until tier 1000 has enrolled itself and the screen
 * has reloaded, which hides the free-enrol row. income() repeats the activity's formula so that
 * the test can compute the figures the screen must show. A step-counter sensor event feeds the
 * steps that are sent when a reward is claimed. Every activity built here is tracked and torn down
 * after the test.
 */
package com.jallenia.walke

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.cssf.walkprofit.R
import com.jallenia.walke.ui.activity.RaceActivity
import com.jallenia.walke.ui.activity.RaceRuleActivity
import java.text.DecimalFormat
import java.time.Clock
import java.time.Duration
import kotlin.math.pow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import unnamed.AppInfo
import unnamed.DateHelper
import unnamed.RacePresenter

@RunWith(RobolectricTestRunner::class)
class RaceTest {
    private lateinit var server: BackendServer
    /**
     * Holds every controller built here, rule screens included, so tearDown can pause, stop and
     * destroy each one.
     */
    private val opened = ArrayList<ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { server = startBackend(); login(server) }
    @After fun tearDown() { opened.forEach { it.pause().stop().destroy() }; server.stop() }

    // Moves the stand-in's day; enrolments made then count for (today + days + 1).
    private fun shift(days: Long) { server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(days)) }

    // Opens the screen and waits until tier 1000 has enrolled itself and reloaded.
    private fun open(): RaceActivity {
        val a = Robolectric.buildActivity(RaceActivity::class.java).setup().also { opened += it }.get()
        idleUntil { a.free() == View.GONE }
        return a
    }

    private fun RaceActivity.tv(id: Int) = findViewById<TextView>(id)
    private fun RaceActivity.free() = findViewById<View>(R.id.rl_free_enroll).visibility
    /**
     * Resource id of the right-hand compound drawable (index 2).
     */
    private fun RaceActivity.icon(id: Int) = shadowOf(tv(id).compoundDrawables[2]).createdFromResId
    private fun tap(v: View) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600)); v.performClick() }
    /**
     * Grouping and at most two decimals, e.g. 4408.5 gives "4,408.5元".
     */
    private fun yuan(v: Double) = DecimalFormat("#,###.##").format(v) + "元"

    // RaceActivity.computeIncome for tier share f.
    private fun income(s: Int, day: Int, f: Double = 1.0) =
        (((if (s <= 25000) s * 0.1 else s * 0.1 + (s - 25000) * 0.2) * 1.02.pow(day)).toInt() * f).toInt()

    @Test fun openingShowsStepsDatesFiguresStatusAndCountdown() {
        // At offset -1 the self-enrolment counts for today + (-1) + 1, which is today.
        shift(-1); open() // enrolled for today
        shift(0)
        // Elapsed seconds read before and after opening bracket the moment the screen computed its
        // ongoing income.
        val e0 = DateHelper.getElapsedSeconds()
        val a = open()
        val e1 = DateHelper.getElapsedSeconds()
        val day = DateHelper.getTodayOffset()
        // Worked example with s = 86400 and day 0: 8640 + (86400 - 25000) * 0.2 = 20920, times
        // 1.02^0 gives 20920; for day 1, 20920 * 1.02 = 21338.4, which truncates to 21338.
        val join = income(86400, day)
        val before = income(86400, day - 1)
        assertEquals("0", a.tv(R.id.tv_race_step).text.toString())
        assertEquals(DateHelper.getTomorrowText(), a.tv(R.id.tv_race_after_day).text.toString())
        assertEquals(DateHelper.getTodayText(), a.tv(R.id.tv_race_current_day).text.toString())
        assertEquals(DateHelper.getYesterdayText(), a.tv(R.id.tv_race_before_day).text.toString())
        assertEquals("$join", a.tv(R.id.tv_race_going_join_num).text.toString())
        // Total at tier 1000 is join * 5000 / 10000, e.g. 20920 gives "10,460元".
        assertEquals(yuan(join * 5000 / 10000.0), a.tv(R.id.tv_ongoing_total_red_wall).text.toString())
        // The income depends on the second it was computed, so every second from e0 - 1 to e1 + 1
        // is a candidate; join * 5000 is divided as an Int before the division by 10000.0.
        val incomes = (e0 - 1..e1 + 1).map { yuan(join * 5000 / maxOf(1, (income(it, day) * 0.91).toInt()) / 10000.0) }
        assertTrue(a.tv(R.id.tv_ongoing_income).text.toString() in incomes)
        assertEquals("$before", a.tv(R.id.tv_before_join_num).text.toString())
        assertEquals(yuan(before * 5000 / 10000.0), a.tv(R.id.tv_before_total_income).text.toString())
        // Today and tomorrow are joined (the earlier open and this one), yesterday is not.
        assertEquals(R.drawable.icon_race_join, a.icon(R.id.tv_race_after_day))
        assertEquals(R.drawable.icon_race_join, a.icon(R.id.tv_race_current_day))
        assertEquals(R.drawable.icon_race_not_join, a.icon(R.id.tv_race_before_day))
        assertTrue(a.tv(R.id.tv_1000).isSelected)
        idleUntil { a.tv(R.id.tv_mill).text.isNotEmpty() }
        val left = listOf(R.id.tv_hour, R.id.tv_min, R.id.tv_mill).map { a.tv(it).text.toString() }
        assertTrue(left.all { it.length == 2 })
        val secs = left[0].toInt() * 3600 + left[1].toInt() * 60 + left[2].toInt()
        // The countdown must be within 2 s of the seconds left until midnight.
        assertTrue("$left", Math.abs(secs - (86400 - DateHelper.getElapsedSeconds())) <= 2)
    }

    @Test fun tappingTierSelectsAndReloadsOnlyWhenChanged() {
        val a = open()
        val day = DateHelper.getTodayOffset()
        for ((id, tier) in listOf(R.id.tv_3000 to 3000, R.id.tv_8000 to 8000)) {
            // Each tier's share of the income and its base: 3000 uses 0.83 and 6000, 8000 uses
            // 0.67 and 7000.
            val (f, base) = if (tier == 3000) 0.83 to 6000 else 0.67 to 7000
            val join = income(86400, day, f)
            tap(a.tv(id))
            idleUntil { a.tv(R.id.tv_race_going_join_num).text == "$join" }
            assertTrue(a.tv(id).isSelected && !a.tv(R.id.tv_1000).isSelected)
            assertEquals(yuan(join * base / 10000.0), a.tv(R.id.tv_ongoing_total_red_wall).text.toString())
            // The free-enrol row shows again because the user has no enrolment for tomorrow in the
            // new tier.
            assertEquals(View.VISIBLE, a.free())
        }
        // The stand-in now holds tomorrow's 8000 enrolment; a reload would hide rl_free_enroll.
        var done = false
        RacePresenter().enroll(a, mapOf("stepNumber" to 8000)) { done = true }
        idleUntil { done }
        // Taps the tier that is already selected.
        tap(a.tv(R.id.tv_8000))
        var n = 0
        // Idles 61 rounds; the row still showing proves no reload happened.
        idleUntil { ++n > 60 }
        assertEquals(View.VISIBLE, a.free())
    }

    @Test fun freeEnrollSendsSelectedTierAndReloads() {
        val a = open()
        tap(a.tv(R.id.tv_3000))
        // The tier change reloads and shows the free-enrol row before it is tapped.
        idleUntil { a.tv(R.id.tv_3000).isSelected && a.free() == View.VISIBLE }
        tap(a.findViewById(R.id.rl_free_enroll))
        // The row hides again once the enrolment for the selected tier is stored and the screen
        // reloads.
        idleUntil { a.free() == View.GONE }
    }

    @Test fun rewardSendsEncryptedStepsAndPaysOnceAtOrAboveTier() {
        val sensors = app.getSystemService(SensorManager::class.java)
        // Adds a step counter so the activity's sensor listener is registered and receives the
        // events below.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        shift(-2) // enrol yesterday in 1000 (itself) and 3000 (free enrolment)
        val y = open()
        tap(y.tv(R.id.tv_3000))
        idleUntil { y.free() == View.VISIBLE }
        tap(y.findViewById(R.id.rl_free_enroll))
        idleUntil { y.free() == View.GONE }
        val counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        // Totals 10000 then 11200 give 1200 steps for the day, which are sent at the claim.
        for (total in listOf(10000f, 11200f))
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(total)).build())
        shift(0)
        val a = open()
        assertEquals("1200", a.tv(R.id.tv_race_step).text.toString())
        val reward = a.tv(R.id.tv_get_reward)
        assertEquals(View.VISIBLE, reward.visibility)
        val point = AppInfo.getUserInfo(app).point
        tap(reward)
        // 1200 steps meet tier 1000, which pays 5000 points once.
        idleUntil { AppInfo.getUserInfo(app).point == point + 5000 }
        tap(reward)
        // A second claim on the same day is refused.
        idleUntil { ShadowToast.getTextOfLatestToast() == "今日已领取" }
        tap(a.tv(R.id.tv_3000))
        idleUntil { reward.visibility == View.GONE }
        tap(reward) // sent anyway: 1200 < 3000
        idleUntil { ShadowToast.getTextOfLatestToast() == "步数未达标" }
        // The refused claim leaves the points unchanged.
        assertEquals(point + 5000, AppInfo.getUserInfo(app).point)
    }

    @Test fun ruleIconAndTextOpenRulesWhoseBackCloses() {
        val a = open()
        // Both the icon and the rule text must open the rules screen.
        for (id in listOf(R.id.iv_rule, R.id.tv_race_rule)) {
            tap(a.findViewById(id))
            val next = shadowOf(a).nextStartedActivity
            assertEquals(RaceRuleActivity::class.java.name, next.component?.className)
            val rule = Robolectric.buildActivity(RaceRuleActivity::class.java, next).setup().also { opened += it }.get()
            rule.findViewById<View>(R.id.iv_back).performClick()
            // Its back button finishes the rules screen.
            assertTrue(rule.isFinishing)
        }
    }
}
