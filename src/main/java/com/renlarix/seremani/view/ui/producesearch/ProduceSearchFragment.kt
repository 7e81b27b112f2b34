/*
 * Shows the products of the category supplied by the hosting ProduceSearch activity in a
 * three-column grid that can be searched by name. Once the activity is created, it gets the view
 * model, requests the products, builds two adapters and subscribes to results; pull-to-refresh
 * sends the same request again. Each result replaces subCategories and refreshes the main adapter.
 * Typing a query rebuilds filteredSubCategories from subCategories and switches the grid to the
 * filtered adapter, and clearing the query switches it back. A click in either adapter stores the
 * product on the activity and replaces the container with a ProduceD on the back stack.
 */
package com.renlarix.seremani.view.ui.producesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.CommonUtils
import com.renlarix.seremani.Utils.OnProductItemClick
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.adapter.ProductsAdapter
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.SubCategoryItem
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.produce.subCategoryData
import com.renlarix.seremani.view.ProduceSearch

import java.util.ArrayList

class ProduceSearchFragment : Fragment(), AdapterView.OnItemClickListener {
    lateinit var filteredAdapter: ProductsAdapter
    private lateinit var viewModel: ProduceViewModel
    var selectedCategoryId: Int? = 0
    var selectedCategory: SubCategoryItem? = null
    var selectedName = ""
    /**
     * Full list from the last result. The main adapter's click handler indexes it at click time,
     * and the search filter reads it.
     */
    var subCategories: List<Product>? = null
    /**
     * Created once in initProducts, then cleared and refilled in place on each query rather than
     * reassigned. The click handlers cast it to ArrayList, so it must remain one.
     */
    var filteredSubCategories: List<Product>? = null
    lateinit var subCategoryAdapter: ProductsAdapter
    private var productItemsAdapter: ProductsAdapter? = null

    companion object {
        fun newInstance() = ProduceSearchFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.produce_search_fragment, container, false)
    }

    /**
     * initProducts must run before observers, because a result calls refresh on the lateinit
     * subCategoryAdapter, which throws if it is still unset.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ProduceViewModel::class.java)

        init()
        initProducts()
        observers()
        // Refreshing re-requests the same category id. The spinner is turned off in the observer
        // when a result arrives.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_view)
            .setOnRefreshListener {
                viewModel.getSubCategories(
                    (activity as ProduceSearch).requireCategoryId()
                )
            }
        view!!.findViewById<SearchView>(R.id.search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }

        })


    }


    fun init() {
        viewModel.getSubCategories((activity as ProduceSearch).requireCategoryId())

    }

    private fun initProducts() {
        subCategories = ArrayList<Product>()
        filteredSubCategories = ArrayList<Product>()


        // The adapter is built only when both context and activity are present; otherwise the
        // trailing !! throws. A click position is resolved against whichever list subCategories
        // holds at that moment.
        subCategoryAdapter = context?.let { activity?.let { it1 ->
            ProductsAdapter(it1,
                it, subCategories, object: OnProductItemClick{
                    override fun onItemClickListener(position: Int) {
                        (activity as ProduceSearch).selectedprod = (subCategories as ArrayList<Product>)[position]
                        activity!!.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, ProduceD()).addToBackStack("produce")
                            .commit();
                    }

                    override fun onItemLongClickedListener(position: Int) {
                        (activity as ProduceSearch).selectedprod = (subCategories as ArrayList<Product>)[position]
                        activity!!.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, ProduceD()).addToBackStack("produce")
                            .commit();
                    }
                })
        } }!!
        // Three products per row.
        val gridlayout = GridLayoutManager(context, 3)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridlayout
        view!!.findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(20)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = subCategoryAdapter
        subCategoryAdapter.notifyDataSetChanged()
        // Same navigation as the main adapter, but positions index filteredSubCategories so they
        // match the rows shown while a query is active.
        filteredAdapter = context?.let { activity?.let { it1 ->
            ProductsAdapter(it1,
                it, filteredSubCategories, object: OnProductItemClick{
                    override fun onItemClickListener(position: Int) {
                        (activity as ProduceSearch).selectedprod = (filteredSubCategories as ArrayList<Product>)[position]
                        activity!!.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, ProduceD()).addToBackStack("produce")
                            .commit();
                    }

                    override fun onItemLongClickedListener(position: Int) {
                        (activity as ProduceSearch).selectedprod = (filteredSubCategories as ArrayList<Product>)[position]
                        activity!!.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, ProduceD()).addToBackStack("produce")
                            .commit();
                    }
                })
        } }!!
        view!!.findViewById<SearchView>(R.id.search).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // An empty query restores the full-list adapter. It leaves filteredSubCategories
                // untouched because the next non-empty query clears it anyway.
                if(newText.length == 0){
                    view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = subCategoryAdapter
                }
                else{
                    // Case-insensitive filter of the loaded products by name
                    (filteredSubCategories as ArrayList<Product>).clear()
                    for (item in subCategories as ArrayList<Product>) {
                        // Both sides are lowercased, so the query "AP" keeps "Apple" and "Grape"
                        // but drops "Pear".
                        if (item.name?.toLowerCase()?.contains(newText.toLowerCase())!!) {
                            (filteredSubCategories as ArrayList<Product>).add(item)
                        }
                    }
                    if((filteredSubCategories as ArrayList<Product>).isEmpty()){

                    }

                    // The filtered list is not rebuilt when new data arrives, so it reflects
                    // subCategories as of the last keystroke.
                    view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = filteredAdapter
                }
                // Returning false leaves the SearchView's default text-change handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting does nothing extra; filtering already happens as the text changes.
                return false

            }

        })


    }


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    fun observers() {
        viewModel.observeSubCategories().observe(viewLifecycleOwner, object :
            Observer<Resos<subCategoryData>> {
            override fun onChanged(resos: Resos<subCategoryData>) {
                // Every result, whatever its status, is passed to ViewUtils, and then the refresh
                // spinner is stopped.
                ViewUtils.setStatus(
                    activity,
                    view,
                    resos.status,
                    resos.message,
                    true,
                    ViewUtils.ErrorViewTypes.NON,
                    resos.exception
                )
                CommonUtils.setSwipeRefreshing(view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_view), false)
                // Null or empty products become an empty list, so the grid clears instead of
                // keeping the previous category's items.
                if (resos.data?.products != null && !resos.data.products.isNullOrEmpty()) {
                    setUpSubCategories(resos.data.products as ArrayList<Product>)
                } else {
                    setUpSubCategories(ArrayList<Product>())
                }

            }
        })
    }

    /**
     * Swaps the reference and refreshes only the main adapter. The filtered adapter is updated on
     * the next query change.
     */
    private fun setUpSubCategories(products: ArrayList<Product>) {
        subCategories = products

        subCategoryAdapter.refresh(subCategories as ArrayList<Product>)
    }


}
