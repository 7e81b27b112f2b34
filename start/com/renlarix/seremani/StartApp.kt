package com.renlarix.seremani

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.ShopServer
import java.util.concurrent.TimeUnit

/**
 * The example start. The app's host is Robolectric; this does the host's part and no more: it starts the
 * stand-in server, points the app's base-URL setting at it, launches the manifest's launcher activity, lets
 * the splash delay pass and prints which activity and fragment are showing.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = ShopServer.start(0)
        Config.base_url = server.baseUrl()
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var shown: Activity = Robolectric.buildActivity(activityClass(intent.component!!.className), intent).setup().get()
        println("Started ${shown.javaClass.simpleName}")
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        intent = shadowOf(shown).nextStartedActivity
        shown = Robolectric.buildActivity(activityClass(intent.component!!.className), intent).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = (shown as FragmentActivity).supportFragmentManager.findFragmentById(R.id.container)
        println("Showing ${shown.javaClass.simpleName} with ${fragment?.javaClass?.simpleName}")
        server.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>
}
