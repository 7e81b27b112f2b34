/*
 * Keeps the shopping cart in step between the local database and the remote request service, and
 * reports every cart request to observers through LiveData. The public entry points read the
 * profile token and launch a coroutine on the main dispatcher that enqueues a Retrofit call. Each
 * callback sorts the reply into success or error, and the Observable enum routes it to one of
 * three Resource channels through the setIs* helpers. Cart-item replies also replace the stored
 * cart through updateCart. The init block must have filled the DAO and context fields before any
 * method runs.
 */
package com.renlarix.seremani.storage.repositories

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.renlarix.seremani.R
import com.renlarix.seremani.models.Cart.AddItem
import com.renlarix.seremani.models.Cart.AddToCartResponse
import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.Cart.CartItemsData
import com.renlarix.seremani.models.custom.Resource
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
 * The property initializers and the init block at the end run in the order they appear. That puts
 * db first, then the LiveData fields, then the DAO and context assignments that depend on db.
 */
class CartRepository(application: Application) {

    /**
     * The database is force-unwrapped, so a null result from getDatabase throws while the
     * repository is being built.
     */
    private val db: FreshersDatabase = FreshersDatabase.getDatabase(application)!!
    private val profileDao: ProfileDao
    private val cartDao: CartDao
    /**
     * Each read calls cartDao.fetch() again and returns that LiveData, so two reads can give two
     * different LiveData instances.
     */
    val count: LiveData<Cart?>
        get() {
            return cartDao.fetch()
        }

    /**
     * With no stored profile or a null token, the safe call yields null, and toString turns it
     * into the text "null", which is then sent to getService.
     */
    val token: String
        get() = profileDao.fetch()?.token.toString()

    /**
     * Inserts without deleting first, unlike updateCart, which clears the table before inserting.
     */
    fun save(cart: Cart) {
        cartDao.insert(cart)
    }

    /**
     * The loading state is posted before the connectivity check, so observers see loading followed
     * by either the offline error or the callback's result.
     */
    fun addItemToCart(item: AddItem) {
        setIsLoading(Observable.ADD_ITEM)
        if (NetworkUtils.isConnected(context)) {
            addItem(item)

        } else {
            setIsError(Observable.ADD_ITEM, context.getString(R.string.no_connection))
        }
    }

    /**
     * Reads the stored cart at once on the calling thread. With no stored cart it posts an error.
     * If the stored cart has a null id while online, only the loading state is ever posted.
     */
    fun getCartItems() {

        setIsLoading(Observable.CART_ITEMS)
        val cart = cartDao.get()

        cart?.let {

            if (NetworkUtils.isConnected(context)) {
                if (it.id != null) {
                    cartItems(it.id!!)
                }

            } else {
                setIsError(Observable.CART_ITEMS, context.getString(R.string.no_connection))
            }

        } ?: run {
            setIsError(Observable.CART_ITEMS, "No items in cart")
        }

    }

    /**
     * Every channel is written with postValue, so a network callback on any thread can update it.
     */
    val cartCountObservable = MutableLiveData<Resource<Cart>>()
    val addItemToCartObservable = MutableLiveData<Resource<AddToCartResponse>>()
    val cartItemsObservable = MutableLiveData<Resource<CartItemsData>>()
    val cartActionsObservable = MutableLiveData<Resource<CartItemsData>>()

