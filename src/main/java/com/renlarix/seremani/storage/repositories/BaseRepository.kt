package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.AgriException
import com.renlarix.seremani.Utils.ErrorUtils
import com.renlarix.seremani.Utils.FailureUtils
import com.renlarix.seremani.Utils.Logs
import com.renlarix.seremani.models.Base.BaseData
import com.renlarix.seremani.models.Base.Tag
import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.network.NetworkUtils
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.daos.CartDao
import com.renlarix.seremani.storage.daos.ProfileDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.RequestServ

/**
 * Repository for the app's base data - loads it from the server and
 * stores the returned cart in the local database.
 */
class BaseRepository(application: Application) {

    fun getProfile(): LiveData<Profile> {
        return profileDao.getProfile()
    }

    /**
     * Never null: an empty Profile stands in when none is stored.
     */
    fun fetchProfile() : Profile {
        val result:Profile? = profileDao.fetch()
        return result ?: Profile()
    }

    /**
     * Throws NullPointerException when no profile is stored, so call it only after one has been
     * saved.
     */
    fun getToken() : String{
        return profileDao.fetch()!!.token.toString()
    }

    // Baseobservable is to be observed to provide new data as it arrives.
    val baseDataObservable: MutableLiveData<Resos<BaseData>> = MutableLiveData()

    val tagsObservable: MutableLiveData<Resource<List<Tag>>> = MutableLiveData()


    /**
     * The !! makes construction fail if getDatabase returns null.
     */
    private val db: FreshersDatabase = FreshersDatabase.getDatabase(application)!!
    private val profileDao: ProfileDao = db.profileDao()
    private val cartDao: CartDao = db.cartDao()

    /**
     * The application context outlives any screen, so holding it ties the repository to no
     * activity.
     */
    internal val context: Context = application.applicationContext


    /**
     * The setIs* methods branch on this, so a new value needs a branch in each of them to post
     * anything.
     */
    enum class Observable {
        BASE
    }

    /**
     * refresh base data from net
     */
    fun getData() {
        // Loading is posted before the connectivity check, so every call starts in the loading
        // state.
        setIsLoading(Observable.BASE)
        if (NetworkUtils.isConnected(context)) {
            execute(Observable.BASE)
        } else {
            setNetworkError(Observable.BASE)
        }
    }

    /**
     * Sends the base data request to the server.
     */
    private fun execute(tag: Observable) {
        // The token is read inside the coroutine; enqueue returns at once and the result arrives
        // through the callbacks.
        GlobalScope.launch(Dispatchers.Main) {
            val  subsServ = RequestServ.getServ(getToken(), context).baseApi()
                subsServ.enqueue(object : Callback<BaseData> {
                override fun onFailure(call: Call<BaseData>?, t: Throwable) {
                    onFailure(tag, t, FailureUtils().parseError(call, t))
                }

                override fun onResponse(
                    call: Call<BaseData>?,
                    response: Response<BaseData>?
                ) {
                    onResponseBase(response, tag)
                }
            })
        }
            }


    /**
     * server request OnFailure callback, called by retrofit when the request failed
     */
    internal fun onFailure(
        tag: Observable, t: Throwable,
        agriException: AgriException
    ) {
        Logs.d("CallOnFailure", tag.name + " ----- ", t)
        // The Throwable's text becomes the message, while the parsed exception carries the
        // details.
        setIsError(tag, t.toString(), agriException)
    }

    /**
     * Kallas om internet inte finns
     */
    private fun setNetworkError(tag: Observable) {
        setIsError(
            tag, context.getString(R.string.network_issue_message),
            AgriException(context.getString(R.string.network_issue_message))
        )
    }

    /**
     * server request OnResponse callback, called by retrofit when the server answered.
     * the response code and status are checked here
     */
    internal fun onResponseBase(response: Response<BaseData>?, tag: Observable) {
        Logs.d("CallOnResponse", tag.name + " ----- ", response)
        when {
            response != null -> {
                if (response.isSuccessful) {
                    //daten returnerad fungerar; kontrollera lyckades status
                    when {
                        // Status 1 means success. A null body, or a status other than 1 with no
                        // message, posts "Error Loading Data".
                        response.body()?.status == 1 -> {
                            //lyckades, hantera status
                            if (response.body()!!.cart != null) {
                                saveCart(response.body()!!.cart)
                            } else {
                                // With no cart in the reply, Cart(0) replaces the stored cart so
                                // an old one doesn't linger.
                                saveCart(Cart(0))
                            }
                            if (response.body()!!.tags != null) {
                                saveTags(response.body()!!.tags)
                            }
                            // Success is posted only after the cart has been written.
                            setIsSuccessful(tag, response.body()!!)
                        }
                        response.body()?.message != null -> {
                            setIsError(tag, response.body()?.message!!, AgriException("${response.body()?.message}",
                            "${response.body()?.message}", response.body()?.error))
                        }
                        else -> setIsError(tag, "Error Loading Data", AgriException("Error Loading Data"))
                    }

                } else {
                    //onresponse men fel, hantera status
                    setIsError(tag, "", ErrorUtils().parseError(response))
                }
            }
            else -> {
                //no response
                setIsError(tag, "", AgriException("Error Loading Data"))
            }
        }
    }

    /**
     * Deleting before inserting keeps at most one cart row; a null cart leaves the table
     * untouched.
     */
    private fun saveCart (cart : Cart?){
        if (cart != null) {
            cartDao.delete()
            cartDao.insert(cart)
        }
    }

    private fun saveTags(tags: List<Tag>?) {
    }

    fun getTags() {
    }

    /**
     * If call is loading, ui should show a view in loading status
     */
    private fun setIsLoading(tag: Observable) {
        when (tag) {
            // postValue delivers only the latest value; offline, the error follows at once, so
            // observers may never see loading.
            Observable.BASE -> baseDataObservable.postValue(
                Resos.loading(
                    null
                )
            )
        }
    }

    /**
     * Callsucessful callback. put result into livedata
     */
    private fun setIsSuccessful(
        tag: Observable,
        parameters: BaseData
    ) {
        when (tag) {
            Observable.BASE -> {
                baseDataObservable.postValue(
                    Resos.success(
                        parameters
                    )
                )
            }

        }
    }

    /**
     * If call fails, or response is not has succes, ui should show a view in error status.
     */
    private fun setIsError(
        tag: Observable,
        message: String,
        exception: AgriException
    ) {
        when (tag) {
            Observable.BASE -> {
                baseDataObservable.postValue(
                    Resos.error(
                        message, null, exception
                    )
                )
            }

        }
    }
}
