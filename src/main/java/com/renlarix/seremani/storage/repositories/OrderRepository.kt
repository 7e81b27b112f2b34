/*
 * Runs the app's order, payment, voucher, town and delivery-location requests against the remote
 * service, and publishes each request's progress through LiveData. Each public entry method first
 * posts a loading state and checks connectivity. It then calls a private method that launches a
 * coroutine on the main dispatcher, builds the service with the stored profile token and enqueues
 * an asynchronous Retrofit call. The callbacks pass the result to setIsSuccessful, setIsError or
 * setIsErr, which choose the LiveData to update by the Observable key. The local database supplies
 * the profile (token and mobile number) and the cart check done before a location update.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.AgriException
import com.renlarix.seremani.Utils.ErrorUtils
import com.renlarix.seremani.Utils.FailureUtils
import com.renlarix.seremani.Utils.Logs
import com.renlarix.seremani.models.Cart.CartItemsData
import com.renlarix.seremani.models.address.Address
import com.renlarix.seremani.models.address.LocationResponse
import com.renlarix.seremani.models.address.TownsResponse
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.models.order.Order
import com.renlarix.seremani.models.order.OrderData
import com.renlarix.seremani.models.order.PayOrder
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

import unnamed.RequestService

/**
 * Takes the Application so it can open the database and keep the application context, which lives
 * as long as the process, for connectivity checks and string lookups.
 */
class OrderRepository(application: Application) {

    /**
     * Receives both completed and scheduled order lists, because getOrders and getScheduledOrders
     * both post under Observable.ORDERS.
     */
    val ordersObservable: MutableLiveData<Resos<OrderData>> = MutableLiveData()
    /**
     * Shared by card, cash and pending payments, so whichever of doPay, cashPay or payPending
     * posts last decides what observers see.
     */
    val payOrderObservable: MutableLiveData<Resource<PayOrder>> = MutableLiveData()
    val voucherObservable: MutableLiveData<Resource<CartItemsData>> = MutableLiveData()
    val scheduleordersObservable: MutableLiveData<Resos<OrderData>> = MutableLiveData()
    val townsObservable: MutableLiveData<Resos<TownsResponse>> = MutableLiveData()
    val locationObservable: MutableLiveData<Resos<LocationResponse>> = MutableLiveData()

    /**
     * The !! makes construction throw if getDatabase returns null, so a repository never exists
     * without its DAOs.
     */
    private val db: FreshersDatabase = FreshersDatabase.getDatabase(application)!!
    private val profileDao: ProfileDao = db.profileDao()
    private val cartDao: CartDao = db.cartDao()
    private val context: Context = application.applicationContext

    /**
     * Falls back to a default-constructed Profile when nothing is stored, so callers get a
     * non-null object whose fields, such as mobile, may still be null.
     */
    fun fetchProf(): Profile {
        return profileDao.fetch() ?: Profile()
    }

    private fun pay(cartItemsData: CartItemsData) {

        // Retrofit's enqueue sends the request asynchronously and later invokes the callbacks,
        // which use postValue so they can update LiveData from any thread.
        GlobalScope.launch(Dispatchers.Main) {

            RequestService.getService(getToken())
                .pay(cartItemsData).enqueue(object : Callback<PayOrder> {
                    override fun onFailure(call: Call<PayOrder>, t: Throwable) {
                        setIsError(Observable.PAY_ORDER, t.toString())
                    }

                    override fun onResponse(
                        call: Call<PayOrder>,
                        response: Response<PayOrder>?
                    ) {
                        if (response != null) {
                            if (response.isSuccessful) {
                                // A body counts as success only when its status equals exactly 1;
                                // any other status, or a null body, falls to the else branch.
                                if (response.body()?.status == 1
                                    && response.body() != null
                                ) {
                                    setIsSuccessful(Observable.PAY_ORDER, response.body()!!)
                                } else {
                                    // When the body or its message is null, nothing is posted
                                    // here, and observers stay in the loading state that doPay
                                    // set.
                                    response.body()?.message?.let {
                                        setIsError(Observable.PAY_ORDER, it)
                                    }
                                }
                            } else {
                                setIsError(Observable.PAY_ORDER, response.toString())
                            }
                        } else {
                            setIsError(Observable.PAY_ORDER, "Error Loading In")
                        }
                    }
                })
        }
    }

