/*
 * Fetches the billing methods and changes the default billing method over Retrofit, publishing
 * each outcome as a Resource on LiveData streams. Each public entry point posts a loading state on
 * its stream and then enqueues the call with the stored profile token. The callback maps transport
 * failures, non-2xx replies and a body status other than 1 to error states, and status 1 to
 * success. The nested Observable enum picks the stream, so the loading, success and error helpers
 * each switch over the same four streams.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.models.billing.BillingMethodsData
import com.renlarix.seremani.models.billing.BillingsData
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.storage.FreshersDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.RequestService

class BillingRepository(application: Application) {
    /**
     * The !! makes construction throw if getDatabase returns null; the profile DAO is used here
     * only to read the auth token.
     */
    private val db: FreshersDatabase = FreshersDatabase.getDatabase(application)!!
    private val profileDao = db.profileDao()

    /**
     * Each stream starts empty and later holds loading, success or error Resources; observers read
     * results from these instead of from return values.
     */
    val addBillingObservable  = MutableLiveData<Resource<BillingsData>>()
    val billingMethodsObservable  = MutableLiveData<Resource<BillingMethodsData>>()
    val billingsObservable  = MutableLiveData<Resource<BillingsData>>()
    val billingActionsObservable  = MutableLiveData<Resource<BillingMethodsData>>()

    private val context = application.applicationContext

    /**
     * Loading is posted before the request starts, but postValue keeps only the latest pending
     * value, so a very fast result can replace loading before it is delivered.
     */
    fun changeDefault(id: Int) {
        setIsLoading(Observable.BILLING_ACTIONS)
        default(id)
    }

    fun getBillingMethods() {
        setIsLoading(Observable.BILLING_METHODS)
        billingMethods()
    }

    /**
     * Calling this directly skips the loading state. A transport failure posts the throwable's
     * text, a non-2xx reply posts the Response's toString, and a null response posts fixed
     * fallback text.
     */
    fun billingMethods() {
        GlobalScope.launch (Dispatchers.Main){
            RequestService.getService(getToken()).billingMethods().enqueue(object : Callback<BillingMethodsData>{
                override fun onFailure(call: Call<BillingMethodsData>, t: Throwable) {
                    setIsError(Observable.BILLING_METHODS,t.toString())
                }

                override fun onResponse(
                    call: Call<BillingMethodsData>,
                    response: Response<BillingMethodsData>?
                ) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // An HTTP success can still be a logical failure: any status other
                            // than 1, including a null body, takes the error branch.
                            if (response.body()?.status == 1) {
                                //success
                                if (response.body() != null) {
                                    setIsSuccessful(Observable.BILLING_METHODS,response.body()!!)
                                }
                            } else {
                                // When the body or its message is null, nothing is posted for this
                                // response.
                                response.body()?.let { data ->
                                    data.message?.let { setIsError(Observable.BILLING_METHODS, it) } } ?: Unit
                            }
                        } else {
                            setIsError(Observable.BILLING_METHODS,response.toString())
                        }
                    } else {
                        setIsError(Observable.BILLING_METHODS,"Error Loading In")
                    }
                }
            })
        }
    }


    /**
     * Asks the server to make billing method id the default, with the same outcome mapping as
     * billingMethods but on the actions stream.
     */
    fun default(id: Int) {
        GlobalScope.launch (Dispatchers.Main){
            RequestService.getService(getToken()).defaultBilling(id).enqueue(object : Callback<BillingMethodsData>{
                override fun onFailure(call: Call<BillingMethodsData>, t: Throwable) {
                    setIsError(Observable.BILLING_ACTIONS,t.toString())
                }

                override fun onResponse(
                    call: Call<BillingMethodsData>,
                    response: Response<BillingMethodsData>?
                ) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            if (response.body()?.status == 1) {
                                //success
                                if (response.body() != null) {
                                    setIsSuccessful(Observable.BILLING_ACTIONS,response.body()!!)
                                }
                            } else {
                                response.body()?.let { data ->
                                    data.message?.let { setIsError(Observable.BILLING_ACTIONS, it) } } ?: Unit
                            }
                        } else {
                            setIsError(Observable.BILLING_ACTIONS,response.toString())
                        }
                    } else {
                        setIsError(Observable.BILLING_ACTIONS,"Error Loading In")
                    }
                }
            })
        }
    }


    /**
     * postValue hands the value to the main thread, so these helpers can be called from any
     * thread.
     */
    private fun setIsLoading(observable: Observable) {
        when(observable) {
            Observable.ADD_BILLING -> addBillingObservable.postValue(Resource.loading(null))
            Observable.BILLING_ITEMS -> billingsObservable.postValue(Resource.loading(null))
            Observable.BILLING_METHODS -> billingMethodsObservable.postValue(Resource.loading(null))
            Observable.BILLING_ACTIONS -> billingActionsObservable.postValue(Resource.loading(null))
        }
    }

    /**
     * The casts are checked at runtime: ADD_BILLING and BILLING_ITEMS need a BillingsData, and
     * BILLING_METHODS and BILLING_ACTIONS need a BillingMethodsData; any other type throws
     * ClassCastException.
     */
    internal fun <T> setIsSuccessful(observable: Observable,parameters: T) {
        when(observable) {
            Observable.ADD_BILLING -> addBillingObservable.postValue(Resource.success(parameters as BillingsData))
            Observable.BILLING_ITEMS -> billingsObservable.postValue(Resource.success(parameters as BillingsData))
            Observable.BILLING_METHODS -> billingMethodsObservable.postValue(Resource.success(parameters as BillingMethodsData))
            Observable.BILLING_ACTIONS -> billingActionsObservable.postValue(Resource.success(parameters as BillingMethodsData))
        }
    }

    internal fun setIsError(observable: Observable,message: String) {
        when(observable) {
            Observable.ADD_BILLING -> addBillingObservable.postValue(Resource.error(message,null))
            Observable.BILLING_ITEMS -> billingsObservable.postValue(Resource.error(message,null))
            Observable.BILLING_METHODS -> billingMethodsObservable.postValue(Resource.error(message,null))
            Observable.BILLING_ACTIONS -> billingActionsObservable.postValue(Resource.error(message,null))

        }
    }

    /**
     * When fetch returns null or the token is null, toString on the nullable value yields the text
     * "null", which is then sent as the token.
     */
    fun getToken() : String = profileDao.fetch()?.token.toString()

    /**
     * A new constant needs a branch in each helper's when, or its stream is never written.
     */
    enum class Observable {ADD_BILLING,BILLING_ACTIONS,BILLING_ITEMS,BILLING_METHODS}
}
