/*
 * Acts as one view model over four repositories and republishes their LiveData streams for the UI.
 * The init block creates the repositories, then links each private MediatorLiveData to one
 * repository stream and copies every emitted value into it. Command methods such as getProfile,
 * updateProfile, requestOtp, getOrders and payPending only forward to a repository and return
 * nothing. Their results arrive later on the matching observe method, which exposes the mediator
 * as read-only LiveData.
 */
package com.renlarix.seremani.view.ui.profileactivty

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.billing.BillingMethodsData
import com.renlarix.seremani.models.billing.BillingsData
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.models.oauth.UpdateProfileResponse
import com.renlarix.seremani.models.order.Order
import com.renlarix.seremani.models.order.OrderData
import com.renlarix.seremani.models.order.PayOrder
import com.renlarix.seremani.storage.repositories.BillingRepository
import com.renlarix.seremani.storage.repositories.CartRepository
import com.renlarix.seremani.storage.repositories.OrderRepository
import com.renlarix.seremani.storage.repositories.ProfileRepository

class ProfileViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Each mediator mirrors exactly one repository stream; the pairings are set up in init.
     */
    private val billingItemsObservable = MediatorLiveData<Resource<BillingsData>>()
    private val billingMethodsItemsObservable = MediatorLiveData<Resource<BillingMethodsData>>()
    private val billingActionsObservable = MediatorLiveData<Resource<BillingMethodsData>>()
    private val addBillingObservable = MediatorLiveData<Resource<BillingsData>>()

    private val requestOtpObservable = MediatorLiveData<Resos<Oauth>>()

    private val ordersObservable = MediatorLiveData<Resos<OrderData>>()
    private val scheduleordersObservable = MediatorLiveData<Resos<OrderData>>()


    private val profileObservable = MediatorLiveData<Resource<Profile>>()
    private val updateProfileObservable = MediatorLiveData<Resource<UpdateProfileResponse>>()
    private val payObservable = MediatorLiveData<Resource<PayOrder>>()


    /**
     * These instances are built once in init, and every command and every mediator source goes
     * through them.
     */
    internal var profileRepository: ProfileRepository
    internal var billingRepository: BillingRepository
    internal var orderRepository: OrderRepository
    internal var cartRepository: CartRepository



    /**
     * The repositories must exist before the addSource calls below read their observables, so the
     * constructor calls come first.
     */
    init {
        profileRepository = ProfileRepository(application)
        billingRepository = BillingRepository(application)
        orderRepository = OrderRepository(application)
        cartRepository = CartRepository(application)


        // A MediatorLiveData watches its source only while it has an active observer itself. When
        // a UI observer becomes active again, the source's latest value is delivered again.
        requestOtpObservable.addSource(
            profileRepository.requestOtpObservable,
            { requestOtpObservable.value = it })

        billingItemsObservable.addSource(
            billingRepository.billingsObservable,
            { billingItemsObservable.value = it })

        billingMethodsItemsObservable.addSource(
            billingRepository.billingMethodsObservable,
            { billingMethodsItemsObservable.value = it })



        billingActionsObservable.addSource(
            billingRepository.billingActionsObservable,
            { billingActionsObservable.value = it })

        addBillingObservable.addSource(
            billingRepository.addBillingObservable,
            { addBillingObservable.value = it })

        ordersObservable.addSource(
            orderRepository.ordersObservable,
            { ordersObservable.value = it })

        scheduleordersObservable.addSource(
            orderRepository.scheduleordersObservable,
            { scheduleordersObservable.value = it })

        payObservable.addSource(
            orderRepository.payOrderObservable,
            { payObservable.value = it })


        // This stream feeds observeLocalProfile, which the profile fragment uses to fill its form.
        profileObservable.addSource(
            profileRepository.localProfileObservable,
            { profileObservable.value = it })

        // The update response passes through here to the fragment's setStatus, which covers
        // loading, error and success.
        updateProfileObservable.addSource(
            profileRepository.updateOnlineProfileObservable,
            { updateProfileObservable.value = it })
    }

    /**
     * Nothing is returned; the loaded profile appears on observeLocalProfile.
     */
    fun getProfile() {
        profileRepository.getLocalProfile()
    }
    /**
     * This is a computed property, so each read calls fetchProf again and wraps the result in a
     * new Oauth; nothing is cached.
     */
    val prof: Oauth get() {
       return Oauth(profileRepository.fetchProf())
    }

    fun requestOtp(parameters: Oauth) {
        profileRepository.requestOtp(parameters)
    }
    /**
     * Returning the mediator typed as LiveData lets callers observe it but not set values.
     */
    fun observeRequestOtp(): LiveData<Resos<Oauth>> {

        return requestOtpObservable
    }
    fun observeLocalProfile(): LiveData<Resource<Profile>> {

        return profileObservable
    }

    /**
     * The outcome of the update is published on observeUpdateProfile, not returned.
     */
    fun updateProfile(profile: Profile) {
        profileRepository.update(profile)
    }

    fun observeUpdateProfile(): LiveData<Resource<UpdateProfileResponse>> {

        return updateProfileObservable
    }

    fun getBillingMethods() {
        billingRepository.getBillingMethods()
    }

    fun observeBillingMethods(): LiveData<Resource<BillingMethodsData>> {
        return billingMethodsItemsObservable

    }

    fun observeBillingItemsActions(): LiveData<Resource<BillingMethodsData>> {
        return billingActionsObservable

    }

    /**
     * The result of changing the default appears on observeBillingItemsActions.
     */
    fun changeDefaultBilling(id: Int) {
        billingRepository.changeDefault(id)
    }



    fun getOrders() {
        orderRepository.getOrders()

    }
    /**
     * This shares the Resos wrapper with the scheduled-orders stream but is fed by a separate
     * repository observable.
     */
    fun observeOrders(): LiveData<Resos<OrderData>> {

        return ordersObservable
    }

    /**
     * A null cart is replaced with Cart(0), so the repository always receives a non-null Cart.
     */
    fun updateCart(cartNow: Cart?) {
        if (cartNow == null) {
            cartRepository.updateCart(Cart(0))
        } else {
            cartRepository.updateCart(cartNow)
        }
    }

    /**
     * These results use scheduleordersObservable, separate from getOrders, so observers of one
     * list do not receive the other.
     */
    fun getScheduledOrders() {
        orderRepository.getScheduledOrders()

    }

    fun observeScheduledOrders(): LiveData<Resos<OrderData>> {

        return scheduleordersObservable
    }

    /**
     * The payment result arrives on observePay.
     */
    fun payPending(order: Order) {

        orderRepository.payPending(order)
    }
    fun observePay(): LiveData<Resource<PayOrder>> {

        return payObservable
    }







}