    /**
     * Follows the same flow as pay but calls the capay endpoint, and its results go to the same
     * PAY_ORDER field.
     */
    private fun cashpay(cartItemsData: CartItemsData) {

        GlobalScope.launch(Dispatchers.Main) {

            RequestService.getService(getToken())
                .capay(cartItemsData).enqueue(object : Callback<PayOrder> {
                    override fun onFailure(call: Call<PayOrder>, t: Throwable) {
                        setIsError(Observable.PAY_ORDER, t.toString())
                    }

                    override fun onResponse(
                        call: Call<PayOrder>,
                        response: Response<PayOrder>?
                    ) {
                        if (response != null) {
                            if (response.isSuccessful) {
                                if (response.body()?.status == 1
                                    && response.body() != null
                                ) {
                                    setIsSuccessful(Observable.PAY_ORDER, response.body()!!)
                                } else {
                                    response.body()?.message?.let {
                                        setIsError(Observable.PAY_ORDER, it)
                                    }

                                }
                            } else {
                                setIsError(Observable.PAY_ORDER, response.toString())
                            }
                        } else {
                            setIsError(Observable.PAY_ORDER, "Error Loading In")
                        }
                    }
                })
        }
    }

    /**
     * Pays an existing order: it reads the stored profile for the phone number, normalises it with
     * sanitizePhone and sends it with the order id and amount.
     */
    private fun pending(order: Order) {
        GlobalScope.launch(Dispatchers.Main) {
            val prof = fetchProf()
                // The !! operators make this coroutine throw before any request is sent if the
                // profile has no mobile or the order has no amount, so both must be present.
                val phone = sanitizePhone(prof.mobile!!)
                val amount = order.amount!!
                RequestService.getService(getToken())
                    .payPending(
                        "" + order.id,
                        phone,
                        amount
                    ).also {
                        Log.d(
                            "DFGDGDG",
                            "OrderId  " + order.id + "   Amount " + amount
                        )
                    }
                    .enqueue(object : Callback<PayOrder> {
                        override fun onFailure(call: Call<PayOrder>, t: Throwable) {
                            setIsError(Observable.PAY_ORDER, t.toString())
                        }

                        override fun onResponse(
                            call: Call<PayOrder>,
                            response: Response<PayOrder>?
                        ) {
                            if (response != null) {
                                Log.d("Payment", "PAYMENT")

                                if (response.isSuccessful) {
                                    if (response.body()?.status == 1
                                        && response.body() != null
                                    ) {
                                        setIsSuccessful(Observable.PAY_ORDER, response.body()!!)
                                        Log.d("Payment", "PAYMENT SUCCESSFULL")

                                    } else {
                                        response.body()?.message?.let {
                                            setIsError(
                                                Observable.PAY_ORDER, it
                                            )
                                        }
                                        Log.d("Payment", "PAYMENT FAILED")

                                    }
                                } else {
                                    setIsError(Observable.PAY_ORDER, response.toString())
                                }
                            } else {
                                setIsError(Observable.PAY_ORDER, "Error Loading In")
                            }
                        }
                    })
        }
    }

    // Replaces a leading "0" of a short local number with "254" and strips a leading "+"
    public fun sanitizePhone(phone: String): String {
        // An empty number is returned at once, before the prefix and length checks.
        if(phone == ""){
            return ""
        }
        // Examples: "0712345678" has 10 characters and starts with 0, so it becomes
        // "254712345678"; "+254712345678" has 13 characters and becomes "254712345678"; an
        // 11-character "07123456789" or an already bare "254712345678" is returned unchanged.
        return when {
            (phone.length < 11) and phone.startsWith("0") -> {
               phone.replaceFirst("^0".toRegex(), "254")
            } phone.length == 13 && phone.startsWith("+") -> {
               phone.replaceFirst("^\\+".toRegex(), "")
            } else -> {
               phone
            }
        }
    }

