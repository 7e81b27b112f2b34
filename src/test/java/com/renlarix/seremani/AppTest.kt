package com.renlarix.seremani

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.PrefrenceManager
import com.renlarix.seremani.storage.repositories.SignInRepository
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ShopServer
import unnamed.RequestService

/**
 * Runs the app under Robolectric against the stand-in server, started on a free port of this
 * machine, with the app's base-URL setting pointed at it and a fresh database.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ShopServer
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = ShopServer.start(0)
        Config.base_url = server.baseUrl()
        // The database is one instance per process; each test starts with a new one.
        FreshersDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() = server.stop()

    /** Lets the main looper run until the condition holds, as the app's network replies arrive. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what")
    }

    /** The server's answer to a sign-in through the app's own call. */
    fun serverSignIn(email: String, password: String): Oauth =
        RequestService.getService("").signIn(email, password, 12).execute().body()!!

    /** Signs the demo account in through the app's own sign-in call and stores it as a sign-in does. */
    fun signedIn(email: String = "demo@shop.test", password: String = "demo123"): Oauth {
        val oauth = serverSignIn(email, password)
        SignInRepository(app).saveProfile(oauth)
        PrefrenceManager(app).loginStatus = 1
        return oauth
    }

    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** The activity the given one started last, launched the way Android would. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /** The fragment the activity shows in R.id.container. */
    fun AppCompatActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    /** False while a loading state blocks touches on the window. */
    fun Activity.touchable() = window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0

    fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /** Every TextView text under the root, to find what a screen shows. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
