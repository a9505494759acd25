/*
 * Checks that opening feedback depends on a config from the server. With none stored for the app
 * key, openFeedbackView calls its failure callback and starts nothing. Once the server holds a
 * config, openFeedback starts a page whose URL has the server's base, the app key as appkey and
 * each device parameter as a query parameter.
 */
package feedback.core.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.idleUntil
import feedback.core.config.FeedbackConfig
import feedback.core.support.DeviceUtils
import feedback.server.LocalConfigServer
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class FeedbackApiTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Keyed by app key and shared with the server, so the test can add a config while the server
     * runs.
     */
    private val configs = ConcurrentHashMap<String, String>()
    private val server = LocalConfigServer(configs)

    /**
     * Runs after each test, including one that fails.
     */
    @After
    fun stopServer() = server.stop()

    private fun awaitStartedActivity(): Intent {
        var page: Intent? = null
        // Polls because the config request is answered on another thread.
        idleUntil("a page") { shadowOf(app).nextStartedActivity.also { page = it } != null }
        return page!!
    }

    @Test
    fun openFeedbackOpensThePageOnlyWithAConfig() {
        FeedbackApi.initFeedback(app, "app-key", "app-secret")
        FeedbackConfig.defaultBaseUrl = server.baseUrl

        val failed = CountDownLatch(1)
        FeedbackApi.openFeedbackView(null, Callable { failed.countDown() })
        // The callback may run off the main thread, so a latch waits for it rather than the
        // looper. The looper is then idled so that any start it posted would show up.
        assertTrue(failed.await(10, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        configs["app-key"] = """{"global":{"navbar":{"style":{"backgroundColor":"#3F51B5","color":"#FFFFFF"}}},
            "faq":{"title":{"content":"FAQ"}}}"""
        FeedbackApi.openFeedback()
        val page = awaitStartedActivity().data!!
        assertEquals(server.baseUrl, "${page.scheme}://${page.authority}")
        assertEquals("app-key", page.getQueryParameter("appkey"))
        // Each device parameter must appear in the URL unchanged.
        for ((name, value) in DeviceUtils.getDeviceParams(app)) {
            assertEquals(value, page.getQueryParameter(name as String))
        }
    }
}
