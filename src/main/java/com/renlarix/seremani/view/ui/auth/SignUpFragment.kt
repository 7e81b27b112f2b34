/*
 * A sign-up screen that reads the form, checks it and passes it to the view model as a profile
 * wrapped in an Oauth object, together with a PartnerId. The view model's sign-up results come
 * back through an observer, which drives a loading indicator and a window-wide touch block. A
 * successful result that carries data swaps this screen for the sign-in screen. A text watcher
 * keeps the mobile field starting with the country code chosen in the picker, so the number is
 * always sent with its code.
 */
package com.renlarix.seremani.view.ui.auth

import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.Validator
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.models.oauth.PartnerId
import com.renlarix.seremani.models.oauth.Profile

class SignUpFragment : Fragment() {

    companion object {
        fun newInstance() = SignUpFragment()

    }

    private var originalMode: Int = 0
    /**
     * Rebuilt from the partner id field on each sign-up tap and sent with the request; it stays
     * null until the first tap.
     */
    var partnerId: PartnerId? = null
    private lateinit var viewModel: AuthViewModel
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and must exist before the click listener or
        // the observer below can call into it.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)

        this.requireView().findViewById<Button>(R.id.signup).setOnClickListener { signUp() }
        initTextWatcher()

        // Each emitted Resource first updates the loader and the touch lock. Only a success with
        // non-null data then replaces this screen with sign-in in the container, so a success
        // without data leaves the user here.
        viewModel.observeSignUp().observe(this, Observer<Resource<Oauth>> {
            setStatus(it)
            if (it.status == Status.SUCCESS && it.data != null) {
                this.activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, SignInFragment()).commit()

            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * LOADING shows the indicator and makes the window ignore touches. ERROR or SUCCESS hides it
     * and restores touches. Any other status leaves the indicator and the window as they are.
     */
    private fun setStatus(data: Resource<Oauth>) {



        if (data.status == Status.LOADING) {
            this.requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE

            this.requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()

            // Block touch input while the request is running
            this.activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)


        } else if (data.status == Status.ERROR || data.status == Status.SUCCESS) {

            this.requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()

            this.requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE


            this.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        }

        // Only an error that has a message shows a Snackbar; an error without one just hides the
        // loader.
        if (data.status == Status.ERROR && data.message != null) {
            view?.let { Snackbar.make(it, data.message, Snackbar.LENGTH_LONG).show() }
        }
    }

    fun signUp() {



        partnerId?.partnerId = this.requireView().findViewById<TextView>(R.id.partnerid).text.toString().toInt()

        // The field text is parsed as an Int, so "12" becomes a PartnerId of 12.
        partnerId = PartnerId(this.requireView().findViewById<TextView>(R.id.partnerid).text.toString().toInt())

        // Nothing is sent unless every check in validate passes, and the partner id is set before
        // this point.
        if (validate()) {
            val parameters = getParameters()
            viewModel.signUp(parameters, partnerId!!)
        }
    }

    /**
     * Checks the fields in order and returns at the first failure, so later fields go unchecked.
     * City, area, estate, apartment and house are never checked.
     */
    private fun validate(): Boolean {

        if (!Validator.isValidName(this.requireView().findViewById<TextInputEditText>(R.id.firstName)))
            return false

        if (!Validator.isValidName(this.requireView().findViewById<TextInputEditText>(R.id.lastName)))
            return false

        if (!Validator.isValidEmail(this.requireView().findViewById<TextInputEditText>(R.id.email)))
            return false

        if (!Validator.isValidPassword(this.requireView().findViewById<TextInputEditText>(R.id.password)))
            return false


        // The field holds the number with its country code, so the whole-number check applies.
        if (!Validator.isValidPhone(this.requireView().findViewById<TextInputEditText>(R.id.mobile).text.toString().replace(" ", "").trim()))
            return false


        return true
    }

    /**
     * Fields are passed to Profile in its constructor order. The mobile number has its spaces
     * removed exactly as in validate, so "44 20 7946" is sent as "44207946".
     */
    private fun getParameters(): Oauth {

        val firstName = this.requireView().findViewById<TextInputEditText>(R.id.firstName).text.toString()
        val lastName = this.requireView().findViewById<TextInputEditText>(R.id.lastName).text.toString()
        val email = this.requireView().findViewById<TextInputEditText>(R.id.email).text.toString()
        val mobile = this.requireView().findViewById<TextInputEditText>(R.id.mobile).text.toString().replace(" ", "").trim()
        val password = this.requireView().findViewById<TextInputEditText>(R.id.password).text.toString()
        val city = this.requireView().findViewById<TextInputEditText>(R.id.city).text.toString()
        val area = this.requireView().findViewById<TextInputEditText>(R.id.area).text.toString()
        val estate = this.requireView().findViewById<TextInputEditText>(R.id.estate).text.toString()
        val apartment = this.requireView().findViewById<TextInputEditText>(R.id.apartment).text.toString()
        val house = this.requireView().findViewById<TextInputEditText>(R.id.house).text.toString()

        val profile = Profile(firstName, lastName, email, mobile, password, city, area, estate, apartment, house)

        return Oauth(profile)
    }

    /**
     * Uses the same container as the sign-in swap, so AuthFragment takes this screen's place.
     */
    public fun backToAuth() {
        this.activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, AuthFragment()).commit()
    }

    fun initTextWatcher() {


        // This local holds the current country-code prefix. The picker listener writes it and the
        // watcher reads it, and both lambdas capture this same variable.
        var initCountry = "254"

        this.requireView().findViewById<CountryCodePicker>(R.id.ccp).setOnCountryChangeListener { selectedCountry ->
            initCountry = selectedCountry.phoneCode
        }

        // Places the cursor at the end of any existing text before the watcher is attached.
        Selection.setSelection(this.requireView().findViewById<TextInputEditText>(R.id.mobile).text, this.requireView().findViewById<TextInputEditText>(R.id.mobile).text?.length!!)


        this.requireView().findViewById<TextInputEditText>(R.id.mobile).addTextChangedListener(object : TextWatcher {


            // Whenever the text no longer starts with the code, the whole field is reset to just
            // the code, and any digits typed are dropped. This also applies after a country
            // change, on the next edit. The setText call re-enters this method, but the new text
            // starts with the code, so the recursion ends there.
            override fun afterTextChanged(s: Editable) {

                // Keep the selected country code as the number's prefix
                if (!s.toString().startsWith(initCountry)) {
                    requireView().findViewById<TextInputEditText>(R.id.mobile).setText(initCountry)
                    // Moves the cursor after the prefix so that typing continues the number.
                    Selection.setSelection(requireView().findViewById<TextInputEditText>(R.id.mobile).text, requireView().findViewById<TextInputEditText>(R.id.mobile).text?.length!!)

                }
           }


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


            }
        })

    }
}
