/*
 * Hosts ProduceSearchFragment under the tag "SearchFragment", added only on first creation so
 * recreation reuses the restored fragment. It also keeps the search screen's selection state in
 * public fields, with the category id taken from the intent.
 */
package com.renlarix.seremani.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.renlarix.seremani.R
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.SubCategoryItem
import com.renlarix.seremani.view.ui.producesearch.ProduceSearchFragment

class ProduceSearch : AppCompatActivity() {

    var selectedCategory: SubCategoryItem? = null
    var subCategories: List<Product>? = null
    var product: Product? = null
    var selectedOrderBy: Int? = 0
    var selectedprod: Product? = null
    var categoryId: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.produce_search_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container,
                    ProduceSearchFragment.newInstance(),
                    "SearchFragment")
                .commitNow()
        }
        // The "categoryId" extra gives 0 when it is absent.
        categoryId = intent.getIntExtra("categoryId", 0)
    }

    /**
     * Throws NullPointerException only if categoryId has been set to null, because onCreate always
     * stores a non-null Int.
     */
    fun requireCategoryId() = categoryId!!
}
