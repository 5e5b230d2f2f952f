/*
 * Robolectric tests of start-up against a local backend server that is started before each test
 * and stopped after it. The splash screen loads the advertising switch and must open the main
 * screen every time, even offline. A logged-in user and the device id must both survive a second
 * run of the start-up initialiser.
 */
package com.jallenia.walke

import com.jallenia.walke.config.AppInitializer
import com.jallenia.walke.ui.main.MainActivity
import com.jallenia.walke.ui.splash.SplashActivity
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
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer
import unnamed.AdController
import unnamed.AppConfig
import unnamed.AppInfo
import unnamed.DeviceSetup

@RunWith(RobolectricTestRunner::class)
class BackendDataTest {
    private lateinit var server: BackendServer

    @Before fun setUp() { server = startBackend() }
    @After fun tearDown() = server.stop()

    /** Starts the launcher and returns whether it opened the main screen and closed. */
    private fun splash(): Boolean {
        val s = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idles until the splash has started an activity, then returns that intent.
        val next = idleUntil { shadowOf(s).nextStartedActivity }
        return next.component?.className == MainActivity::class.java.name && s.isFinishing
    }

    @Test
    fun splashLoadsTheAdSwitchAndOpensMain() {
        // The sequence 1, 0, 1 checks that the switch changes both ways.
        for (on in listOf(1, 0, 1)) {
            server.config.addProperty("advertising", on)
            assertTrue(splash())
            assertEquals(on == 1, AdController.isEnabled())
        }
        server.stop() // offline: the stored config stays
        assertTrue(splash())
        // With the server stopped, the splash still opens main but first shows the network-error
        // toast.
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast())
        AppConfig.refresh()
        // The refresh after the failed load keeps the last saved value, which is 1 from the loop's
        // final round.
        assertTrue(AdController.isEnabled())
    }

    @Test
    fun loggedInUserIsKeptAcrossRestarts() {
        val app = RuntimeEnvironment.getApplication()
        // Before login the stored user id is empty.
        assertEquals("", AppInfo.getUserId(app))
        val device = DeviceSetup.deviceId()
        login(server, "13700001111")
        val id = AppInfo.getUserId(app)
        assertTrue(id.isNotEmpty())
        AppInitializer.instance.init(app) // the app's start-up again
        assertEquals(id, AppInfo.getUserId(app))
        assertEquals("13700001111", AppInfo.getUserInfo(app).phone)
        // The device id is unchanged after start-up runs again.
        assertEquals(device, DeviceSetup.deviceId())
    }
}
