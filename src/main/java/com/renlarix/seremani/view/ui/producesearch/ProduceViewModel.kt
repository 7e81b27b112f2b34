/*
 * Acts as the screen-facing layer between product, category, cart, order and base repositories and
 * the UI. Each request method hands its arguments straight to one repository call and returns
 * nothing. The results come back later on that repository's LiveData. The init block relays each
 * of those streams, value for value, into a private MediatorLiveData that the UI reads through an
 * observe method. A screen therefore calls a request method and reads the outcome from the
 * matching observer rather than from the return value.
 */
package com.renlarix.seremani.view.ui.producesearch

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.renlarix.seremani.models.Base.Tag
import com.renlarix.seremani.models.Cart.AddItem
import com.renlarix.seremani.models.Cart.AddToCartResponse
import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.Cart.CartItemsData
import com.renlarix.seremani.models.ProductData
import com.renlarix.seremani.models.address.Address
import com.renlarix.seremani.models.address.LocationResponse
import com.renlarix.seremani.models.address.TownsResponse
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.order.PayOrder
import com.renlarix.seremani.models.produce.ProductsData
import com.renlarix.seremani.models.produce.subCategoryData
import com.renlarix.seremani.storage.repositories.BaseRepository
import com.renlarix.seremani.storage.repositories.CartRepository
import com.renlarix.seremani.storage.repositories.CategoriesRepository
import com.renlarix.seremani.storage.repositories.OrderRepository
import com.renlarix.seremani.storage.repositories.ProduceRepository

/**
 * Each repository is built from the Application, so these instances live as long as the ViewModel
 * and survive configuration changes.
 */
class ProduceViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each mediator mirrors exactly one repository stream. The Resource and Resos wrappers are
     * kept as the repositories emit them, so observers must expect whichever wrapper their stream
     * uses.
     */
    private val tagsObservable = MediatorLiveData<Resource<List<Tag>>>()
    private val townsObservable = MediatorLiveData<Resos<TownsResponse>>()
    private val addToCartObservable = MediatorLiveData<Resource<AddToCartResponse>>()
    private val cartCountObservable = MediatorLiveData<Resource<Cart>>()
    private val cartItemsObservable = MediatorLiveData<Resource<CartItemsData>>()
    private val cartActionsObservable = MediatorLiveData<Resource<CartItemsData>>()

    private val productsObservable = MediatorLiveData<Resource<ProductsData>>()
    private val subCategoriesObservable = MediatorLiveData<Resos<subCategoryData>>()
    private val produceObservable = MediatorLiveData<Resource<ProductData>>()
    private val voucherObservable = MediatorLiveData<Resource<CartItemsData>>()
    private val locationObservable = MediatorLiveData<Resos<LocationResponse>>()
    private val payObservable = MediatorLiveData<Resource<PayOrder>>()

    /**
     * These are assigned only in init, and init must create them before any addSource call reads
     * their observables.
     */
    internal var produceRepository: ProduceRepository
    internal var categoriesRepository: CategoriesRepository
    internal var cartRepository: CartRepository
    internal var orderRepository: OrderRepository
    internal var baseRepository: BaseRepository

    /**
     * Repositories are created first because the addSource calls below dereference their LiveData
     * fields, and these properties are not yet initialized before assignment.
     */
    init {
        produceRepository = ProduceRepository(application)
        categoriesRepository = CategoriesRepository(application)
        cartRepository = CartRepository(application)
        orderRepository=OrderRepository(application)
        baseRepository=BaseRepository(application)

        // MediatorLiveData only observes a source while the mediator itself has an active
        // observer. A repository value emitted with no screen watching is therefore forwarded once
        // a screen starts observing, provided the source still holds it.
        tagsObservable.addSource(baseRepository.tagsObservable,
            Observer { resource ->
                tagsObservable.value = resource
            })

        townsObservable.addSource(orderRepository.townsObservable,
            Observer { resource ->
                townsObservable.value = resource
            })

        cartItemsObservable.addSource(cartRepository.cartItemsObservable,
            Observer { resource ->
                cartItemsObservable.value = resource
            })

        cartActionsObservable.addSource(cartRepository.cartActionsObservable,
            Observer { resource ->
                cartActionsObservable.value = resource
            })

        subCategoriesObservable.addSource(categoriesRepository.subCategoriesObservable,
            Observer { resource ->
                subCategoriesObservable.value = resource
            })

        cartCountObservable.addSource(cartRepository.cartCountObservable,
            Observer { resource ->
                cartCountObservable.value = resource
            })

        addToCartObservable.addSource(cartRepository.addItemToCartObservable,
            Observer { resource ->
                addToCartObservable.value = resource
            })

        productsObservable.addSource(produceRepository.productsObservable,
            Observer { resource ->
                productsObservable.value = resource
            })

        produceObservable.addSource(produceRepository.produceObservable,
            Observer { resource ->
                produceObservable.value = resource
            })


        voucherObservable.addSource(orderRepository.voucherObservable,
            Observer { resource ->
                voucherObservable.value = resource
            })

        locationObservable.addSource(orderRepository.locationObservable,
            Observer { resource ->
                locationObservable.value = resource
            })

        payObservable.addSource(orderRepository.payOrderObservable,
            Observer { resource ->
                payObservable.value = resource
            })
    }

    /**
     * The product is not returned here; it arrives through observeProduct once the repository
     * posts it.
     */
    fun getProduct(id: Int) {
        produceRepository.getProduct(id)
    }
    fun observeProduct(): LiveData<Resource<ProductData>> {
        return produceObservable
    }
    fun observeSubCategories(): LiveData<Resos<subCategoryData>> {
        return subCategoriesObservable
    }

    /**
     * Subcategories for the given id are delivered through observeSubCategories.
     */
    fun getSubCategories(id: Int) {
        categoriesRepository.getsubCategories(id)
    }

    /**
     * The repository's response is forwarded to observeAddItemToCart.
     */
    fun addItemToCart(addItem: AddItem) {
        cartRepository.addItemToCart(addItem)
    }

    fun observeAddItemToCart(): LiveData<Resource<AddToCartResponse>> {
        return addToCartObservable
    }

    fun updateCart(cart: Cart) {
        cartRepository.updateCart(cart)
    }

    /**
     * The loaded items arrive through observeCartItems, while add, remove and delete results use
     * observeCartActions instead.
     */
    fun getCartItems() {
        cartRepository.getCartItems()
    }

    /**
     * This returns the repository's own LiveData directly, without the Resource wrapper, so its
     * value can be null.
     */
    fun getCartCount(): LiveData<Cart?> {
        return cartRepository.count
    }

    fun observeCartItems(): LiveData<Resource<CartItemsData>> {
        return cartItemsObservable
    }

    fun observeCartActions(): LiveData<Resource<CartItemsData>> {
        return cartActionsObservable
    }

    /**
     * The repository is called only when both ids are non-null, with the cart id first. For
     * example, id 5 with cartId null makes no call at all.
     */
    fun deleteCartItem(id: Int?, cartId: Int?) {
        id?.let { cartId?.let { it1 -> cartRepository.deleteItem(it1, id) } }
    }

    /**
     * Uses the same null guard and argument order as deleteCartItem, and its result goes to
     * observeCartActions.
     */
    fun add(id: Int?, cartId: Int?) {
        id?.let { cartId?.let { it1 -> cartRepository.addItem(it1, id) } }
    }

    fun remove(id: Int?, cartId: Int?) {
        id?.let { cartId?.let { it1 -> cartRepository.removeItem(it1, id) } }
    }

    /**
     * Results for the category, tag and name filters are delivered through observeProducts.
     */
    fun search(categoryId: Int, tag:String, name: String) {
        produceRepository.searchProducts(categoryId, tag,name)
    }


    fun fetchTowns() {
        orderRepository.getTowns()
    }

    fun observeTowns(): LiveData<Resos<TownsResponse>> {
        return townsObservable
    }

    /**
     * The repository's reply, also typed as CartItemsData, is read from observeVoucher.
     */
    fun AddVoucher(voucher: CartItemsData) {
        orderRepository.addvoucher(voucher)

    }

    fun observeVoucher(): LiveData<Resource<CartItemsData>> {
       return  voucherObservable
    }

    /**
     * The result arrives on observeLocation wrapped in Resos rather than Resource.
     */
    fun AddLocation(location: Address) {
        orderRepository.addlocation(location)
    }

    fun observeLocation(): LiveData<Resos<LocationResponse>> {
        return  locationObservable
    }

    /**
     * This goes through the repository's cashPay. Both this and pay report on the same observePay
     * stream, so an observer cannot tell from the stream alone which of the two produced a value.
     */
    fun cpay(cartItemsData: CartItemsData) {
        orderRepository.cashPay(cartItemsData)
    }

    /**
     * This goes through the repository's doPay, and its outcome shares observePay with cpay.
     */
    fun pay(cartItemsData: CartItemsData) {
        orderRepository.doPay(cartItemsData)
    }

    fun observePay(): LiveData<Resource<PayOrder>> {

        return  payObservable
    }

    fun observeProducts(): LiveData<Resource<ProductsData>> {
        return productsObservable
    }



    /**
     * The fetched tag list is delivered through observeTags.
     */
    fun tags() {

        baseRepository.getTags()
    }

    fun observeTags(): LiveData<Resource<List<Tag>>> {

        return tagsObservable
    }


    fun getBaseData() {
    }


}
