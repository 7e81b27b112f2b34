/*
 * Fetches either one product by id or a filtered product list from a remote service, and publishes
 * loading, success or error states to two LiveData holders that callers observe. Each public entry
 * point first marks its holder as loading. It then launches a coroutine on the main dispatcher
 * that enqueues a Retrofit call, authorised with a token read from the local profile store. The
 * Retrofit callbacks send every outcome through shared setters, which choose the holder from an
 * Observable value.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.R
import com.renlarix.seremani.models.ProductData
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.produce.ProductsData
import com.renlarix.seremani.network.NetworkUtils
import com.renlarix.seremani.storage.FreshersDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.RequestService

class ProduceRepository(application: Application) {

    /**
     * Holds the states of single-product requests, while the next field holds those of searches;
     * both are written with postValue, so updates may come from any thread.
     */
    val produceObservable = MutableLiveData<Resource<ProductData>>()
    val productsObservable = MutableLiveData<Resource<ProductsData>>()
    /**
     * The non-null assertion makes construction throw if getDatabase returns null.
     */
    private val db = FreshersDatabase.getDatabase(application)!!
    private val profileDao = db.profileDao()
    private val context: Context = application.applicationContext

    /**
     * Tells the shared setters which of the two holders to write to.
     */
    enum class Observable {
        SINGLE_PRODUCT,
        MULTIPLE_PRODUCTS
    }

    fun getProduct(id: Int){
        setIsLoading(Observable.SINGLE_PRODUCT)

        getSingleProduct(id)
    }

    fun searchProducts(categoryId: Int, tag: String, name: String) {
        setIsLoading(Observable.MULTIPLE_PRODUCTS)

        // Without a connection, the list holder goes from loading straight to an error carrying
        // the localized no_connection text, and no request is sent.
        if (NetworkUtils.isConnected(context)) {
            search(categoryId,tag, name)
        } else {
            setIsError(Observable.MULTIPLE_PRODUCTS,context.getString(R.string.no_connection))
        }

    }

    private fun search(categoryId: Int, tag: String, name: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // The token is read again on every call, and the category id is sent as text, so 7
            // becomes "7".
            RequestService.getService(getToken()).search(categoryId.toString(),tag,name)
                .enqueue(object : Callback<ProductsData> {
                    override fun onFailure(call: Call<ProductsData>, t: Throwable) {
                        // Failures that produce no response post the throwable's text as the
                        // message.
                        setIsError(Observable.MULTIPLE_PRODUCTS,t.toString())
                    }

                    override fun onResponse(call: Call<ProductsData>, response: Response<ProductsData>?) {
                        if (response != null){
                            if (response.isSuccessful) {
                                // Only a body whose status equals 1 counts as success. Any other
                                // status posts the body's message as the error; if the body or its
                                // message is null, nothing is posted, and the holder stays in the
                                // loading state.
                                if (response.body()?.status == 1) {
                                    setIsSuccessful(Observable.MULTIPLE_PRODUCTS,response.body()!!)
                                } else {
                                    response.body()?.message?.let {
                                        setIsError(Observable.MULTIPLE_PRODUCTS, it)
                                    }
                                }
                            } else {
                                // Non-2xx HTTP responses post the response's string form as the
                                // error message.
                                setIsError(Observable.MULTIPLE_PRODUCTS,response.toString())
                            }
                        } else {
                            setIsError(Observable.MULTIPLE_PRODUCTS,"Error Loading ")
                        }
                    }
                })
        }
    }

    private fun getSingleProduct(productId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(getToken()).product(productId.toString())
                .enqueue(object : Callback<ProductData> {
                    override fun onFailure(call: Call<ProductData>, t: Throwable) {
                        setIsError(Observable.SINGLE_PRODUCT,t.toString())
                    }

                    // Follows the same branching as the search callback, but writes to the
                    // single-product holder.
                    override fun onResponse(call: Call<ProductData>, response: Response<ProductData>?) {
                        if (response != null){
                            if (response.isSuccessful) {
                                if (response.body()?.status == 1) {
                                    setIsSuccessful(Observable.SINGLE_PRODUCT,response.body()!!)
                                } else {
                                    response.body()?.message?.let {
                                        setIsError(Observable.SINGLE_PRODUCT, it)
                                    }
                                }
                            } else {
                                setIsError(Observable.SINGLE_PRODUCT,response.toString())
                            }
                        } else {
                            setIsError(Observable.SINGLE_PRODUCT,"Error Loading In")
                        }
                    }
                })
        }
    }

    private fun setIsLoading(observable: Observable) {
        when (observable) {
            // Loading states carry null data, so observers cannot read earlier results from this
            // state.
            Observable.SINGLE_PRODUCT -> produceObservable.postValue(Resource.loading(null))
            Observable.MULTIPLE_PRODUCTS -> productsObservable.postValue(Resource.loading(null))
        }

    }

    /**
     * The caller must pass ProductData with SINGLE_PRODUCT and ProductsData with
     * MULTIPLE_PRODUCTS; any other pairing makes the cast throw ClassCastException.
     */
    private fun <T> setIsSuccessful(observable: Observable, data: T) {
        when (observable) {
            Observable.SINGLE_PRODUCT -> produceObservable.postValue(Resource.success(data as ProductData))
            Observable.MULTIPLE_PRODUCTS -> productsObservable.postValue(Resource.success(data as ProductsData))
        }

    }

    private fun setIsError(observable: Observable, message: String) {
        when (observable) {
            // Error states carry null data, so a previous success payload is not kept in the new
            // state.
            Observable.SINGLE_PRODUCT -> produceObservable.postValue(Resource.error(message, data = null))
            Observable.MULTIPLE_PRODUCTS -> productsObservable.postValue(Resource.error(message, data = null))
        }

    }

    fun getToken(): String {
        // If fetch returns no profile, or the token is null, toString() yields the literal string
        // "null", and that string is sent as the token.
        return profileDao.fetch()?.token.toString()
    }
}
