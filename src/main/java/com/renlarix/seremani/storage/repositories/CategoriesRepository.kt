/*
 * Fetches the subcategories of a category over the network and publishes loading, success or error
 * states through a LiveData. A call to getsubCategories posts loading first. It then either posts
 * a network error when offline, or enqueues a Retrofit request built with the token read from the
 * stored profile. The Retrofit callbacks go to onResponseSubcategories or onFailure, which end in
 * setIsSuccessful or setIsError. Those helpers and setIsLoading switch on the Observable enum and
 * post only for SUBCATEGORIES.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.AgriException
import com.renlarix.seremani.Utils.ErrorUtils
import com.renlarix.seremani.Utils.FailureUtils
import com.renlarix.seremani.Utils.Logs
import com.renlarix.seremani.models.ProductData
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.produce.subCategoryData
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

class CategoriesRepository(application: Application) {

    /**
     * Picks which LiveData the set helpers post to.
     */
    enum class Observable {
        CATEGORIES,
        SUBCATEGORIES
    }

    //receive the application object to access the features of application
    private val context: Context = application.applicationContext

    val produceObservable = MutableLiveData<Resource<ProductData>>()

    /**
     * Carries a loading state with null data, a success state with the response body, or an error
     * state with a message and an AgriException. Values are set with postValue, so they can be
     * posted from any thread.
     */
    val subCategoriesObservable = MutableLiveData<Resos<subCategoryData>>()


    //THIS IS FOR SUBCATEGORIES
    fun getsubCategories(categoryId: Int){
        // Loading is posted before the connectivity check, so observers see loading before either
        // the network error or the request result.
        setIsLoading(Observable.SUBCATEGORIES)
        if (NetworkUtils.isConnected(context)) {
            subCategories(Observable.SUBCATEGORIES, categoryId)
        } else setNetworkError(
            Observable.SUBCATEGORIES
        )
    }

    /**
     * The non-null assertion makes construction throw if getDatabase returns null.
     */
    private val db = FreshersDatabase.getDatabase(application)!!
    private val profileDao: ProfileDao = db.profileDao()

    //Fetches the subcategories of the given category
    private fun subCategories(
        subCategoriesObservable: Observable,
        categoryId:Int
    ) {
        // getToken is evaluated each time a request is built, so a token stored after construction
        // is still picked up. enqueue returns at once, and the result arrives later through the
        // callback.
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(getToken())
                .getSubCategories(categoryId)
                .enqueue(object : Callback<subCategoryData?> {
                    override fun onResponse(
                        call: Call<subCategoryData?>,
                        response: Response<subCategoryData?>
                    ) {
                        onResponseSubcategories(response, subCategoriesObservable)
                    }

                    override fun onFailure(
                        call: Call<subCategoryData?>,
                        t: Throwable
                    ) {
                        // FailureUtils builds the AgriException from the call and throwable. The
                        // message posted is t.toString().
                        onFailure(
                            subCategoriesObservable,
                            t,
                            FailureUtils().parseError(call, t)
                        )
                    }
                })
        }
    }



    internal fun onResponseSubcategories(
        response: Response<subCategoryData?>?,
        subCategoriesObservable: Observable
    ) {
        Logs.d("CallOnResponse", subCategoriesObservable.name + " ----- ", response)
        if (response != null) {
            if (response.isSuccessful) {
                // Success needs status 1 and non-null products. Otherwise an error is posted with
                // the body's message, or "Error Loading Data" when there is none.
                if (response.body()?.status == 1 && response.body() != null && response.body()?.products != null) {
                    setIsSuccessful(Observable.SUBCATEGORIES, response.body()!!)
                } else {
                    (response.body()?.message ?: "Error Loading Data").let { message ->
                        setIsError(
                            subCategoriesObservable,
                            message,
                            AgriException(
                                message,
                                message,
                                response.body()?.error
                            )
                        )
                    }
                }
            } else {
                // On a non-2xx status, the posted message is empty and the error comes from
                // ErrorUtils parsing the response.
                setIsError(
                    subCategoriesObservable,
                    "",
                    ErrorUtils().parseError(response)
                )
            }
        } else setIsError(
            subCategoriesObservable,
            "",
            AgriException("Error Loading Data")
        )
    }


    private fun setNetworkError(
        observable: Observable
    ) {
        // The same string resource is both the message and the exception text, so observers see it
        // either way.
        setIsError(
            observable,
            context.getString(R.string.network_issue_message),
            AgriException(
                context.getString(R.string.network_issue_message)
            )
        )
    }

    internal fun onFailure(
        observable: Observable,
        t: Throwable,
        error: AgriException
    ) {
        Logs.d("CallOnFailure", observable.name + " ----- ", t)
        // t.toString() gives the class name plus its message, for example
        // "java.net.SocketTimeoutException: timeout".
        setIsError(observable, t.toString(), error)
    }


    private fun setIsLoading(
        observable: Observable
    ) {
        // CATEGORIES has no branch, so calls with it post nothing. The same holds for
        // setIsSuccessful and setIsError.
        when (observable) {
            Observable.SUBCATEGORIES -> subCategoriesObservable.postValue(
                Resos.loading(null)
            )
        }
    }

    /**
     * The generic data is cast to subCategoryData. Passing any other type throws
     * ClassCastException.
     */
    private fun <T> setIsSuccessful(
        observable: Observable,
        data: T
    ) {
        when (observable) {
            Observable.SUBCATEGORIES -> subCategoriesObservable.postValue(
                Resos.success(data as subCategoryData)
            )
        }
    }


    private fun setIsError(
        observable: Observable,
        message: String,
        error: AgriException
    ) {
        when (observable) {
            Observable.SUBCATEGORIES -> subCategoriesObservable.postValue(
                Resos.error(message, null, error)
            )
        }
    }

    /**
     * When fetch returns no profile or a null token, calling toString on the null yields the text
     * "null". When fetch throws, an empty string is returned instead.
     */
    fun getToken(): String {
        return try {
            profileDao.fetch()?.token.toString()
        } catch (e: Exception) {
            ""
        }
    }


}
