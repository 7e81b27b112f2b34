/*
 * Sends a profile update to a remote endpoint and reports its progress to observers through a
 * single LiveData field, which moves from loading to either success or error. updatePass posts
 * loading first, then either posts a no-connection error or hands off to updateOnlinePass, which
 * enqueues a Retrofit call. When the response body has status 1 or success true, any returned
 * profile is written to the local database before success is posted. Every other outcome posts an
 * error message. All updates use postValue, so they can be sent from any thread.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.renlarix.seremani.R
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.models.oauth.UpdateProfileResponse
import com.renlarix.seremani.network.NetworkUtils
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.daos.ProfileDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.EndPoints
import unnamed.RequestService

class FgPassRepository(application: Application) {
    private val db: FreshersDatabase
    private val profileDao: ProfileDao

    private val context: Context

    // LiveData objects
    val updateOnlinePassObservable: MutableLiveData<Resource<UpdateProfileResponse>>

    init {
        updateOnlinePassObservable = MutableLiveData<Resource<UpdateProfileResponse>>()
        // The !! makes construction throw if getDatabase returns null.
        db = FreshersDatabase.getDatabase(application)!!
        profileDao = db.profileDao()
        context = application.applicationContext
    }

    fun updatePass(parameters: UpdateProfileResponse) {

        // Loading is posted before the connectivity check, so observers see loading even when a
        // no-connection error follows immediately.
        setIsLoading(Observable.UPDATE_ONLINE_PASS)

        if (NetworkUtils.isConnected(context)) {
            updateOnlinePass(parameters)
        } else {
            setIsError(Observable.UPDATE_ONLINE_PASS, context.getString(R.string.no_connection))
        }


    }

    fun updateOnlinePass(parameters: UpdateProfileResponse) {


        GlobalScope.launch(Dispatchers.Main) {
            GlobalScope.launch(Dispatchers.Main) {
                val service: EndPoints = RequestService.getService("")


                // The cast requires parameters.profile to be non-null, and the request sends only
                // that profile rather than the whole wrapper.
                service.updatePass(parameters.profile as Profile).enqueue(object : Callback<UpdateProfileResponse> {

                    override fun onResponse(
                        call: Call<UpdateProfileResponse>,
                        response: Response<UpdateProfileResponse>?
                    ) {
                        if (response != null) {
                            if (response.isSuccessful) {
                                // Either flag alone counts as success, so a body with status 0 but
                                // success true still succeeds. A null body makes both comparisons
                                // false and falls to the error branch.
                                if (response.body()?.status == 1 || response.body()?.success == true) {
                                    if (response.body() != null) {
                                        if (response.body()!!.profile != null) {
                                            // The returned profile is stored before success is
                                            // posted.
                                            saveProfile(response.body()!!.profile!!)
                                        }

                                    }

                                    // The body is non-null here, because passing the check on the
                                    // status and success flags needed a body.
                                    setIsSuccessful(
                                        Observable.UPDATE_ONLINE_PASS,
                                        response.body()!!
                                    )


                                } else {
                                    setIsError(
                                        Observable.UPDATE_ONLINE_PASS,
                                        "The email entered appears to not be registered with us."
                                    )
                                }

                            } else {
                                // A non-2xx response reports the Response object's string form as
                                // the error message.
                                setIsError(
                                    Observable.UPDATE_ONLINE_PASS,
                                    response.toString() + ""
                                )
                            }
                        } else {
                            setIsError(
                                Observable.UPDATE_ONLINE_PASS,
                                "Error Loading In"
                            )
                        }
                    }

                    override fun onFailure(
                        call: Call<UpdateProfileResponse>,
                        t: Throwable?
                    ) {
                        // Covers requests that produced no usable response at all, such as network
                        // or conversion failures, and reports the throwable's string form.
                        setIsError(
                            Observable.UPDATE_ONLINE_PASS,
                            t.toString() + ""
                        )
                    }
                })
            }

        }

    }

    private fun setIsLoading(observable: Observable) {
        when (observable) {
            Observable.UPDATE_ONLINE_PASS -> updateOnlinePassObservable.postValue(
                Resource.loading(
                    null
                )
            )
            else -> {
            }
        }
    }

    /**
     * The data is cast to UpdateProfileResponse, so passing any other type fails at the cast.
     */
    fun <T> setIsSuccessful(observable: Observable, data: T) {
        when (observable) {
            Observable.UPDATE_ONLINE_PASS -> updateOnlinePassObservable.postValue(
                Resource.success(
                    data as UpdateProfileResponse
                )
            )
            else -> {
            }
        }
    }

    fun setIsError(observable: Observable, message: String) {
        when (observable) {
            Observable.UPDATE_ONLINE_PASS -> updateOnlinePassObservable.postValue(
                Resource.error(
                    message,
                    null
                )
            )
            else -> {
            }
        }
    }

    /**
     * Runs delete() on the DAO before inserting, so the insert happens after whatever that call
     * clears.
     */
    fun saveProfile(profile: Profile) {
        profileDao.delete()
        profileDao.insertProfile(profile)
    }

    /**
     * Chooses which LiveData the set methods post to; UPDATE_ONLINE_PASS is the only case.
     */
    enum class Observable {
        UPDATE_ONLINE_PASS
    }
}