    /**
     * The observable parameter is used only on failure, while response outcomes post to VOUCHER
     * directly; these match because addvoucher, the only caller, passes VOUCHER.
     */
    private fun executeVoucher(observable: Observable, voucher: CartItemsData) {
        GlobalScope.launch(Dispatchers.Main) {
            // Only the coupon code nested in the voucher object is sent; if the coupon or its code
            // is null, null is passed to addVoucher.
            RequestService.getService(getToken())
                .addVoucher(voucher.coupon?.coupon)
                .enqueue(object : Callback<CartItemsData> {
                    override fun onFailure(call: Call<CartItemsData>, t: Throwable) {
                        setIsError(observable, t.toString())
                    }

                    override fun onResponse(
                        call: Call<CartItemsData>,
                        response: Response<CartItemsData>?
                    ) {

                        if (response != null) {
                            if (response.isSuccessful) {

                                // Success also needs a non-null cartItems list, so a status-1 body
                                // without cart items is handled like a failure and posts its
                                // message if it has one.
                                if (response.body()?.status == 1
                                    && response.body() != null
                                    && response.body()?.cartItems != null
                                ) {
                                    setIsSuccessful(Observable.VOUCHER, response.body()!!)
                                } else {
                                    response.body()?.message?.let {
                                        setIsError(Observable.VOUCHER, it)
                                    }
                                }
                            } else {
                                setIsError(Observable.VOUCHER, response.toString())
                            }
                        } else {
                            setIsError(Observable.VOUCHER, "Error Adding Voucher")
                        }
                    }
                })
        }
    }

