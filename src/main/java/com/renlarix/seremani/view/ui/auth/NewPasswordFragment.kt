/*
 * Collects a new password twice, validates it, writes it into the locally stored profile and
 * submits it through AuthViewModel's password update. The outcome arrives through
 * observeUpdatePassword, and every status is shown via ViewUtils.setStatus. On SUCCESS, a toast is
 * shown and the host activity is asked to switch from the register step to the login step. The
 * host must implement ReplaceFragmentListener, and widgets and the observer are set up in
 * onActivityCreated, after the view exists.
 */
package com.renlarix.seremani.view.ui.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.CommonUtils
import com.renlarix.seremani.Utils.Validator
import com.renlarix.seremani.Utils.listeners.ReplaceFragmentListener
import com.renlarix.seremani.Utils.textWatchers.PasswordTextWatcher
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.storage.FragmentNavKeys

class NewPasswordFragment : Fragment(), View.OnClickListener {

    companion object {
        fun newInstance() = NewPasswordFragment()
    }

    private lateinit var viewModel: AuthViewModel
    private lateinit var replaceFragmentListener: ReplaceFragmentListener

    override fun onClick(view: View?) {
        if (view == requireView().findViewById<MaterialButton>(R.id.btn_next_new_password_view))
        {
            // Both checks must pass before anything is submitted: the two fields must match, and
            // the first must meet Validator's password rules. If either check fails, nothing is
            // sent here.
            if (Validator.passwordsMatch(
                    requireView().findViewById<TextInputEditText>(R.id.edt_password),
                    requireView().findViewById<TextInputEditText>(R.id.edt_confirm_password))
                && Validator.isValidPassword(requireView().findViewById<TextInputEditText>(R.id.edt_password))
            )
            verifyPassword()
        }
    }

    private fun verifyPassword() {
        val oauth = getOauth()
        viewModel.updatePassword(oauth)
    }


    /**
     * Reads viewModel.prof afresh and sets the typed password on its profile; if the profile is
     * null, the Oauth is returned without a password.
     */
    private fun getOauth(): Oauth {
        val prof = viewModel.prof
        val profile = prof.profile
        if (profile != null) {
            profile.password = Validator.getText(requireView().findViewById<TextInputEditText>(R.id.edt_password))
        }
        return prof
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        replaceFragmentListener = activity as ReplaceFragmentListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_password, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        initWidgets()

        // The fragment is the lifecycle owner here, so updates stop once the fragment is
        // destroyed.
        viewModel.observeUpdatePassword().observe(this, Observer { resos: Resos<Oauth> ->
            ViewUtils.setStatus(
                activity,
                view,
                resos.status,
                resos.message,
                false,
                ViewUtils.ErrorViewTypes.TOAST,
                resos.exception
            )
            // On success, getOauth is called again, which reads the password field a second time
            // to build the data passed to the login step.
            if (resos.status == Status.SUCCESS) {
                CommonUtils.toast(context, "Password updated successfully . Proceed to login using new password")
                replaceFragmentListener.replace(
                    FragmentNavKeys.ONBOARD_REGISTER,
                    FragmentNavKeys.ONBOARD_LOGIN,
                    getOauth()
                )
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    /**
     * Each password field gets its own PasswordTextWatcher bound to that field, and the first
     * field takes focus so the user can start typing at once.
     */
    private fun initWidgets() {
        requireView().findViewById<TextInputEditText>(R.id.edt_password).requestFocus()
        requireView().findViewById<MaterialButton>(R.id.btn_next_new_password_view).setOnClickListener(this)
        requireView().findViewById<TextInputEditText>(R.id.edt_password).addTextChangedListener(
            PasswordTextWatcher(
                requireView().findViewById<TextInputEditText>(R.id.edt_password)
            )
        )
        requireView().findViewById<TextInputEditText>(R.id.edt_confirm_password).addTextChangedListener(
            PasswordTextWatcher(
                requireView().findViewById<TextInputEditText>(R.id.edt_confirm_password)
            )
        )
    }

}
