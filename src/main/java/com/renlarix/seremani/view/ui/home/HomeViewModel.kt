/*
 * Forwards loading states from two repositories to the screen: getProduct and getBaseData start
 * repository loads, and the results come back through observeProduct and observeBaseData. The
 * mediators are wired to the repositories' observables once, in init, so observers receive every
 * later value without calling back into the repositories.
 */
package com.renlarix.seremani.view.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.renlarix.seremani.models.Base.BaseData
import com.renlarix.seremani.models.ProductData
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.storage.repositories.BaseRepository
import com.renlarix.seremani.storage.repositories.ProduceRepository

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    private val baseObservable = MediatorLiveData<Resos<BaseData>>()
    private val produceObservable = MediatorLiveData<Resource<ProductData>>()

    /**
     * If this or produceRepository is reassigned after construction, the mediators stay attached
     * to the observables of the instances that existed when init ran.
     */
    internal var baseRepository: BaseRepository = BaseRepository(application)

    internal var produceRepository: ProduceRepository = ProduceRepository(application)



    fun getProduct(id: Int) {
        produceRepository.getProduct(id)
    }


    fun observeProduct(): LiveData<Resource<ProductData>> {
        return produceObservable
    }


    /**
     * Wraps whatever fetchProfile returns in a new Oauth on every call.
     */
    fun getProfile(): Oauth {
        return Oauth(baseRepository.fetchProfile())
    }

    fun getBaseData(){
        baseRepository.getData()
    }


    fun observeBaseData(): LiveData<Resos<BaseData>>{
        return baseObservable
    }


    init {

        baseObservable.addSource(baseRepository.baseDataObservable, baseObservable::setValue)
        produceObservable.addSource(produceRepository.produceObservable,produceObservable::setValue)
    }
}