    /**
     * Fetches scheduled orders and shares the ORDERS response and failure handlers with
     * normalOrders, so both lists reach ordersObservable.
     */
    private fun scheduledOrders(observable: Observable) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(getToken())
                .scheduledOrders().enqueue(object : Callback<OrderData> {
                    override fun onFailure(call: Call<OrderData>, t: Throwable) {
                        // FailureUtils turns the call and throwable into the AgriException carried
                        // by the error state, and onFailure uses the throwable's text as the
                        // message.
                        onFailure(observable, t, FailureUtils().parseError(call, t))
                    }

                    override fun onResponse(
                        call: Call<OrderData>,
                        response: Response<OrderData>?
                    ) {
                        onResponseOrders(response, observable)
                    }
                })
        }
    }

    /**
     * Calls the completedOrders endpoint; results go through onResponseOrders and onFailure just
     * as in scheduledOrders.
     */
    private fun normalOrders(observable: Observable) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(getToken())
                .completedOrders().enqueue(object : Callback<OrderData> {
                    override fun onFailure(call: Call<OrderData>, t: Throwable) {

                        onFailure(observable, t, FailureUtils().parseError(call, t))
                    }

                    override fun onResponse(
                        call: Call<OrderData>,
                        response: Response<OrderData>?
                    ) {
                        onResponseOrders(response, observable)
                    }
                })
        }
    }

    /**
     * Requests the town list; onTownResponse accepts a response only when it has both a positive
     * status and success set to true.
     */
    private fun executeFetchTowns(observable: Observable) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(getToken())
                .getTowns().enqueue(object : Callback<TownsResponse> {
                    override fun onFailure(call: Call<TownsResponse>, t: Throwable) {

                        onFailure(observable, t, FailureUtils().parseError(call, t))
                    }

                    override fun onResponse(
                        call: Call<TownsResponse>,
                        response: Response<TownsResponse>?
                    ) {
                        onTownResponse(response, observable)
                    }
                })
        }
    }

    /**
     * Sends only the address id to addLoca; onLocaResponse applies the same positive-status and
     * success rules used for towns.
     */
    private fun executeLocation(observable: Observable, location: Address) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(getToken())
                .addLoca(location.id).enqueue(object : Callback<LocationResponse> {
                    override fun onFailure(call: Call<LocationResponse>, t: Throwable) {

                        onFailure(observable, t, FailureUtils().parseError(call, t))
                    }

                    override fun onResponse(
                        call: Call<LocationResponse>,
                        response: Response<LocationResponse>?
                    ) {
                        onLocaResponse(response, observable)
                    }
                })
        }
    }

    /**
     * When offline, towns get the network_issue_message error through setNetworkError, not the
     * no_connection string that the order and payment methods use.
     */
    fun getTowns() {
        setIsLoading(Observable.TOWNS)
        if (NetworkUtils.isConnected(context)) {
            executeFetchTowns(Observable.TOWNS)
        } else {
            setNetworkError(Observable.TOWNS)
        }
    }

    fun addlocation(location: Address) {
        setIsLoading(Observable.LOCATION)

        // The location is sent only when the cart DAO returns a non-null cart. The let block ends
        // in an if/else that yields Unit, so the elvis branch runs only when get() returns null,
        // and it posts a "No items in cart" error.
        cartDao.get()?.let {

            if(NetworkUtils.isConnected(context)){
                executeLocation(Observable.LOCATION,location)
            } else{
                setNetworkError(Observable.LOCATION)
            }
        }?: setIsErr(Observable.LOCATION, "No items in cart", AgriException("No items in cart"))

    }

    /**
     * Voucher errors go through setIsError because voucherObservable holds a Resource, which
     * carries a message but no exception.
     */
    fun addvoucher(voucher: CartItemsData) {
        setIsLoading(Observable.VOUCHER)
        if (NetworkUtils.isConnected(context)) {
            executeVoucher(Observable.VOUCHER, voucher)
        } else {
            setIsError(Observable.VOUCHER, context.getString(R.string.no_connection))
        }
    }

    /**
     * When offline, the no_connection text is used both as the message and inside the
     * AgriException.
     */
    fun getOrders() {
        setIsLoading(Observable.ORDERS)
        if (NetworkUtils.isConnected(context)) {

            normalOrders(Observable.ORDERS)
        } else {
            setIsErr(Observable.ORDERS, context.getString(R.string.no_connection), AgriException(context.getString(R.string.no_connection)))
        }
    }

    /**
     * Shares ORDERS with getOrders, so a later call of either replaces the other's state in
     * ordersObservable.
     */
    fun getScheduledOrders() {
        setIsLoading(Observable.ORDERS)
        if (NetworkUtils.isConnected(context)) {

            scheduledOrders(Observable.ORDERS)
        } else {
            setIsErr(Observable.ORDERS, context.getString(R.string.no_connection), AgriException(context.getString(R.string.no_connection)))
        }
    }

    /**
     * Loading is posted before the connectivity check, so observers see loading first, then either
     * the offline error or, later, the request outcome.
     */
    fun doPay(cartItemsData: CartItemsData) {

        setIsLoading(Observable.PAY_ORDER)
        if (NetworkUtils.isConnected(context)) {
            pay(cartItemsData)

        } else {
            setIsError(Observable.PAY_ORDER, context.getString(R.string.no_connection))
        }
    }

    fun cashPay(cartItemsData: CartItemsData) {

        setIsLoading(Observable.PAY_ORDER)
        if (NetworkUtils.isConnected(context)) {
            cashpay(cartItemsData)

        } else {
            setIsError(Observable.PAY_ORDER, context.getString(R.string.no_connection))
        }
    }

    /**
     * Posts loading and, when online, hands the order to pending, which takes the phone number
     * from the stored profile.
     */
    fun payPending(order: Order) {

        setIsLoading(Observable.PAY_ORDER)
        if (NetworkUtils.isConnected(context)) {

            pending(order)
        } else {
            setIsError(Observable.PAY_ORDER, context.getString(R.string.no_connection))
        }
    }

    /**
     * Unlike the payment handlers, a failed status here always posts an error: a null body or
     * message falls back to "Error Loading Data", and the body's error field is attached to the
     * exception.
     */
    internal fun onTownResponse(response: Response<TownsResponse>?, observable: Observable) {
        if (response != null) {
            if (response.isSuccessful) {

                if (((response.body()?.status ?: 0) > 0) && (response.body()?.success == true)) {
                    setIsSuccessful(observable, response.body()!!)
                }else{
                    (response.body()?.message ?: "Error Loading Data").let {
                        setIsErr(observable, it,AgriException(it, it,response.body()?.error))

                    }
                }
            } else {
                // ErrorUtils parses HTTP error responses into the exception, while the message is
                // left empty, so observers have to read the exception for details.
                setIsErr(
                    observable,
                    "",
                   ErrorUtils().parseError(response)
                )
            }
        } else {
            setIsErr(
                observable, "",
               AgriException("Error Loading Data")
            )
        }
    }

    /**
     * Mirrors onTownResponse for the location endpoint; because only a positive status is
     * required, a body with status 2 and success true also counts as success.
     */
    internal fun onLocaResponse(response: Response<LocationResponse>?, observable: Observable) {
        if (response != null) {
            if (response.isSuccessful) {
                if (((response.body()?.status ?: 0) > 0) && (response.body()?.success == true)) {
                    setIsSuccessful(observable, response.body()!!)
                }else{
                    (response.body()?.message ?: "Error Loading Data").let {
                        setIsErr(observable, it,AgriException(it, it,response.body()?.error))

                    }
                }
            } else {
                setIsErr(
                    observable,
                    "",
                    ErrorUtils().parseError(response)
                )
            }
        } else {
            setIsErr(
                observable, "",
                AgriException("Error Loading Data")
            )
        }
    }

    /**
     * Success is always posted to ORDERS, whatever observable is passed, while errors use the
     * passed one; both callers pass ORDERS, so the two agree. A failed body without a message
     * posts nothing.
     */
    internal fun onResponseOrders(response: Response<OrderData>?, observable: Observable) {

        Logs.d("CallOnResponse", observable.name + " ----- ", response)
        if (response != null) {
            if (response.isSuccessful) {
                if (response.body()?.status == 1 && response.body() != null) {
                    setIsSuccessful(Observable.ORDERS, response.body()!!)
                } else {
                    response.body()?.message?.let{
                        setIsErr(observable, it ,AgriException(it,it, response.body()?.error))

                    }

                }
            } else {
                setIsErr(observable ,"", ErrorUtils().parseError(response))

            }
        } else {
            setIsErr(observable, "",AgriException("Error Loading Data"))

        }
    }

    /**
     * Shared failure path for the Resos-based requests: it logs the throwable and posts its
     * toString as the message, together with the parsed exception.
     */
    internal fun onFailure(observable: Observable, t: Throwable?, agriException: AgriException) {

        Logs.d("CallOnFailure", observable.name + " ----- ", t)
        setIsErr(observable, t.toString() ,agriException)

    }

    /**
     * Keys that tell the set helpers which LiveData to update; PAY_ORDER and VOUCHER map to
     * Resource fields, the others to Resos fields.
     */
    enum class Observable {
        PAY_ORDER,
        ORDERS,
        VOUCHER,
        TOWNS,
        LOCATION,

    }

    /**
     * Uses postValue, so it may run from any thread; the value is applied later on the main
     * thread, and if several posts arrive before that, only the latest is delivered.
     */
    private fun setIsLoading(observable: Observable) {
        when (observable) {
            Observable.PAY_ORDER -> payOrderObservable.postValue(Resource.loading(null))
            Observable.ORDERS -> ordersObservable.postValue(Resos.loading(null))
            Observable.VOUCHER -> voucherObservable.postValue(Resource.loading(null))
            Observable.TOWNS -> townsObservable.postValue(Resos.loading(null))
            Observable.LOCATION -> locationObservable.postValue(Resos.loading(null))
        }
    }

    /**
     * Each key is tied to one body type by its cast, so passing, for example, a TownsResponse with
     * ORDERS throws ClassCastException at the cast.
     */
    private fun <T> setIsSuccessful(observable: Observable, data: T) {
        when (observable) {
            Observable.PAY_ORDER -> payOrderObservable.postValue(Resource.success(data as PayOrder))
            Observable.ORDERS -> ordersObservable.postValue(Resos.success(data as OrderData))
            Observable.VOUCHER -> voucherObservable.postValue(Resource.success(data as CartItemsData))
            Observable.TOWNS -> townsObservable.postValue(Resos.success(data as TownsResponse))
            Observable.LOCATION -> locationObservable.postValue(Resos.success(data as LocationResponse))

        }
    }

    /**
     * Handles only the two Resource-backed keys and ignores any other key, so Resos-based requests
     * must use setIsErr.
     */
    private fun setIsError(observable: Observable, message: String) {
        when (observable) {

            Observable.PAY_ORDER -> payOrderObservable.postValue(Resource.error(message, null))
            Observable.VOUCHER -> voucherObservable.postValue(Resource.error(message, null))
            else -> {
            }

        }
    }

    /**
     * Counterpart of setIsError for the Resos-backed keys; PAY_ORDER and VOUCHER are ignored here,
     * so those must go through setIsError.
     */
    private fun setIsErr(observable: Observable, message: String, exception: AgriException) {
        when (observable) {

            Observable.ORDERS -> ordersObservable.postValue(Resos.error(message, null, exception))
            Observable.TOWNS -> townsObservable.postValue(Resos.error(message, null, exception))
            Observable.LOCATION -> locationObservable.postValue(Resos.error(message, null, exception))
            else -> {
            }

        }
    }

    /**
     * With no stored profile or a null token, Kotlin's nullable toString yields the text "null",
     * which is then passed to getService as the token.
     */
    fun getToken(): String {
        return profileDao.fetch()?.token.toString()
    }

    /**
     * Posts network_issue_message as both the message and the exception text; it has an effect
     * only for Resos-backed keys, because it goes through setIsErr.
     */
    private fun setNetworkError(observable: Observable) {
        setIsErr(
            observable, context.getString(R.string.network_issue_message),
            AgriException(context.getString(R.string.network_issue_message))
        )
    }
}
