package com.renlarix.seremani

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers whether the app has been launched before.
 */
class PrefManager(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun setLaunched(launched: Boolean) {
        preferences.edit().putBoolean(LAUNCHED, launched).apply()
    }

    companion object {
        private const val PREF_NAME = "seremani_launch"
        private const val LAUNCHED = "launched"
    }
}