    /**
     * The coroutine only enqueues the request, and Retrofit runs it asynchronously. Success needs
     * status 1, a body and a non-null cart. Otherwise the body's message becomes the error, and
     * nothing is posted when the body or message is null.
     */
    fun addItem(item: AddItem) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(token).addCartItem(item).enqueue(object :
                Callback<AddToCartResponse> {
                override fun onFailure(call: Call<AddToCartResponse>, t: Throwable) {
                    setIsError(Observable.ADD_ITEM, t.toString())
                }

                override fun onResponse(call: Call<AddToCartResponse>, response: Response<AddToCartResponse>?) {

                    response?.let {
                        if (it.isSuccessful) {
                            if (it.body()?.status == 1 && response.body() != null && response.body()?.cart != null) {
                                setIsSuccessful(Observable.ADD_ITEM, response.body())
                            } else {
                                response.body()?.let { result ->
                                    result.message?.let { value ->
                                        setIsError(Observable.ADD_ITEM, value)
                                    }
                                }

                            }

                        } else {
                            // For a non-2xx reply, the Response's own toString is the error text.
                            setIsError(Observable.ADD_ITEM, it.toString())
                        }
                    }
                        ?: run {
                            setIsError(Observable.ADD_ITEM, "Error Loading In")
                        }


                }
            })

        }
    }

    /**
     * Fetches the items of the cart with the given id. This is reached from getCartItems after its
     * connectivity check, but calling it directly skips that check and the loading state.
     */
    fun cartItems(id: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(token).cartItems(id).enqueue(object : Callback<CartItemsData> {
                override fun onFailure(call: Call<CartItemsData>, t: Throwable) {
                    setIsError(Observable.CART_ITEMS, t.toString())
                }

                override fun onResponse(call: Call<CartItemsData>, response: Response<CartItemsData>?) {

                    response?.let {
                        if (it.isSuccessful) {

                            // The stored cart is replaced before the status check, so a reply that
                            // carries a cart updates the database even when status is not 1.
                            updateCart(response.body())

                            if (it.body()?.status == 1 && response.body() != null && response.body()?.cartItems != null) {
                                setIsSuccessful(Observable.CART_ITEMS, response.body())
                            } else {
                                // Unlike the other handlers, this branch ignores the server
                                // message and always reports a fixed text.
                                setIsError(Observable.CART_ITEMS, "No Cart Items Found")
                            }

                        } else {
                            setIsError(Observable.CART_ITEMS, it.toString())
                        }
                    }
                        ?: run {
                            setIsError(Observable.CART_ITEMS, "Error Loading In")
                        }


                }
            })

        }
    }

    /**
     * Posts no loading state and makes no connectivity check. Its result shares the CART_ACTIONS
     * channel with both addItem(cartId, cartItemId) and removeItem, so an observer can't tell
     * which action produced a result.
     */
    fun deleteItem(cartId: Int, cartItemId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(token).deleteCartItem(cartId, cartItemId).enqueue(object :
                Callback<CartItemsData> {
                override fun onFailure(call: Call<CartItemsData>, t: Throwable) {
                    setIsError(Observable.CART_ACTIONS, t.toString())
                }

                override fun onResponse(call: Call<CartItemsData>, response: Response<CartItemsData>?) {

                    response?.let {
                        if (it.isSuccessful) {

                            //If action was successful we need to observet the updated cart
                            updateCart(response.body())

                            if (it.body()?.status == 1 && response.body() != null && response.body()?.cartItems != null) {
                                setIsSuccessful(Observable.CART_ACTIONS, response.body())
                            } else {
                                response.body()?.let { result ->
                                    result.message?.let { value ->
                                        setIsError(Observable.CART_ACTIONS, value)
                                    }
                                }

                            }

                        } else {
                            setIsError(Observable.CART_ACTIONS, it.toString())
                        }
                    }
                        ?: run {
                            setIsError(Observable.CART_ACTIONS, "Error Loading In")
                        }


                }
            })

        }
    }

    /**
     * Unwraps the reply's cart. Because the argument is a Cart, the call resolves to the public
     * updateCart(Cart) overload and not to this method again.
     */
    private fun updateCart(cart: CartItemsData?) {
        cart?.cart?.let { updateCart(it) }
    }

    /**
     * Same flow as deleteItem, but it calls the service's two-id addCartItem.
     */
    fun addItem(cartId: Int, cartItemId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(token).addCartItem(cartId, cartItemId).enqueue(object : Callback<CartItemsData> {
                override fun onFailure(call: Call<CartItemsData>, t: Throwable) {
                    setIsError(Observable.CART_ACTIONS, t.toString())
                }

                override fun onResponse(call: Call<CartItemsData>, response: Response<CartItemsData>?) {

                    response?.let {
                        if (it.isSuccessful) {

                            updateCart(response.body())

                            if (it.body()?.status == 1 && response.body() != null && response.body()?.cartItems != null) {
                                setIsSuccessful(Observable.CART_ACTIONS, response.body())
                            } else {
                                response.body()?.let { result ->
                                    result.message?.let { value ->
                                        setIsError(Observable.CART_ACTIONS, value)
                                    }
                                }

                            }

                        } else {
                            setIsError(Observable.CART_ACTIONS, it.toString())
                        }
                    }
                        ?: run {
                            setIsError(Observable.CART_ACTIONS, "Error Loading In")
                        }


                }
            })

        }
    }

    /**
     * Same flow as deleteItem, but it calls removeCartItem. Its successful replies also refresh
     * the stored cart.
     */
    fun removeItem(cartId: Int, cartItemId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            RequestService.getService(token).removeCartItem(cartId, cartItemId).enqueue(object : Callback<CartItemsData> {
                override fun onFailure(call: Call<CartItemsData>, t: Throwable) {
                    setIsError(Observable.CART_ACTIONS, t.toString())
                }

                override fun onResponse(call: Call<CartItemsData>, response: Response<CartItemsData>?) {

                    response?.let {
                        if (it.isSuccessful) {

                            updateCart(response.body())

                            if (it.body()?.status == 1 && response.body() != null && response.body()?.cartItems != null) {
                                setIsSuccessful(Observable.CART_ACTIONS, response.body())
                            } else {
                                response.body()?.let { result ->
                                    result.message?.let { value ->
                                        setIsError(Observable.CART_ACTIONS, value)
                                    }
                                }

                            }

                        } else {
                            setIsError(Observable.CART_ACTIONS, it.toString())
                        }
                    }
                        ?: run {
                            setIsError(Observable.CART_ACTIONS, "Error Loading In")
                        }


                }
            })

        }
    }

    /**
     * With postValue, values posted several times before the main thread dispatches collapse into
     * the last one. For example, an offline addItemToCart can reach observers as the error alone.
     */
    private fun setIsLoading(observable: Observable) {
        when (observable) {
            Observable.ADD_ITEM -> {
                this.addItemToCartObservable.postValue(Resource.loading(null))
            }

            Observable.CART_ITEMS -> {
                this.cartItemsObservable.postValue(Resource.loading(null))
            }

            Observable.CART_ACTIONS -> {
                this.cartActionsObservable.postValue(Resource.loading(null))
            }
        }
    }

    /**
     * The casts check the concrete type at run time. A body of the wrong type for the channel, or
     * a null, fails here, so callers pass only a non-null body after their checks.
     */
    fun <T> setIsSuccessful(observable: Observable, data: T) {
        when (observable) {
            Observable.ADD_ITEM -> {
                this.addItemToCartObservable.postValue(Resource.success(data as AddToCartResponse))
            }

            Observable.CART_ITEMS -> {
                this.cartItemsObservable.postValue(Resource.success(data as CartItemsData))
            }

            Observable.CART_ACTIONS -> {
                this.cartActionsObservable.postValue(Resource.success(data as CartItemsData))
            }
        }
    }

    /**
     * The error Resource carries no data, so observers get only the message.
     */
    fun setIsError(observable: Observable, message: String) {
        when (observable) {
            Observable.ADD_ITEM -> {
                this.addItemToCartObservable.postValue(Resource.error(message,null))
            }

            Observable.CART_ITEMS -> {
                this.cartItemsObservable.postValue(Resource.error(message,null))
            }

            Observable.CART_ACTIONS -> {
                this.cartActionsObservable.postValue(Resource.error(message,null))
            }
        }
    }

    /**
     * Picks which of the three LiveData channels a loading, success or error state goes to.
     */
    enum class Observable {
        ADD_ITEM, CART_ACTIONS, CART_ITEMS
    }

    /**
     * Holds the application context, which outlives any activity. It is used for the connectivity
     * checks and string resources.
     */
    private val context: Context

    /**
     * Deleting and then inserting keeps only the latest cart in the table, so cartDao.get() and
     * fetch() read this cart.
     */
    fun updateCart(cart: Cart) {
        cartDao.delete()
        cartDao.insert(cart)
    }

    /**
     * Runs after the field initializers above, so db is already set when the DAOs are taken from
     * it.
     */
    init {
        profileDao = db.profileDao()
        cartDao = db.cartDao()
        context = application.applicationContext

    }
}
