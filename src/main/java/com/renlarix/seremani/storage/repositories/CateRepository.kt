/*
 * Loads the category list over Retrofit and publishes the outcome on one LiveData stream as
 * loading, success or error Resources. getData posts loading and then enqueues the request with
 * the stored profile token. The callback treats body status 1 as success and everything else as an
 * error.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.models.categories.CategoryData
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.storage.FreshersDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.RequestService

class CateRepository(application: Application) {

    private val db: FreshersDatabase = FreshersDatabase.getDatabase(application)!!
    private val profileDao = db.profileDao()

    val cateDataObservable  = MutableLiveData<Resource<CategoryData>>()

    private val context = application.applicationContext

    /**
     * execute is private, so every request from this class is preceded by a loading state.
     */
    fun getData() {
        setIsLoading()
        execute()
    }

    private fun execute() {
        GlobalScope.launch (Dispatchers.Main){
            // The coroutine only starts the enqueue on the main thread; the callback runs later,
            // after getData has returned.
            RequestService.getService(getToken()).cateApi().enqueue(object : Callback<CategoryData>{
                override fun onFailure(call: Call<CategoryData>, t: Throwable) {
                    setIsError(t.toString())
                }

                override fun onResponse(
                    call: Call<CategoryData>,
                    response: Response<CategoryData>?
                ) {
                    if (response != null) {
                        if (response.isSuccessful) {
                            // When this comparison is true the body is non-null, because a null
                            // body makes it compare null with 1, which is false.
                            if (response.body()?.status == 1) {
                                //success
                                setIsSuccessful(response.body()!!)
                            } else {
                                // A non-1 status without a body or message posts the fallback
                                // text, so the stream never stays at loading.
                                setIsError(response.body()?.message ?: "Error Loading In")
                            }
                        } else {
                            // A non-2xx reply posts the Response's toString text as the error
                            // message.
                            setIsError(response.toString())
                        }
                    } else {
                        setIsError("Error Loading In")
                    }
                }
            })
        }
    }


    private fun setIsLoading() {
       cateDataObservable.postValue(Resource.loading(null))

    }

    internal fun setIsSuccessful(parameters: CategoryData) {
        cateDataObservable.postValue(Resource.success(parameters))
    }

    internal fun setIsError(message: String) {
        cateDataObservable.postValue(Resource.error(message,null))
    }

    /**
     * A missing profile or token becomes the text "null" through toString on a nullable value.
     */
    fun getToken() : String = profileDao.fetch()?.token.toString()
}
