/*
 * Starts Welcome_screen, advances the main looper three seconds of fake time so that its delayed
 * hand-off can run, and takes the activity it started. One test expects AuthActivity showing
 * LandingAuth when nobody is signed in; the other expects HomeActivity showing HomeFragment after
 * signedIn().
 */
package com.renlarix.seremani

import androidx.appcompat.app.AppCompatActivity
import com.renlarix.seremani.view.AuthActivity
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.Welcome_screen
import com.renlarix.seremani.view.ui.auth.LandingAuth
import com.renlarix.seremani.view.ui.home.HomeFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The splash leads to the sign-in screens when signed out and to home when signed in. */
class StartTest : AppTest() {

    private fun afterSplash(): AppCompatActivity {
        val splash = launch(Welcome_screen::class.java)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        return next(splash) as AppCompatActivity
    }

    @Test
    fun signedOutStartShowsTheLandingScreen() {
        val auth = afterSplash()
        assertTrue(auth is AuthActivity)
        assertTrue(auth.shown() is LandingAuth)
    }

    @Test
    fun signedInStartGoesHome() {
        // Sign-in must be stored before afterSplash(), because that launches the splash at once
        // and the splash chooses its next screen from that state.
        signedIn()
        val home = afterSplash()
        assertTrue(home is HomeActivity)
        assertTrue(home.shown() is HomeFragment)
    }
}
