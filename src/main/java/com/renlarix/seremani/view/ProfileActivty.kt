/*
 * Hosts ProfileActivtyFragment in its container, committing it only on first creation because the
 * fragment manager restores it after a configuration change.
 */
package com.renlarix.seremani.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.renlarix.seremani.R
import com.renlarix.seremani.view.ui.profileactivty.ProfileActivtyFragment

class ProfileActivty : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activty)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ProfileActivtyFragment.newInstance(2))
                .commitNow()
        }
    }

}
