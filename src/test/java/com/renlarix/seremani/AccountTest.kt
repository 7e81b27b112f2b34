/*
 * Drives the signed-in home screen under Robolectric. Each test signs the demo account in against
 * the server, stores its profile and login status, then launches HomeActivity and works it through
 * the bottom navigation or the options menu. Results are checked in views, toasts, the profile
 * table, the preferences and the intents the activity starts.
 */
package com.renlarix.seremani

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.PrefrenceManager
import com.renlarix.seremani.view.AboutActivity
import com.renlarix.seremani.view.AuthActivity
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.chat.ChatFragment
import com.renlarix.seremani.view.ui.profileactivty.ProfileActivtyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The profile, chat with the shop and the options menu. */
class AccountTest : AppTest() {

    private fun home(): HomeActivity {
        // Must run before launch, so HomeActivity finds the stored profile and a login status of 1
        // when it is created.
        signedIn()
        return launch(HomeActivity::class.java)
    }

    @Test
    fun accountTabShowsAndUpdatesTheProfile() {
        val home = home()
        home.view<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_account
        waitFor("the stored profile") { home.view<EditText>(R.id.email).text.toString() == "demo@shop.test" }
        assertEquals("254700000001", home.view<EditText>(R.id.mobile).text.toString())

        // Four digits are rejected before any request, so the screen stays touchable with no
        // loading state.
        home.view<EditText>(R.id.mobile).setText("2547")
        click(home.view(R.id.update))
        assertTrue(home.touchable() && home.shown() is ProfileActivtyFragment) // too short: nothing is sent
        home.view<EditText>(R.id.mobile).setText("254700000001")
        home.view<EditText>(R.id.city).setText("Kisumu")
        click(home.view(R.id.update))
        // Success shows in the stored profile row, whose city changes once the server replies.
        waitFor("the updated profile") {
            FreshersDatabase.getDatabase(app).profileDao().fetch()?.city == "Kisumu"
        }
        // The server keeps it: a new sign-in returns the new city.
        assertEquals("Kisumu", signedIn().profile?.city)
    }

    @Test
    fun chatFromTheMenuSendsAndShowsTheHistory() {
        val home = home()
        shadowOf(home).clickMenuItem(R.id.action_chat)
        assertTrue(home.shown() is ChatFragment)
        home.view<EditText>(R.id.myChat).setText("Is the kale fresh today?")
        click(home.view(R.id.buttonSendMessage))
        waitFor("the sent message") { ShadowToast.getTextOfLatestToast() == "Sent" }

        // Opening chat again loads the history from the server. It holds only the message just
        // sent, since each test starts its own server.
        shadowOf(home).clickMenuItem(R.id.action_chat)
        val list = home.view<RecyclerView>(R.id.recyclerChats)
        waitFor("the chat history") { list.adapter!!.itemCount == 1 }
        // Advances the main looper clock so the list lays out its rows before child 0 is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals("Is the kale fresh today?", list.getChildAt(0).findViewById<TextView>(R.id.myMessage).text.toString())
    }

    @Test
    fun optionsMenuSharesCallsShowsAboutAndLogsOut() {
        val home = home()
        shadowOf(home).clickMenuItem(R.id.action_share)
        // nextStartedActivity removes the intent it returns, so each later read sees the next
        // started activity.
        val share = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com"))

        shadowOf(home).clickMenuItem(R.id.action_call)
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).nextStartedActivity.action)

        shadowOf(home).clickMenuItem(R.id.action_About)
        val about = next(home)
        assertTrue(about is AboutActivity)
        assertTrue(texts(about.window.decorView).contains("Version 1.2"))

        // Logout resets the login status to 0, deletes the profile row, finishes home and starts
        // AuthActivity.
        shadowOf(home).clickMenuItem(R.id.action_logout)
        assertEquals(0, PrefrenceManager(app).loginStatus)
        assertNull(FreshersDatabase.getDatabase(app).profileDao().fetch())
        assertTrue(home.isFinishing)
        assertEquals(AuthActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
