/*
 * Inflates the auth_fragment layout and, once the host activity exists, gets an AuthViewModel
 * scoped to this fragment through ViewModelProviders.
 */
package com.renlarix.seremani.view.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.renlarix.seremani.R

class AuthFragment : Fragment() {

    companion object {
        fun newInstance() = AuthFragment()
    }

    private lateinit var viewModel: AuthViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auth_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders hands back the same instance for this fragment across configuration
        // changes, so the view model's repositories are not rebuilt on rotation.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
    }

}
