/*
 * Drives one sign-up request and reports its progress through a single LiveData. signUp posts
 * loading, then either posts the no_connection error or hands off to executeSignUp. executeSignUp
 * sends the profile's ten fields and the partner id with no token and enqueues the call. The
 * Retrofit callback posts success when the body's status is 1 and an error otherwise. Nothing is
 * stored locally; observers of getSignUpObservable take the returned Oauth from the success state.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.R
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.models.oauth.PartnerId
import com.renlarix.seremani.network.NetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.RequestService

/**
 * Registers a new customer with the fields of oauth.profile and the partner id.
 */
class SignUpRepository(application: Application) {

    /**
     * Holds only the latest state, so each new signUp call overwrites whatever the previous one
     * posted.
     */
    private val signUpObservable = MutableLiveData<Resource<Oauth>>()

    /**
     * The application context outlives any screen, so keeping it here holds no activity alive.
     */
    private val context: Context = application.applicationContext

    enum class Observable {
        SIGN_UP
    }

    fun getSignUpObservable(): LiveData<Resource<Oauth>> = signUpObservable

    /**
     * Loading is posted first, so an offline result replaces it with the no_connection error.
     */
    fun signUp(oauth: Oauth, partnerId: PartnerId) {
        setIsLoading(Observable.SIGN_UP)

        if (NetworkUtils.isConnected(context)) {
            executeSignUp(oauth, partnerId)
        } else {
            setIsError(Observable.SIGN_UP, context.getString(R.string.no_connection))
        }
    }

    private fun executeSignUp(oauth: Oauth, partnerId: PartnerId) {
        val profile = oauth.profile
        GlobalScope.launch(Dispatchers.Main) {
            // The empty token makes RequestService add no Authorization header, and a null profile
            // sends null for every field.
            RequestService.getService("").signUp(
                profile?.firstName,
                profile?.lastName,
                profile?.email,
                profile?.mobile,
                profile?.password,
                profile?.city,
                profile?.area,
                profile?.estate,
                profile?.apartment,
                profile?.house,
                partnerId.partnerId
            ).enqueue(object : Callback<Oauth> {
                override fun onFailure(call: Call<Oauth>, t: Throwable) {
                    setIsError(Observable.SIGN_UP, t.toString())
                }

                override fun onResponse(call: Call<Oauth>, response: Response<Oauth>?) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // Only status 1 counts as success; otherwise the server's message
                            // (e.g. an email already registered) is shown.
                            if (response.body()?.status == 1) {
                                setIsSuccessful(Observable.SIGN_UP, response.body()!!)
                            } else {
                                // A body without a message posts nothing, so observers keep the
                                // loading state.
                                response.body()?.message?.let {
                                    setIsError(Observable.SIGN_UP, it)
                                }
                            }
                        } else {
                            // For a non-2xx status, the posted text is the HTTP response's own
                            // description, not a message from the server.
                            setIsError(Observable.SIGN_UP, response.toString())
                        }
                    } else {
                        setIsError(Observable.SIGN_UP, "Error Loading In")
                    }
                }
            })
        }
    }

    /**
     * postValue hands the value to the main thread. When loading and the offline error are both
     * posted before it runs, observers get only the error.
     */
    private fun setIsLoading(observable: Observable) {
        when (observable) {
            Observable.SIGN_UP -> signUpObservable.postValue(Resource.loading(null))
        }
    }

    private fun setIsSuccessful(observable: Observable, data: Oauth) {
        when (observable) {
            Observable.SIGN_UP -> signUpObservable.postValue(Resource.success(data))
        }
    }

    private fun setIsError(observable: Observable, message: String) {
        when (observable) {
            Observable.SIGN_UP -> signUpObservable.postValue(Resource.error(message, data = null))
        }
    }
}
