/*
 * Hands the fragment the category data that CateRepository publishes, copying each repository
 * emission unchanged into a MediatorLiveData exposed as read-only LiveData. getBaseData only asks
 * the repository to load, and its results arrive later through that stream.
 */
package com.renlarix.seremani.view.ui.categories.ui.category

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.renlarix.seremani.models.categories.CategoryData
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.storage.repositories.CateRepository

class CategoryViewModel(application: Application) : AndroidViewModel(application) {

    private val cateObservable: MediatorLiveData<Resource<CategoryData>>
    internal var cateRepository: CateRepository

    init {
        cateObservable = MediatorLiveData()

        cateRepository = CateRepository(application)
        // Attached once in init, so the forwarding lasts as long as the ViewModel.
        cateObservable.addSource(cateRepository.cateDataObservable)
        { listResource -> cateObservable.value = listResource }
    }

    fun getBaseData() {
        cateRepository.getData()
    }

    fun observeBaseData(): LiveData<Resource<CategoryData>> {
        return cateObservable
    }
}
