/*
 * Lets the user enter a phone number, requests an OTP through ProfileViewModel, and hands off to
 * the confirmation screen. Next fires only when the country code picker accepts the full number.
 * The request reuses the profile from viewModel.prof, with the entered number and any stored OTP
 * code added. On SUCCESS the observer keeps the returned code and asks the host, through
 * ReplaceFragmentListener, to show the confirm-OTP screen with the returned Oauth.
 */
package com.renlarix.seremani.view.ui.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.hbb20.CountryCodePicker
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.listeners.ReplaceFragmentListener
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.storage.FragmentNavKeys
import com.renlarix.seremani.view.ui.profileactivty.ProfileViewModel
import kotlinx.android.synthetic.main.fragment_request_otp.*

class RequestOtpFragment : Fragment(), View.OnClickListener {

    private lateinit var viewModel: ProfileViewModel
    private lateinit var replaceFragmentListener : ReplaceFragmentListener
    // Null until a request succeeds, then holds the OTP code from that response, which getOauth
    // copies into any later request from this fragment.
    private var otpCode: String? = null

    companion object {

        fun newInstance(): RequestOtpFragment {
            return RequestOtpFragment()
        }
    }

    override fun onClick(v: View?) {
        when(v) {
            btn_next -> {
                if (ccp.isValidFullNumber) {
                    verifyPhone()
                }
            }
        }
    }

    private fun verifyPhone() {
      viewModel.requestOtp(getOauth())
    }

    // Writes the OTP code and the picker's full number onto the profile of the Oauth taken from
    // viewModel.prof and returns that same object; when profile is null, neither field is set.
    private fun getOauth(): Oauth {

        val oauth = viewModel.prof

        oauth.profile?.let {
            it.otpCode = otpCode
        }

        oauth.profile?.let {
            it.mobile = ccp.fullNumber
        }

        return oauth

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ReplaceFragmentListener, or this cast throws on attach.
        replaceFragmentListener = activity as ReplaceFragmentListener

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_request_otp, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)

        // Must come after the ViewModel lookup, because initWidgets reads viewModel.prof.
        initWidgets()

        viewModel.observeRequestOtp().observe(this, Observer<Resos<Oauth>> { resos ->

           ViewUtils.setStatus(activity, view, resos.status, resos.message, false, ViewUtils.ErrorViewTypes.TOAST, resos.exception)

            if (resos.status == Status.SUCCESS) {
                otpCode = resos.data?.profile?.otpCode
                replaceFragmentListener.replace(FragmentNavKeys.ONBOARD_REQUEST_0TP, FragmentNavKeys.ONBOARD_CONFIRM_OTP,
                    resos.data)
            }

        })

    }

    private fun initWidgets() {

        edt_phone.requestFocus()

        btn_next.setOnClickListener(this)

        edt_phone.setText(viewModel.prof.profile?.mobile)

        // Binding the field lets the picker combine the chosen country code with the typed digits
        // for isValidFullNumber and fullNumber.
        ccp.registerCarrierNumberEditText(edt_phone)

        ccp.setPhoneNumberValidityChangeListener(CountryCodePicker.PhoneNumberValidityChangeListener {
        })

        // Runs after the field is bound, so the picker can set its country and fill the field from
        // the stored number.
        ccp.setFullNumber(viewModel.prof.profile?.mobile)

    }

}
