/*
 * Shows a password-reset screen that sends an email and a new password through
 * ForgotPasswordViewModel and reacts to each Resource status the request reports. Clicking the
 * reset button validates both fields, packs them into a Profile inside an UpdateProfileResponse,
 * and hands that to the view model. A single observer on the view model's LiveData then drives the
 * loading indicator, blocks or unblocks touches, shows error snackbars, and on success swaps in
 * SignInFragment. The view model must be obtained in onActivityCreated before the listeners or the
 * observer run, since all of them read it.
 */
package com.renlarix.seremani.view.ui.forgotpassword

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.CommonUtils
import com.renlarix.seremani.Utils.Validator
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.models.oauth.UpdateProfileResponse
import com.renlarix.seremani.view.AuthActivity
import com.renlarix.seremani.view.ui.auth.SignInFragment

class ForgotPasswordFragment : Fragment() {

    private lateinit var viewModel: ForgotPasswordViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.forgot_password_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes and its LiveData keeps holding the latest result.
        viewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)

        val title = requireView().findViewById<TextView>(R.id.title)
        title.text = "Password Reset "

        val btngotologin = requireView().findViewById<Button>(R.id.btnBackLogin)
        // Opens AuthActivity and then finishes the host activity, so the reset screen does not
        // remain under the new one.
        btngotologin.setOnClickListener {
            navigateToAuth(it)

            activity?.finish()
        }

        val btnforgot = requireView().findViewById<Button>(R.id.fgpassword)
        btnforgot.setOnClickListener {
            resetpass()
        }

        // Added once for the fragment: back from sign-in must not replay the reset to a new
        // observer and open sign-in again.
        if (!viewModel.observePass().hasObservers()) viewModel.observePass().observe(this, Observer {
            setStatus(it)

            // Navigation needs both SUCCESS and non-null data; a SUCCESS without data only hides
            // the loader through setStatus above.
            if (it.status == Status.SUCCESS && it.data != null) {

                CommonUtils.toast(context, "Proceed to log In with your New Password")
                val myFragment = SignInFragment()
                val fragmentManager: FragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction: FragmentTransaction =
                    fragmentManager.beginTransaction()
                // The back stack entry named "signIn" lets the back button return to this fragment
                // instead of leaving the activity.
                fragmentTransaction.replace(R.id.container, myFragment)
                fragmentTransaction.addToBackStack("signIn")

                fragmentTransaction.commit()

            }


        })

    }


    /**
     * No request is sent unless both fields pass validation.
     */
    fun resetpass() {
        if (validate()) {
            viewModel.setPass(getParameters())
        }
    }

    /**
     * LOADING shows the indicator and blocks touches, while ERROR and SUCCESS hide it and unblock
     * them; any other status leaves the screen unchanged. A snackbar appears only for ERROR with a
     * non-null message.
     */
    private fun setStatus(data: Resource<UpdateProfileResponse>) {
        val status = data.status
        val message = data.message

        if (status == Status.LOADING) {
            val avi = requireView().findViewById<AVLoadingIndicatorView>(R.id.avi)
            avi.visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
            // Block touches while the request is running
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else if (status == Status.ERROR || status == Status.SUCCESS) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
            val avi = requireView().findViewById<AVLoadingIndicatorView>(R.id.avi)
            avi.visibility = View.GONE
            activity?.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
        if (status == Status.ERROR && message != null) {
            view?.let { Snackbar.make(it, message, Snackbar.LENGTH_LONG).show() }
        }
    }

    /**
     * The email is checked first with an early return, so the password check runs only when the
     * email is valid.
     */
    private fun validate(): Boolean {
        val email = requireView().findViewById<TextInputEditText>(R.id.email)
        if (!Validator.isValidEmail(email)) {
            return false
        }
        val password = requireView().findViewById<TextInputEditText>(R.id.password)
        if (!Validator.isValidPassword(password)) {
            return false
        }
        return true
    }

    /**
     * Reads the same two fields that validate checked and wraps them as Profile(email, password)
     * in an UpdateProfileResponse, which serves as the request payload.
     */
    private fun getParameters(): UpdateProfileResponse {
        val email = requireView().findViewById<TextInputEditText>(R.id.email).text.toString()
        val password = requireView().findViewById<TextInputEditText>(R.id.password).text.toString()
        val profile = Profile(email, password)
        return UpdateProfileResponse(profile)
    }


    companion object {
        fun newInstance() = ForgotPasswordFragment()
    }


    /**
     * The view argument is not used; only the host activity is needed to build the Intent.
     */
    fun navigateToAuth(view: View) {
        startActivity(Intent(activity, AuthActivity::class.java))
    }


}
