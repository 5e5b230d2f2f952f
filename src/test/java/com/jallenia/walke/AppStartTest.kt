/*
 * Robolectric tests of the app's start-up and shared plumbing, each run against the Application
 * that Robolectric creates. One test checks the SDK settings the Application builds from string
 * resources, and one checks the order of foreground and background events as an activity starts
 * and stops. Another wraps the registered AdDisplayListener to record the order of ad callbacks.
 * The last two check the data-binding mapper's layout table and the font metrics that
 * VerticalPaddingSpan applies to the first and last line of its range.
 */
package com.jallenia.walke

import android.graphics.Paint
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.startup.InitializationProvider
import com.cssf.walkprofit.R
import com.jallenia.ad.SQAdManager
import com.jallenia.walke.config.AppInitializer
import com.jallenia.walke.ui.activity.RaceRuleActivity
import com.jallenia.walke.ui.main.MainActivity
import com.umeng.commonsdk.UMConfigure
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import unnamed.Action
import unnamed.AdDisplayListener
import unnamed.AppConfig
import unnamed.AppStateEvent
import unnamed.Registry
import unnamed.Utils
import unnamed.VerticalPaddingSpan
import java.time.Duration

/**
 * EventBus subscriber that appends each AppStateEvent's isBackground flag in arrival order; it is
 * registered only for the duration of startAndStopPostAppStateEvents.
 */
class AppStates {
    val seen = mutableListOf<Boolean>()

