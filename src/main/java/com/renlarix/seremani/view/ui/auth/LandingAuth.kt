package com.renlarix.seremani.view.ui.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.listeners.ReplaceFragmentListener
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.storage.FragmentNavKeys

/**
 * The first auth screen: sign in, sign up, or reset the password with an SMS code.
 */
class LandingAuth : Fragment() {

    private lateinit var replaceFragmentListener: ReplaceFragmentListener

    companion object {
        fun newInstance() = LandingAuth()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        replaceFragmentListener = activity as ReplaceFragmentListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_landing_auth, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btn_landing_signin).setOnClickListener {
            open(FragmentNavKeys.ONBOARD_LOGIN)
        }
        requireView().findViewById<MaterialButton>(R.id.btn_landing_signup).setOnClickListener {
            open(FragmentNavKeys.ONBOARD_REGISTER)
        }
        requireView().findViewById<MaterialButton>(R.id.btn_landing_reset).setOnClickListener {
            open(FragmentNavKeys.ONBOARD_REQUEST_0TP)
        }
    }

    /**
     * AuthActivity.replace needs an Oauth and stores its profile. An empty Profile is passed, so
     * the OTP screen has a profile to put the phone number in. This screen has no key of its own;
     * replace does not read the current one.
     */
    private fun open(next: FragmentNavKeys) {
        replaceFragmentListener.replace(FragmentNavKeys.ONBOARD_LOGIN, next, Oauth(Profile()))
    }
}
