package com.renlarix.seremani.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renlarix.seremani.models.oauth.Oauth;

/**
 * The app's settings in SharedPreferences: the login status (0 = signed out, 1 = signed in), whether
 * the home intro has been shown, and the last saved profile as JSON. Written in Java so that Kotlin
 * can use each accessor both as a property and as a get/set method.
 */
public class PrefrenceManager {

    private static final String PREF_NAME = "seremani_prefs";
    private static final String LOGIN_STATUS = "login_status";
    private static final String HOME_FRAGMENT_INTRO_STATUS = "home_fragment_intro_status";
    private static final String PROFILE = "profile";

    private final SharedPreferences preferences;

    public PrefrenceManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getLoginStatus() {
        return preferences.getInt(LOGIN_STATUS, 0);
    }

    public void setLoginStatus(int loginStatus) {
        preferences.edit().putInt(LOGIN_STATUS, loginStatus).apply();
    }

    public boolean isHomeFragmentIntroStatus() {
        return preferences.getBoolean(HOME_FRAGMENT_INTRO_STATUS, false);
    }

    public void setHomeFragmentIntroStatus(boolean homeFragmentIntroStatus) {
        preferences.edit().putBoolean(HOME_FRAGMENT_INTRO_STATUS, homeFragmentIntroStatus).apply();
    }

    /**
     * Keeps the profile of the given Oauth as JSON (the Room profile table is where the screens read it).
     */
    public void saveProfile(Oauth oauth) {
        preferences.edit().putString(PROFILE, new Gson().toJson(oauth.getProfile())).apply();
    }
}