    /**
     * No thread mode is given, so EventBus uses its default and delivers on the posting thread.
     */
    @Subscribe
    fun on(event: AppStateEvent) {
        seen += event.isBackground
    }
}

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * A getter rather than a stored value, so it is read when the test runs, from the Application
     * Robolectric set up for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun creatingTheApplicationInitialisesSdksWithTheKeys() {
        // Same instance, not just an equal one: the Application's start-up must have stored itself
        // in Utils.app.
        assertSame(app, Utils.app)
        // `!!` turns a missing ad config into a NullPointerException that fails the test.
        val config = SQAdManager.config!!
        assertEquals(app.getString(R.string.pangolin_app_key), config.appKey)
        assertEquals(app.getString(R.string.app_client), config.appClient)
        assertEquals(app.getString(R.string.splash_ad_id), config.splashAdConfig.adId)
        assertEquals(app.getString(R.string.video_ad_id), config.rewardVideoAdConfig.adId)
        // Channel and version are literal expectations, not resource lookups, so changing either
        // build value breaks this line.
        assertEquals("official", config.channel)
        assertEquals("1.0.0", config.appVersion)
        assertFalse(config.agreed)
        assertTrue(Registry.getInstance().getListener() != null)
        assertEquals(app.getString(R.string.umeng_app_key), UMConfigure.sAppkey)
        assertEquals("official", UMConfigure.sChannel)
        // Reflection on the private field `initialized`; renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        val umengInitialised = AppInitializer::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        assertTrue(umengInitialised.getBoolean(AppInitializer.instance))
    }

    @Test
    fun startAndStopPostAppStateEvents() {
        // Runs androidx.startup's InitializationProvider by hand so that its initializers run
        // before the activity starts.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val states = AppStates()
        EventBus.getDefault().register(states)
        // Clears earlier log lines so that the index checks below see only this activity's
        // lifecycle.
        ShadowLog.clear()
        val screen = Robolectric.buildActivity(RaceRuleActivity::class.java).setup()
        screen.pause().stop()
        // Runs main-looper work posted with a delay after stop, which a background event may
        // depend on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        EventBus.getDefault().unregister(states)
        // distinct collapses repeats, e.g. [false, false, true] becomes [false, true]: foreground
        // must come first, background second.
        assertEquals(listOf(false, true), states.seen.distinct())
        val stats = ShadowLog.getLogsForTag("walkprofit").map { it.msg }
        // indexOf gives -1 when a line is missing; with no background line the range 0 until -1 is
        // empty, so both lines must exist with foreground first.
        assertTrue(stats.indexOf("ad-stats: foreground") in 0 until stats.indexOf("ad-stats: background"))
    }

    @Test
    fun adsGoThroughTheRegisteredListenerInOrder() {
        // Pauses Robolectric's Choreographer so frame callbacks do not run while MainActivity is
        // built and the ads are shown.
        ShadowChoreographer.setPaused(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Kept both for delegation and for the restore in the finally block.
        val real = Registry.getInstance().getListener()!!
        val order = mutableListOf<String>()
        // Wraps an Action so it appends its name before forwarding, so `order` records when the
        // real listener fires each callback.
        fun step(name: String, action: Action<Unit>) = Action<Unit> { order += name; action.call(it) }
        Registry.getInstance().setListener(object : AdDisplayListener {
            override fun loadAndShow(activity: androidx.fragment.app.FragmentActivity, onLoaded: Action<Unit>, onShow: Action<Unit>, onClose: Action<Unit>) =
                real.loadAndShow(activity, step("loaded", onLoaded), step("shown", onShow), step("closed", onClose))

            override fun showWithReward(activity: androidx.fragment.app.FragmentActivity, onShow: Action<Unit>, inValid: Action<Unit>, onReward: Action<Unit>) =
                real.showWithReward(activity, step("shown", onShow), step("invalid", inValid), step("rewarded", onReward))
        })
        try {
            AppConfig.save("{\"advertising\":1}")
            main.showReceiveAd(false) { order += "claim" }
            main.showRewardAd { order += "draw" }
            AppConfig.save("{\"advertising\":0}")
            main.showRewardAd { order += "draw" }
        } finally {
            Registry.getInstance().setListener(real)
        }
        // Trace: the receive ad gives loaded, shown, closed and then the claim block; the reward
        // ad with advertising 1 gives shown, rewarded, draw; with advertising 0 only invalid fires
        // and the draw block never runs.
        assertEquals(listOf("loaded", "shown", "closed", "claim", "shown", "rewarded", "draw", "invalid"), order)
    }

    @Test
    fun dataBindingResolvesEveryLayout() {
        val mapper = DataBinderMapperImpl()
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        // Keeps every R.layout name whose tag "layout/<name>_0" maps to a non-zero id, i.e. the
        // layouts the generated mapper knows.
        val names = R.layout::class.java.fields.map { it.name }.filter { mapper.getLayoutId("layout/${it}_0") != 0 }
        // An exact count, so adding or removing a data-binding layout changes it.
        assertEquals(36, names.size)
        for (name in names) {
            val id = mapper.getLayoutId("layout/${name}_0")
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, id, null, false)
            // For example activity_race becomes Activity + Race + Binding = ActivityRaceBinding.
            val expected = name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
            assertEquals(expected, binding.javaClass.simpleName)
        }
        val wrongTag = View(app).apply { tag = "layout/activity_race_0" }
        // A tag naming another layout, passed with activity_main's id, must be rejected.
        assertThrowsType<IllegalArgumentException> { mapper.getDataBinder(null, wrongTag, R.layout.activity_main) }
        // A view with no tag at all must also throw.
        assertThrowsType<RuntimeException> { mapper.getDataBinder(null, View(app), R.layout.activity_main) }
        // For item_luck the mapper returns null despite the mismatched tag.
        assertNull(mapper.getDataBinder(null, wrongTag, R.layout.item_luck))
        // Binding-resource id 0 maps to the name "_all".
        assertEquals("_all", mapper.convertBrIdToString(0))
    }

    @Test
    fun verticalPaddingSpanPadsFirstAndLastLine() {
        val text = SpannableString("aa\nbb\ncc")
        val span = VerticalPaddingSpan(10, 6)
        // Range 0..5 covers the first line (0..3) and ends inside the second line (3..6).
        text.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val first = Paint.FontMetricsInt().apply { top = -30; ascent = -25; descent = 7; bottom = 9 }
        span.chooseHeight(text, 0, 3, 0, 0, first)
        // The first line's top and ascent move up by the first argument: -30 becomes -40 and -25
        // becomes -35, while descent and bottom stay.
        assertEquals(listOf(-40, -35, 7, 9), listOf(first.top, first.ascent, first.descent, first.bottom))
        val last = Paint.FontMetricsInt().apply { top = -30; ascent = -25; descent = 7; bottom = 9 }
        span.chooseHeight(text, 3, 6, 0, 32, last)
        // The line that holds the span's end gets the second argument below it: descent 7 becomes
        // 13 and bottom 9 becomes 15.
        assertEquals(listOf(-30, -25, 13, 15), listOf(last.top, last.ascent, last.descent, last.bottom))
        // A span that begins on a wrapped line: every line of its paragraph comes with the paragraph's top
        // as spanStartV, and each wrapped line with the metrics that the line before it left.
        val wrapped = SpannableString("aaaa bbbb cccc")
        val late = VerticalPaddingSpan(10, 6)
        wrapped.setSpan(late, 5, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A single metrics object is shared by all three calls, so each line starts from what the
        // previous call left.
        val fm = Paint.FontMetricsInt().apply { top = -30; ascent = -25; descent = 7; bottom = 9 }
        val lines = listOf(0 to 5, 5 to 10, 10 to 14).mapIndexed { i, (start, end) ->
            late.chooseHeight(wrapped, start, end, 0, i * 32, fm)
            listOf(fm.top, fm.ascent, fm.descent, fm.bottom)
        }
        assertEquals(listOf(listOf(-30, -25, 7, 9), listOf(-40, -35, 7, 9), listOf(-30, -25, 13, 15)), lines)
    }

    private inline fun <reified E : Throwable> assertThrowsType(block: () -> Unit) {
        // runCatching catches any Throwable; with no exception `error` is null, the check fails
        // and the message reads "got null".
        val error = runCatching(block).exceptionOrNull()
        // `is E` also passes for subclasses of E.
        assertTrue("expected ${E::class.simpleName}, got $error", error is E)
    }
}
