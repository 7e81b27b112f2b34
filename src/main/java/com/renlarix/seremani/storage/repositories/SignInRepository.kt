package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.R
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.network.NetworkUtils
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.daos.ProfileDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.RequestService

/**
 * Signs in with email and password and keeps the returned profile, whose token every later call
 * sends, in the profile table.
 */
class SignInRepository(application: Application) {

    private val signInObservable = MutableLiveData<Resource<Oauth>>()

    private val db: FreshersDatabase = FreshersDatabase.getDatabase(application)
    private val profileDao: ProfileDao = db.profileDao()
    private val context: Context = application.applicationContext

    enum class Observable {
        SIGN_IN
    }

    fun getSignInObservable(): LiveData<Resource<Oauth>> = signInObservable

    /**
     * Loading is posted first, so an offline result replaces it with the no_connection error.
     */
    fun signIn(oauth: Oauth, partnerId: Int) {
        setIsLoading(Observable.SIGN_IN)

        if (NetworkUtils.isConnected(context)) {
            executeSignIn(oauth, partnerId)
        } else {
            setIsError(Observable.SIGN_IN, context.getString(R.string.no_connection))
        }
    }

    private fun executeSignIn(oauth: Oauth, partnerId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            // No token yet: the server answers with the profile that carries one.
            RequestService.getService("").signIn(oauth.profile?.email, oauth.profile?.password, partnerId)
                .enqueue(object : Callback<Oauth> {
                    override fun onFailure(call: Call<Oauth>, t: Throwable) {
                        setIsError(Observable.SIGN_IN, t.toString())
                    }

                    override fun onResponse(call: Call<Oauth>, response: Response<Oauth>?) {
                        if (response != null) {
                            if (response.isSuccessful) {
                                // Only status 1 counts as success; otherwise the server's message
                                // (e.g. a wrong password) is shown.
                                if (response.body()?.status == 1) {
                                    setIsSuccessful(Observable.SIGN_IN, response.body()!!)
                                } else {
                                    response.body()?.message?.let {
                                        setIsError(Observable.SIGN_IN, it)
                                    }
                                }
                            } else {
                                setIsError(Observable.SIGN_IN, response.toString())
                            }
                        } else {
                            setIsError(Observable.SIGN_IN, "Error Loading In")
                        }
                    }
                })
        }
    }

    /**
     * Makes oauth.profile the only stored profile, where every getToken() reads the token. A null
     * profile leaves the table as it is.
     */
    fun saveProfile(oauth: Oauth) {
        oauth.profile?.let {
            profileDao.delete()
            profileDao.insertProfile(it)
        }
    }

    private fun setIsLoading(observable: Observable) {
        when (observable) {
            Observable.SIGN_IN -> signInObservable.postValue(Resource.loading(null))
        }
    }

    private fun setIsSuccessful(observable: Observable, data: Oauth) {
        when (observable) {
            Observable.SIGN_IN -> signInObservable.postValue(Resource.success(data))
        }
    }

    private fun setIsError(observable: Observable, message: String) {
        when (observable) {
            Observable.SIGN_IN -> signInObservable.postValue(Resource.error(message, data = null))
        }
    }
}
