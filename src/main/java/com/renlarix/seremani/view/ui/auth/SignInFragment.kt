/*
 * Shows the email and password login screen and runs sign-in through AuthViewModel. A tap on
 * signin validates both fields and, if they pass, sends an Oauth built from them together with
 * partnerId. The sign-in observer passes every update to setStatus, which shows or hides a loading
 * indicator and blocks or restores touches. On SUCCESS with a profile, it saves the profile,
 * records the login in PrefrenceManager and replaces this activity with HomeActivity. Sign-up
 * pushes SignUpFragment onto the back stack, and the forgot-password link starts ForgotPassword.
 */
package com.renlarix.seremani.view.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.Validator
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.storage.PrefrenceManager
import com.renlarix.seremani.view.ForgotPassword
import com.renlarix.seremani.view.HomeActivity
import kotlinx.android.synthetic.main.fragment_sign_in.*

class SignInFragment : Fragment() {
    private lateinit var viewModel: AuthViewModel

    // Sent unchanged with each sign-in request, alongside the credentials.
    var partnerId = 12
     lateinit var _context: Context


    companion object {

        fun newInstance(): SignInFragment {
            return SignInFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_in, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)

        play()

        signin.setOnClickListener {

            signIn()
        }
        title.setText("Login ")


        // Tied to viewLifecycleOwner, so updates stop once this view is destroyed and never touch
        // stale synthetic view references.
        viewModel.observeSignIn().observe(viewLifecycleOwner, Observer<Resource<Oauth>> { data ->

            setStatus(data)

            val profile = data.data

            if (data.status == Status.SUCCESS && profile != null) {

                viewModel.saveProfile(profile)
                // Remembered, so the next start goes straight to HomeActivity.
                PrefrenceManager(requireContext()).loginStatus = 1

                // This activity is finished and HomeActivity is started in its place, so Back from
                // home does not return to the login screen.
                activity?.finish()

                startActivity(Intent(activity, HomeActivity::class.java ))

            }

        })

        btnsignup.setOnClickListener {
            signUp()
        }

        fgpass.setOnClickListener {
            startActivity(Intent(activity, ForgotPassword::class.java))

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    // Uses requireView, so it may only run after onCreateView has returned a view, as it does from
    // onActivityCreated.
    fun play(){

        YoYo.with(Techniques.SlideInUp)
            .duration(1000)
            .playOn(requireView().findViewById(R.id.image))

        YoYo.with(Techniques.FadeIn)
            .duration(1000)
            .playOn(requireView().findViewById(R.id.ttl))
    }

    fun goBackToAuth(){

    }
    fun signUp(){

        // Replaces the content of R.id.container and records the transaction as "signup", so Back
        // pops SignUpFragment and restores this screen; activity!! throws if the fragment is
        // detached.
        activity!!.supportFragmentManager.beginTransaction()
            .replace(R.id.container,SignUpFragment())
            .addToBackStack("signup")
            .commit()

    }

    // LOADING shows the avi indicator and sets FLAG_NOT_TOUCHABLE, so the window ignores touches
    // while the request runs. ERROR and SUCCESS hide the indicator and clear the flag, and any
    // other status leaves both as they are. An ERROR that carries a message is also shown in a
    // long Snackbar.
    private fun setStatus(data: Resource<Oauth>) {

        val status = data.status

        val message = data.message

        if (status == Status.LOADING) {
           requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility  = View.VISIBLE
            avi.smoothToShow()
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )

        }
        else if (status == Status.ERROR || status == Status.SUCCESS) {
            avi.smoothToHide()
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility= View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }

        if (status == Status.ERROR && message != null) {
            view?.let {
                Snackbar.make(it, message, Snackbar.LENGTH_LONG).show()
            }
        }


    }

    fun signIn() {
        // Nothing is sent unless both fields pass; a failed check returns with no request.
        if (validate()) {
            viewModel.signIn(getParameters(), partnerId)
        }

    }


    // Checks the email first and returns at the first failure, so isValidPassword is not called
    // when the email is rejected.
    private fun validate(): Boolean {

        if (!(Validator.isValidEmail(requireView().findViewById<TextInputEditText>(R.id.email)))) {
            return false
        }

        if (!(Validator.isValidPassword(requireView().findViewById<TextInputEditText>(R.id.password)))) {
            return false
        }

        return true
    }

    private fun getParameters(): Oauth {

        val email =requireView().findViewById<TextInputEditText>(R.id.email).text.toString()

        val password = requireView().findViewById<TextInputEditText>(R.id.password).text.toString()

        // Email and password go into Profile by position, in that order.
        return Oauth(Profile(email, password))

    }

}
