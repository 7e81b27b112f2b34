package com.renlarix.seremani.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.renlarix.seremani.R
import com.renlarix.seremani.view.ui.forgotpassword.ForgotPasswordFragment

/**
 * Password reset by e-mail, opened from the sign-in screen. It reuses auth_activity, whose
 * container later takes the sign-in screen once the reset succeeds.
 */
class ForgotPassword : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)
        // Added only on first creation; after a configuration change the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ForgotPasswordFragment.newInstance())
                .commitNow()
        }
    }

}
