/*
 * Runs the sign-in, sign-up and OTP steps as fragments inside R.id.container and moves between
 * them through ReplaceFragmentListener callbacks. onCreate must run first, because it sets up
 * prefrenceManager and viewModel, and replace and toActivity both use these through
 * setOauthObject. Every navigation call stores the passed Oauth in both preferences and the view
 * model. toActivity then sets loginStatus to 1, greets the user and opens HomeActivity. On a fresh
 * start, a stored login status other than 0 skips the flow and goes straight to HomeActivity.
 */
package com.renlarix.seremani.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.CommonUtils
import com.renlarix.seremani.Utils.listeners.ReplaceFragmentListener
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.storage.FragmentNavKeys
import com.renlarix.seremani.storage.PrefrenceManager
import com.renlarix.seremani.view.ui.auth.AuthViewModel
import com.renlarix.seremani.view.ui.auth.ConfirmOtpFragment
import com.renlarix.seremani.view.ui.auth.LandingAuth
import com.renlarix.seremani.view.ui.auth.NewPasswordFragment
import com.renlarix.seremani.view.ui.auth.RequestOtpFragment
import com.renlarix.seremani.view.ui.auth.SignInFragment
import com.renlarix.seremani.view.ui.auth.SignUpFragment

class AuthActivity : AppCompatActivity() , ReplaceFragmentListener {

    /**
     * Both are assigned in onCreate and read by setOauthObject, so no navigation callback may
     * arrive before onCreate has run.
     */
    private lateinit var prefrenceManager: PrefrenceManager
    private lateinit var viewModel:AuthViewModel

 companion object{

     /**
      * Returns an explicit intent for this activity with the extra "resource" set to "Login".
      */
     fun getLoginIntent(context: Context):Intent{

         val intent = Intent(context,AuthActivity::class.java)
         intent.putExtra("resource","Login")
         return intent
     }
      }
    /**
     * Picks the fragment and its back-stack tag from nextFragment alone; currentFragment is not
     * read. data must be a non-null Oauth, because the cast throws otherwise, and that cast
     * happens before any navigation.
     */
    override fun <T> replace(currentFragment: FragmentNavKeys, nextFragment: FragmentNavKeys, data: T) {


        val nextFragInstance: Fragment?
        val fragmentTxt: String?
        var addBackStack = true
        val oauth= data as Oauth
        when (nextFragment) {
            FragmentNavKeys.ONBOARD_LOGIN -> {
                nextFragInstance = SignInFragment.newInstance()
                fragmentTxt = "OnBoardSignInFragment"
            }

            // OTP steps are committed without a back-stack entry, so Back never returns to them.
            FragmentNavKeys.ONBOARD_REQUEST_0TP -> {
                nextFragInstance = RequestOtpFragment.newInstance()
                fragmentTxt = "OnBoardRequestOtpFragment"
                addBackStack = false
            }

            FragmentNavKeys.ONBOARD_CONFIRM_OTP -> {
                nextFragInstance = ConfirmOtpFragment.newInstance()
                fragmentTxt = "OnBoardConfirmOtpFragment"
                addBackStack = false
            }

            FragmentNavKeys.ONBOARD_REGISTER -> {
                nextFragInstance = SignUpFragment.newInstance()
                fragmentTxt = "OnBoardRegister"
                addBackStack = true
            }

            FragmentNavKeys.ONBOARD_NEW_PASSWORD -> {
                nextFragInstance = NewPasswordFragment.newInstance()
                fragmentTxt = "OnBoardNewPasswordFragment"
                addBackStack = true
            }

            else -> {
                nextFragInstance = null
                fragmentTxt = null
                addBackStack = true
            }
        }
        setOauthObject(oauth)
        if (addBackStack){
            if (nextFragInstance != null){
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, nextFragInstance)
                        .addToBackStack(fragmentTxt)
                        .commit()
            }
        }else{
            if (nextFragInstance != null){
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, nextFragInstance)
                        .commit()
            }
        }

    }

    override fun <T> toActivity(currentFragment: FragmentNavKeys, data: T?, finishPrevious: Boolean) {
        setOauthObject(data as Oauth)
        // Any status other than 0 makes onCreate send later fresh launches straight to
        // HomeActivity.
        prefrenceManager.loginStatus = 1
        startApp()
    }

    private fun setOauthObject(oauth: Oauth) {

        prefrenceManager.saveProfile(oauth)
        viewModel.saveProfile(oauth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)
        prefrenceManager = PrefrenceManager(this)
        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        // After recreation the fragment manager restores the container itself, so the landing
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            if( PrefrenceManager(this).getLoginStatus() ==0){

                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, LandingAuth.newInstance())
                        .commitNow()
            }else {
                startActivity(Intent(this,HomeActivity::class.java))
                finish()
            }
        }

    }

    fun getSoftInputMode(window: Window): Int { return window.attributes.softInputMode }

    /**
     * Back first pops the last back-stack entry. Only when none are left does the default
     * behaviour finish the activity.
     */
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount

        if (count == 0) {
            super.onBackPressed()

        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    private fun getOauthObject(): Oauth {
        return viewModel.prof
    }

    fun statusBar() {

        ViewUtils().makeFullScreen(this)
    }

    private fun startApp() {

        // The greeting reads the profile that toActivity has just stored in the view model. This
        // activity is then finished, so Back from HomeActivity does not return here.
        CommonUtils.toast(this,"Hello ${ getOauthObject().profile?.firstName} ! \nWelcome to  ${getString(R.string.app_name)}", R.mipmap.ic_launcher)
        startActivity(Intent(this.applicationContext, HomeActivity::class.java))
        finish()
    }

}
