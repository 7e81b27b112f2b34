/*
 * Walks each auth flow through AuthActivity or ForgotPassword against the server, typing into
 * fields and tapping buttons as a user would. Validation errors are read from the TextInputLayout
 * around a field, and server and connection messages from the screen's texts or the latest toast.
 * Success is read from the fragment now in R.id.container, the started activity, the stored
 * profile or a fresh server sign-in with the new details. The offline cases switch connectivity
 * off mid-test with offline() and check that the loading state was cleared.
 */
package com.renlarix.seremani

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.storage.FragmentNavKeys
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.PrefrenceManager
import com.renlarix.seremani.view.AuthActivity
import com.renlarix.seremani.view.ForgotPassword
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.auth.ConfirmOtpFragment
import com.renlarix.seremani.view.ui.auth.NewPasswordFragment
import com.renlarix.seremani.view.ui.auth.RequestOtpFragment
import com.renlarix.seremani.view.ui.auth.SignInFragment
import com.renlarix.seremani.view.ui.auth.SignUpFragment
import com.renlarix.seremani.view.ui.forgotpassword.ForgotPasswordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Sign up, sign in, password reset by e-mail and by SMS code, and their error paths. */
class AuthJobsTest : AppTest() {

    /** AuthActivity signed out, after a tap on one of the landing screen's buttons. */
    private fun landing(button: Int) = launch(AuthActivity::class.java).also { click(it.view(button)) }

    /**
     * setText replaces the field's whole text; the sign-up test uses append instead to mimic
     * typing.
     */
    private fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    /**
     * Expects the EditText inside a TextInputLayout, whose inner frame sits between them, so
     * parent.parent is the layout.
     */
    private fun Activity.error(id: Int) = (view<View>(id).parent.parent as TextInputLayout).error?.toString()

    /**
     * Takes the text of a toast with a custom TextView, or else the text of a plain toast.
     */
    private fun toast(): String? =
        (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    /**
     * Reading nextStartedActivity here removes that intent, which lets callers assert that nothing
     * else was started.
     */
    private fun assertWentHome(from: Activity) {
        waitFor("home") { from.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)
    }

    @Test
    fun signUpCreatesTheAccountWithThePickedCountryCode() {
        val auth = landing(R.id.btn_landing_signup)
        assertTrue(auth.shown() is SignUpFragment)
        auth.type(R.id.firstName, "Jo")
        click(auth.view(R.id.signup))
        // Two letters are rejected as a name.
        assertEquals("Enter a valid name", auth.error(R.id.firstName))

        auth.type(R.id.firstName, "Joan")
        auth.type(R.id.lastName, "Wanjiru")
        auth.type(R.id.email, "joan@shop.test")
        auth.type(R.id.password, "secret1")
        click(auth.view(R.id.ccp))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1) // Uganda, +256
        val mobile = auth.view<EditText>(R.id.mobile)
        mobile.append("712345678") // "254..." no longer starts with the picked code: reset to it
        // After the reset the field holds 256, so this gives 2567123, which is too short; the
        // later 45678 completes 256712345678.
        mobile.append("7123")
        click(auth.view(R.id.signup))
        assertTrue(auth.shown() is SignUpFragment && auth.touchable()) // too short: nothing is sent
        mobile.append("45678")
        click(auth.view(R.id.signup))

        waitFor("the sign-in screen") { auth.shown() is SignInFragment }
        assertEquals("256712345678", serverSignIn("joan@shop.test", "secret1").profile!!.mobile)
    }

    @Test
    fun signInShowsTheServersMessageThenGoesHomeAndIsRemembered() {
        val auth = landing(R.id.btn_landing_signin)
        // Opening sign-up and pressing back must return to sign-in, so sign-up was added on the
        // back stack.
        click(auth.view(R.id.btnsignup))
        auth.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(auth.shown() is SignInFragment)
        // demo@shop, with no domain suffix, is rejected.
        auth.type(R.id.email, "demo@shop")
        click(auth.view(R.id.signin))
        assertEquals("Enter a valid email address", auth.error(R.id.email))

        auth.type(R.id.email, "demo@shop.test")
        auth.type(R.id.password, "wrong1")
        click(auth.view(R.id.signin))
        waitFor("the server's message") { "Wrong email or password" in texts(auth.window.decorView) }
        assertEquals(0, PrefrenceManager(app).loginStatus)

        auth.type(R.id.password, "demo123")
        click(auth.view(R.id.signin))
        assertWentHome(auth)
        // assertWentHome took the first intent, so a second start of HomeActivity would show up
        // here.
        assertNull("home started once", shadowOf(auth).nextStartedActivity)
        assertEquals(1, PrefrenceManager(app).loginStatus)
        val row = FreshersDatabase.getDatabase(app).profileDao().fetch()!!
        // The stored token matches what the server returns for the same account on a new sign-in.
        assertEquals(serverSignIn("demo@shop.test", "demo123").profile!!.token, row.token)
    }

