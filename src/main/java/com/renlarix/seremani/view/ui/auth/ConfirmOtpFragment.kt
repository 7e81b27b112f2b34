/*
 * Lets the user enter a one-time code and, when it equals the otpCode on the locally held profile,
 * asks the host activity to move from the OTP step to the new-password step. The check runs when
 * the OtpView reports a complete code and again when the validate button is tapped, using the last
 * completed code. The host must implement ReplaceFragmentListener, because onAttach casts the
 * activity to it. Widgets are wired in onActivityCreated, after the view exists, and the resend
 * button is then hidden.
 */
package com.renlarix.seremani.view.ui.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alviscodes.otpview.OnOtpCompletionListener
import com.alviscodes.otpview.OtpView
import com.google.android.material.button.MaterialButton
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.listeners.ReplaceFragmentListener
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.storage.FragmentNavKeys
import com.renlarix.seremani.storage.PrefrenceManager
import com.renlarix.seremani.view.ui.profileactivty.ProfileViewModel

class ConfirmOtpFragment : Fragment(), View.OnClickListener,
    OnOtpCompletionListener {
     /**
      * Holds the last complete code reported by the OtpView; the validate button reuses this value
      * instead of reading the field.
      */
     private var otp: String = ""
    private lateinit var viewModel : ProfileViewModel
    private lateinit var replaceFragmentListener: ReplaceFragmentListener
    private lateinit var prefrenceManager: PrefrenceManager

    override fun onOtpCompleted(otp: String) {
        this.otp = otp
        verifyOtp(otp)
    }

    override fun onClick(view: View?) {
        if (view == requireView().findViewById<MaterialButton>(R.id.btn_resend)){
            resendOtp()
        }

        if (view == requireView().findViewById<MaterialButton>(R.id.btn_validate_otp)){ verifyOtp(otp) }
    }

    private fun resendOtp(){

    }

    private fun verifyOtp(otp: String) {
        val oauth = getOauth(otp)
        val profile = oauth.profile
        // When there is no profile or the code differs, nothing happens: no navigation and no
        // error message.
        if (profile != null && profile.otpCode == otp)
            replaceFragmentListener.replace(FragmentNavKeys.ONBOARD_REQUEST_0TP, FragmentNavKeys.ONBOARD_NEW_PASSWORD, getOauth(otp))
    }

    private fun getOauth(otp: String): Oauth {
        return viewModel.prof
    }

    companion object {
        fun newInstance() = ConfirmOtpFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the hosting activity does not implement
        // ReplaceFragmentListener.
        replaceFragmentListener = activity as ReplaceFragmentListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_confirm_otp, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        prefrenceManager = PrefrenceManager(requireContext())

        initWidgets()
        // This runs after initWidgets, so the hidden resend button ends up with a listener that
        // does nothing, replacing the one that points at this fragment.
        val button = requireView().findViewById<MaterialButton>(R.id.btn_resend)
            button.visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.btn_resend).setOnClickListener(View.OnClickListener { })
    }

    private fun initWidgets() {
        val view = requireView().findViewById<TextView>(R.id.txt_phone)
        val profile = viewModel.prof.profile
        view.text = profile?.mobile
        requireView().findViewById<OtpView>(R.id.otp_view).setOtpCompletionListener(this)
        requireView().findViewById<MaterialButton>(R.id.btn_resend).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.btn_validate_otp).setOnClickListener(this)
    }
}
