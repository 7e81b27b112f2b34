/*
 * Runs the edit-account screen: it loads the stored profile into the form, checks the email and
 * phone, and sends the edited profile through ProfileViewModel. Two LiveData streams drive it. The
 * local-profile stream fills the form fields, and the update stream shows the spinner, blocks
 * touches, shows errors and leaves the screen once the update succeeds. The view model must be
 * assigned before init, observers or update run, because all three read it.
 */
package com.renlarix.seremani.view.ui.profileactivty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.Validator
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.models.oauth.UpdateProfileResponse

import kotlinx.android.synthetic.main.profile_activty_fragment.view.*

class ProfileActivtyFragment : Fragment() {


    private lateinit var viewModel: ProfileViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.profile_activty_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) ties the ProfileViewModel to this fragment, so the same
        // instance, with its mediators and repositories, is returned while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        // The spinner stays hidden until the update stream reports LOADING.
        requireView().avi.hide()

        requireView().update.setOnClickListener {
            update()

        }


        // init only asks for the local profile; the result reaches the form through the
        // observeLocalProfile subscription set up in observers().
        init()
        observers()

        requireView().title.text = "Edit Account"


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    fun init() {
        viewModel.getProfile()
    }

    private fun update() {
        if (validate()) {
            viewModel.updateProfile(getParameters())
        }
    }

    // Each call first brings the form back and hides the error layout, then applies the status.
    // For example, LOADING shows the spinner and blocks touches, ERROR swaps the form for the
    // error layout, and SUCCESS shows the response message and navigates back.
    private fun setStatus(data: Resource<UpdateProfileResponse>) {
        requireView().empty_layout.visibility = View.GONE
        requireView().main.visibility = View.VISIBLE
        when (data.status) {
            Status.LOADING -> {
                requireView().avi.visibility = View.VISIBLE
                requireView().avi.smoothToShow()
                // Passing the same flag as both value and mask turns on only FLAG_NOT_TOUCHABLE.
                // While the request runs, the whole window ignores input, so the form cannot be
                // edited or resubmitted.
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )

            }

            Status.ERROR, Status.SUCCESS -> {
                requireView().avi.smoothToHide()
                requireView().avi.visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        if (data.status == Status.ERROR) {
            // With a null message, empty_text keeps whatever it showed before and no snackbar
            // appears, but the error layout is still shown.
            if (data.message != null) {
                requireView().empty_text.text = data.message
                this.view?.let { Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG).show() }
            }
            requireView().empty_layout.visibility = View.VISIBLE
            requireView().main.visibility = View.GONE
            // Retry goes back through update(), which re-reads the hidden form fields. Those
            // fields still hold the last input, so the same values are validated and sent again.
            requireView().empty_button.setOnClickListener {
                update()
            }
        }
        if (data.status == Status.SUCCESS) {

            this.view?.let {
                // If data.data or its message is null, toString() on the nullable value yields the
                // text "null".
                Snackbar.make(it, data.data?.message.toString(), Snackbar.LENGTH_LONG).show()
            }

          activity?.onBackPressed()
        }
    }

    // Checks stop at the first failure and return false, and update() then sends nothing. The
    // phone is checked without spaces, so "0712 345 678" is tested as "0712345678".
    private fun validate(): Boolean {

        if (!Validator.isValidEmail(requireView().email)) {
            return false
        }

        val phone = requireView().mobile.text.toString().replace(" ", "")
        if (!Validator.isValidPhone(phone.trim())) {
            return false
        }
        return true
    }

    private fun getParameters(): Profile {
        val email = requireView().email.text.toString()

        // This applies the same space removal as validate(), so the number sent is the one that
        // was checked.
        val mobile = requireView().mobile.text.toString().replace(" ", "").trim()

        val city = requireView().city.text.toString()
        val area = requireView().area.text.toString()
        val estate = requireView().estate.text.toString()
        val apartment = requireView().apartment.text.toString()
        val house = requireView().house.text.toString()


        // The arguments are positional, so their order must match Profile's constructor; the third
        // one is sent as an empty string.
        return Profile(email, mobile, "", city, area, estate, apartment, house)
    }

    fun observers() {

        viewModel.observeUpdateProfile().observe(this, Observer {
            setStatus(it)

            when (it.status) {
                Status.SUCCESS -> {

                }
            }
        })


        // Only SUCCESS copies the stored values into the fields; other statuses leave the form
        // unchanged.
        viewModel.observeLocalProfile().observe(this, Observer {


            when (it.status) {
                Status.SUCCESS -> {
                    requireView().Name.text = "Hello valued customer. "
                    requireView().email.setText(it.data?.email)
                    requireView().mobile.setText(it.data?.mobile)
                    requireView().city.setText(it.data?.city)
                    requireView().area.setText(it.data?.area)
                    requireView().estate.setText(it.data?.estate)
                    requireView().apartment.setText(it.data?.apartment)
                    requireView().house.setText(it.data?.house)

                }


            }


        })


    }



    companion object {
        /**
         * position is not read; each call returns a new fragment.
         */
        fun newInstance(position: Int) = ProfileActivtyFragment()
    }


}
