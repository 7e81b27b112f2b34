/*
 * Shows a full-screen splash layout, then after a three-second delay routes the user by stored
 * login status: a login status of 0 opens the auth screen, and any other value opens the home
 * screen. The delay is scheduled on a Handler in onResume and cancelled in onDestroy. The delayed
 * runnable also checks isFinishing, so a screen that is already closing does not launch another
 * one. Each branch finishes this activity, so pressing back does not return to the splash.
 */
package com.renlarix.seremani.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.renlarix.seremani.PrefManager
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.storage.PrefrenceManager

class Welcome_screen : AppCompatActivity() {
    private var prefManager: PrefManager? = null
    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 3000

    private val mRunnable = Runnable {
        if (!isFinishing) {
            if (PrefrenceManager(this).loginStatus == 0) {
                val loginIntent =
                    AuthActivity.getLoginIntent(this)
                startActivityForResult(loginIntent, 12)
                finish()
            } else {
                val intent = Intent(applicationContext, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBar()
        setContentView(R.layout.activity_welcome_screen)

        prefManager = PrefManager(this)
    }

    private fun launchHomeScreen() {
        prefManager!!.setLaunched(false)

        if (PrefrenceManager(this).loginStatus == 0) {
            startActivity(Intent(this, AuthActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }

    }

    override fun onDestroy() {
        if (mDelayHandler != null)
            mDelayHandler!!.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // A new Handler is created on each resume, so the three-second delay starts over whenever
        // the screen comes back to the foreground.
        mDelayHandler = Handler()
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK, such as a cancel, only closes the splash without
        // opening another screen.
        if (resultCode == RESULT_OK) {
            startActivity(Intent(applicationContext, HomeActivity::class.java))
            finish()
        } else {
            finish()
        }
    }

    fun statusBar() {
        ViewUtils().makeFullScreen(this)
    }
}