    @Test
    fun forgotPasswordByEmailThenSignInWithTheNewOne() {
        val auth = landing(R.id.btn_landing_signin)
        click(auth.view(R.id.fgpass))
        val forgot = next(auth) as ForgotPassword
        assertTrue(forgot.shown() is ForgotPasswordFragment)
        forgot.type(R.id.email, "demo@shop.test")
        forgot.type(R.id.password, "garden7")
        click(forgot.view(R.id.fgpassword))

        waitFor("the sign-in screen") { forgot.shown() is SignInFragment }
        assertEquals("Proceed to log In with your New Password", toast())
        // Back shows the reset form, so the sign-in screen went on the back stack. The second
        // reset then proves that the newer password is the one that works.
        forgot.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("back shows the reset form again", forgot.shown() is ForgotPasswordFragment)
        forgot.type(R.id.email, "demo@shop.test")
        forgot.type(R.id.password, "garden8")
        click(forgot.view(R.id.fgpassword))
        waitFor("the sign-in screen") { forgot.shown() is SignInFragment }
        forgot.type(R.id.email, "demo@shop.test")
        forgot.type(R.id.password, "garden8")
        click(forgot.view(R.id.signin))
        assertWentHome(forgot)
    }

    @Test
    fun smsCodeResetSetsTheNewPassword() {
        val auth = landing(R.id.btn_landing_reset)
        assertTrue(auth.shown() is RequestOtpFragment)
        auth.type(R.id.edt_phone, "700000001")
        click(auth.view(R.id.btn_next))

        waitFor("the code screen") { auth.shown() is ConfirmOtpFragment }
        assertEquals("254700000001", auth.view<TextView>(R.id.txt_phone).text.toString())
        // The SMS code is read from the stored profile row, where the request screen keeps it.
        val code = FreshersDatabase.getDatabase(app).profileDao().fetch()!!.otpCode!!
        // Adding one modulo 10000 always yields a different four-digit code, e.g. 0417 becomes
        // 0418 and 9999 becomes 0000.
        auth.type(R.id.otp_view, "%04d".format((code.toInt() + 1) % 10000))
        click(auth.view(R.id.btn_validate_otp))
        assertTrue(auth.shown() is ConfirmOtpFragment)
        // No tap follows: entering the right code alone opens the new-password screen.
        auth.type(R.id.otp_view, code)
        waitFor("the new-password screen") { auth.shown() is NewPasswordFragment }

        auth.type(R.id.edt_password, "harvest5")
        auth.type(R.id.edt_confirm_password, "harvest5")
        click(auth.view(R.id.btn_next_new_password_view))
        waitFor("the sign-in screen") { auth.shown() is SignInFragment }
        assertEquals(1, serverSignIn("demo@shop.test", "harvest5").status)
    }

    @Test
    fun offlineSignInShowsNoConnection() {
        val auth = landing(R.id.btn_landing_signin)
        offline()
        auth.type(R.id.email, "demo@shop.test")
        auth.type(R.id.password, "demo123")
        click(auth.view(R.id.signin))
        waitFor("the message") { "No internet connection" in texts(auth.window.decorView) }
        // The no-connection error clears the loading state: the indicator is hidden and touches
        // work again.
        assertEquals(View.GONE, auth.view<View>(R.id.avi).visibility)
        assertTrue(auth.touchable())
    }

    @Test
    fun codeAndNewPasswordScreensShowTheirErrors() {
        val auth = landing(R.id.btn_landing_reset)
        auth.type(R.id.edt_phone, "711111111")
        click(auth.view(R.id.btn_next))
        // The number is sent with the default 254 prefix, as the server's message shows.
        waitFor("the server's message") { toast() == "No account uses the mobile number 254711111111" }

        offline()
        click(auth.view(R.id.btn_next))
        waitFor("no connection") { toast() == "No internet connection" }
        assertTrue(auth.shown() is RequestOtpFragment && auth.touchable())

        // Clears the earlier No internet connection toast, so the next wait sees only a new one.
        ShadowToast.reset()
        // Reaches the new-password screen directly with an empty profile, as the landing screen
        // does for its buttons.
        auth.replace(FragmentNavKeys.ONBOARD_REQUEST_0TP, FragmentNavKeys.ONBOARD_NEW_PASSWORD, Oauth(Profile()))
        waitFor("the new-password screen") { auth.shown() is NewPasswordFragment }
        auth.type(R.id.edt_password, "harvest5")
        auth.type(R.id.edt_confirm_password, "harvest5")
        click(auth.view(R.id.btn_next_new_password_view))
        waitFor("no connection") { toast() == "No internet connection" }
        assertTrue(auth.shown() is NewPasswordFragment && auth.touchable())
    }
}
