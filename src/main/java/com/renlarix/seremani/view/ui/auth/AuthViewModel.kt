/*
 * Gives the UI sign-in, sign-up, profile and password-update flows by passing commands to three
 * repositories and relaying their results through MediatorLiveData. In init, each mediator
 * subscribes to one repository LiveData and copies every emitted value unchanged. Screens
 * therefore observe only the view model's LiveData, while the repositories do the work. Commands
 * return nothing, and results arrive later through the matching observe method.
 */
package com.renlarix.seremani.view.ui.auth

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.models.oauth.PartnerId
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.storage.repositories.ProfileRepository
import com.renlarix.seremani.storage.repositories.SignInRepository
import com.renlarix.seremani.storage.repositories.SignUpRepository

class AuthViewModel(application: Application) : AndroidViewModel(application) {
    private val signUpObservable = MediatorLiveData<Resource<Oauth>>()
    private val signInObservable = MediatorLiveData<Resource<Oauth>>()
    private val profileObservable = MediatorLiveData<Resource<Profile>>()
    private val updatePasswordObservable = MediatorLiveData<Resos<Oauth>>()

    internal var profileRepository: ProfileRepository
    internal var signUpRepository: SignUpRepository
    internal var signInRepository: SignInRepository

    init {
        profileRepository = ProfileRepository(application)
        signUpRepository = SignUpRepository(application)
        signInRepository = SignInRepository(application)

        // A MediatorLiveData only listens to its sources while it has an active observer, so
        // sign-up results flow only once a screen observes observeSignUp.
        signUpObservable.addSource(
            signUpRepository.getSignUpObservable()) { resource: Resource<Oauth>? ->
                signUpObservable.value = resource
            }
        signInObservable.addSource(
            signInRepository.getSignInObservable()) { resource: Resource<Oauth>? ->
                signInObservable.value = resource
            }

        profileObservable.addSource(
            profileRepository.localProfileObservable) { resource -> profileObservable.value = resource }

        updatePasswordObservable.addSource(
            profileRepository.updatePasswordObservable) { resource -> updatePasswordObservable.value = resource }
    }

    fun signIn(parameters: Oauth, partnerId: Int) {
        signInRepository.signIn(parameters, partnerId)
    }

    fun observeSignIn(): LiveData<Resource<Oauth>> {
        return signInObservable
    }

    fun saveProfile(data: Oauth) {
        signInRepository.saveProfile(data)
    }

    fun signUp(parameters: Oauth, partnerId: PartnerId) {
        signUpRepository.signUp(parameters, partnerId)
    }

    fun observeSignUp(): LiveData<Resource<Oauth>> {
        return signUpObservable
    }

    /**
     * This is re-read on every access, and each read builds a fresh Oauth wrapper around what
     * fetchProf returns at that moment.
     */
    val prof: Oauth
        get() = Oauth(profileRepository.fetchProf())


    fun observeUpdatePassword(): LiveData<Resos<Oauth>> {
        return updatePasswordObservable
    }

    /**
     * The outcome is reported through observeUpdatePassword, which carries Resos rather than
     * Resource.
     */
    fun updatePassword(oauth: Oauth){
        profileRepository.updatePassword(oauth)
    }

}
