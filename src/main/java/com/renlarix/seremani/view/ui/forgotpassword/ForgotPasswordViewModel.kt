/*
 * Keeps the password-reset state for the reset screen. setPass passes the request to
 * FgPassRepository, and each result the repository posts on updateOnlinePassObservable is copied
 * into a MediatorLiveData, which observePass exposes to observers.
 */
package com.renlarix.seremani.view.ui.forgotpassword

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.UpdateProfileResponse
import com.renlarix.seremani.storage.repositories.FgPassRepository

class ForgotPasswordViewModel (application: Application) : AndroidViewModel(application) {
    /**
     * Observers only ever get it as read-only LiveData through observePass.
     */
    private val updatePassObservable = MediatorLiveData<Resource<UpdateProfileResponse>>()
    /**
     * One repository per view model, built with the Application.
     */
    internal var fgPassRepository: FgPassRepository = FgPassRepository(application)

    // Forward the repository's password-update results to observers
    init {
        updatePassObservable.addSource(
            fgPassRepository.updateOnlinePassObservable
        ) { updatePassObservable.value = it }

    }


    fun setPass(parameters: UpdateProfileResponse) {
        fgPassRepository.updatePass(parameters)
    }

    fun observePass(): LiveData<Resource<UpdateProfileResponse>> {
        return updatePassObservable
    }

}
