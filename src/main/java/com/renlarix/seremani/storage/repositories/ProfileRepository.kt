/*
 * Keeps a user's profile in step between a local database table and remote endpoints, and reports
 * each operation's progress through four LiveData holders keyed by the nested Observable enum.
 * Each public operation posts a loading state, checks connectivity and then launches a
 * main-dispatcher coroutine that enqueues a Retrofit call. The callbacks feed setIsSuccessful,
 * setIsError or setIsErr, which pick the holder that matches the key. Local and online profile
 * results use Resource, while OTP and password results use Resos, which also carries an
 * AgriException. Calls authenticate with the token of the stored profile, except the OTP request,
 * which takes its token from its argument.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.AgriException
import com.renlarix.seremani.Utils.ErrorUtils
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Oauth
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

import unnamed.RequestService
import unnamed.RequestServ

class ProfileRepository(application: Application) {

    /**
     * Holds the application context rather than the caller's, so connectivity checks and string
     * lookups do not depend on any one screen.
     */
    private val context: Context


    /**
     * Each holder receives loading, then success or error, through postValue, so the setters below
     * can run from any thread.
     */
    val localProfileObservable = MutableLiveData<Resource<Profile>>()
    val updateOnlineProfileObservable = MutableLiveData<Resource<UpdateProfileResponse>>()
    val requestOtpObservable =  MutableLiveData<Resos<Oauth>>()
    val updatePasswordObservable =  MutableLiveData<Resos<Oauth>>()


    /**
     * The non-null assertion on the next line means construction throws if getDatabase returns
     * null.
     */
    private val db: FreshersDatabase? = FreshersDatabase.getDatabase(application)

    private val profileDao: ProfileDao = db!!.profileDao()


    init {
        context = application.applicationContext
    }

    fun getLocalProfile() {
        GlobalScope.launch(Dispatchers.Main) {
            // Posts loading before the DAO read so observers know the result is pending, then
            // posts whatever fetch returned.
            setIsLoading(Observable.GET_LOCAL_PROFILE)
            val prof = profileDao.fetch()
            setIsSuccessful(Observable.GET_LOCAL_PROFILE, prof);
        }
    }

    fun updatePassword(oauth: Oauth)
    {
        // Loading is posted before the connectivity check, so the offline branch replaces it with
        // an error instead of leaving loading in place.
        setIsLoading(Observable.UPDATE_PASSWORD)

        if (NetworkUtils.isConnected(context))
        {
            executeUpdatePassword(oauth)
        }
        else
        {
            // Offline, the status message and the exception wrap the same no_connection string,
            // because Resos.error takes both.
            setIsErr(Observable.UPDATE_PASSWORD, context.getString(R.string.no_connection), AgriException(context.getString(R.string.no_connection)))
        }
    }

    fun requestOtp(parameters: Oauth)
    {
        setIsLoading(Observable.REQUEST_OTP)

        if (NetworkUtils.isConnected(context))
        {
            executeRequestOtp(parameters)
        }
        else
        {
            setIsErr(Observable.REQUEST_OTP, context.getString(R.string.no_connection), AgriException(context.getString(R.string.no_connection)))
        }
    }

    fun update(profile: Profile) {
        setIsLoading(Observable.UPDATE_ONLINE_PROFILE)

        if (NetworkUtils.isConnected(context))
        {
            updateOnlineProfile(profile)
        }
        else
        {
            // Uses setIsError rather than setIsErr because this key's holder takes Resource, which
            // has no exception slot.
            setIsError(Observable.UPDATE_ONLINE_PROFILE, context.getString(R.string.no_connection));
        }
    }

    fun updateOnlineProfile(profile: Profile)
    {
        GlobalScope.launch(Dispatchers.Main) {
            GlobalScope.launch(Dispatchers.Main) {
                // The token is read from the stored profile at call time, so a profile saved just
                // before this call is the one that authenticates it.
                val requestService = RequestService.getService(getToken()).updateProfile(profile)
                requestService.enqueue(object : Callback<UpdateProfileResponse> {
                    override fun onFailure(
                        call: Call<UpdateProfileResponse>,
                        t: Throwable
                    ) {
                        setIsError(Observable.UPDATE_ONLINE_PROFILE, t.toString())
                    }

                    override fun onResponse(
                        call: Call<UpdateProfileResponse>,
                        response: Response<UpdateProfileResponse>
                    ) {

                        if (response != null) {
                            if (response.isSuccessful) {
                                // A result counts as success only when status is 1 and success is
                                // true; any other combination posts the same generic failure text.
                                if (response.body()?.status == 1 ) {
                                   if (response.body()?.success == true) {


                                        if (response.body() != null) {
                                            // Replaces the local copy with the returned profile,
                                            // if there is one, before success is posted, so
                                            // observers that then read the DAO see the new data.
                                            response.body()!!.profile?.let { saveProfile(it) }
                                        }
                                        // body() is non-null here because status matched 1 through
                                        // a safe call.
                                        setIsSuccessful(Observable.UPDATE_ONLINE_PROFILE, response.body()!!);
                                   }
                                    else{

                                       setIsError(Observable.UPDATE_ONLINE_PROFILE, "Failed to update profile. ")


                                   }
                                }
                                else{

                                    setIsError(Observable.UPDATE_ONLINE_PROFILE, "Failed to update profile. ")


                                }

                            } else
                                setIsError(Observable.UPDATE_ONLINE_PROFILE, response.toString());
                        } else setIsError(Observable.UPDATE_ONLINE_PROFILE, "Error Loading In");

                    }
                })
            }
        }
    }


    private fun executeUpdatePassword(parameters: Oauth)
    {
        // Only password and mobile are copied into a fresh Profile, so no other field of the
        // caller's profile reaches the server.
        val profileToParse = Profile()
        profileToParse.password = parameters.profile?.password
        profileToParse.mobile = parameters.profile?.mobile

        GlobalScope.launch(Dispatchers.Main)
        {
            val requestService = RequestServ.getServ(
                getToken(),
                context
            ).updatePassword(profileToParse)
            requestService.enqueue(object :
                Callback<Oauth> {
                override fun onFailure(
                    call: Call<Oauth>,
                    t: Throwable
                ) {
                    setIsErr(Observable.UPDATE_PASSWORD, t.toString(), AgriException(t.toString()))
                }

                override fun onResponse(
                    call: Call<Oauth>,
                    response: Response<Oauth>
                ) {

                    // Shares response handling with the OTP request; the key tells onResponseOtp
                    // which holder to fill and which success rule to apply.
                    onResponseOtp(response, Observable.UPDATE_PASSWORD);
                }
            })
        }
    }



    private fun executeRequestOtp(parameters: Oauth)
    {
        GlobalScope.launch(Dispatchers.Main) {
            // Uses the token carried in the argument, not the stored one. A null token becomes the
            // text "null" through Kotlin's nullable toString, and a null profile throws at the
            // assertion.
            val requestService =
                RequestServ.getServ(parameters.profile?.token.toString(), context)
                    .requestOtp(parameters.profile!!)

            requestService.enqueue(object :
                Callback<Oauth> {
                override fun onFailure(
                    call: Call<Oauth>,
                    t: Throwable
                ) {
                    setIsErr(Observable.REQUEST_OTP, t.toString(), AgriException(t.toString()))
                }

                override fun onResponse(
                    call: Call<Oauth>,
                    response: Response<Oauth>
                ) {

                    onResponseOtp(response, Observable.REQUEST_OTP);
                }
            })
        }
    }

    // A password update only counts as successful when the response carries a profile
    internal fun onResponseOtp(response: Response<Oauth>?, observable: Observable)
    {
        if (response != null) {
            if (response.isSuccessful) {
                // Outcomes for both keys: status 1 means success (a password update also needs a
                // profile in the body), another status posts the body's message with a parsed
                // error, a non-2xx reply posts "Failed", and a null response posts "Error Loading
                // Data".
                if (response.body()?.status == 1) {


                    if(observable == Observable.UPDATE_PASSWORD)
                    {
                        if (response.body()!= null && response.body()?.profile != null )
                            setIsSuccessful(observable, response.body()!!)
                        else{

                            // Reached when status is 1 but the profile is missing; the body's own
                            // message goes into the exception.
                            setIsErr(observable, "Failed", AgriException(response.body()!!.message))
                        }
                    }
                    else
                        setIsSuccessful(observable, response.body()!!);


                } else
                    setIsErr(observable, response.body()?.message.toString(), ErrorUtils().parseError(response));
            } else setIsErr(observable, "Failed", ErrorUtils().parseError(response));
        } else setIsErr(observable,"", AgriException( "Error Loading Data"));
    }


    private fun setIsLoading(observable: Observable) {
        when (observable) {
            // Every loading state carries null data; only the wrapper type differs between keys.
            Observable.UPDATE_PASSWORD -> updatePasswordObservable.postValue(Resos.loading(null))
            Observable.REQUEST_OTP -> requestOtpObservable.postValue(Resos.loading(null))
            Observable.GET_LOCAL_PROFILE -> localProfileObservable.postValue(Resource.loading(null))
            Observable.UPDATE_ONLINE_PROFILE -> updateOnlineProfileObservable.postValue(Resource.loading(null))
        }
    }

    internal fun <T> setIsSuccessful(observable: Observable, data:T) {
        when (observable) {
            // The cast follows the key, so passing a payload of the wrong type for a key throws
            // ClassCastException; for example, UPDATE_ONLINE_PROFILE needs an
            // UpdateProfileResponse.
            Observable.UPDATE_PASSWORD -> updatePasswordObservable.postValue(Resos.success(data as Oauth))
            Observable.REQUEST_OTP -> requestOtpObservable.postValue(Resos.success(data as Oauth))
            Observable.GET_LOCAL_PROFILE -> localProfileObservable.postValue(Resource.success(data as Profile))
            Observable.UPDATE_ONLINE_PROFILE -> updateOnlineProfileObservable.postValue(Resource.success(data as UpdateProfileResponse))
        }
    }

    internal fun setIsError(observable: Observable, message: String) {
        // Only the two Resource-backed keys are handled; errors for REQUEST_OTP or UPDATE_PASSWORD
        // sent here post nothing.
        when (observable) {
            Observable.GET_LOCAL_PROFILE -> localProfileObservable.postValue(Resource.error(message, null))
            Observable.UPDATE_ONLINE_PROFILE -> updateOnlineProfileObservable.postValue(Resource.error(message, null))
            else -> {}
       }
    }

    private fun setIsErr(observable: Observable, message:String, e: AgriException) {
        // The mirror of setIsError: only the two Resos-backed keys are handled, and other keys
        // post nothing.
        when (observable) {
            Observable.UPDATE_PASSWORD -> updatePasswordObservable.postValue(
                Resos.error(
                    message,
                    null,
                    e
                )
            )
            Observable.REQUEST_OTP -> requestOtpObservable.postValue(
                Resos.error(
                    message,
                    null,
                    e
                )
            )
            else -> {}
        }
    }



    /**
     * Each key selects one of the four observables and the payload type that setIsSuccessful
     * expects for it.
     */
    enum class Observable {
        GET_LOCAL_PROFILE, UPDATE_ONLINE_PROFILE, REQUEST_OTP, UPDATE_PASSWORD
     }

    /**
     * Returns the DAO's LiveData directly, so observers follow table changes, including those made
     * by saveProfile.
     */
    fun getProf(): LiveData<Profile> = profileDao.getProfile()
    /**
     * Falls back to an empty Profile when nothing is stored, so callers never receive null.
     */
    fun fetchProf() =  profileDao.fetch() ?: Profile();


    fun saveProfile(profile: Profile)
    {
        // Delete runs before insert so the new profile takes the place of what delete() removes
        // instead of being added beside it.
        profileDao.delete()
        profileDao.insertProfile(profile);
    }


    fun getToken(): String {

        // With no stored profile, the nullable toString returns the text "null", not an empty
        // token.
        return profileDao.fetch()?.token.toString();
    }
}
