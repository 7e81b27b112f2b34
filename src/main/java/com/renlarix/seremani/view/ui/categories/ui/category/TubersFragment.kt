/*
 * Shows the tuber products from a category response in a three-column grid, and opens a product's
 * detail screen when an item is tapped. On activity creation it gets a fragment-scoped
 * CategoryViewModel, builds the adapter over an empty list, subscribes to the view model's data
 * and then requests it. Each Resource first drives the spinner, touch blocking and error panel
 * through setStatus. Only a SUCCESS that carries a non-null tubersProducts list replaces the grid
 * contents.
 */
package com.renlarix.seremani.view.ui.categories.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnProductItemClick
import com.renlarix.seremani.adapter.ProductsAdapter
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.categories.CategoryData
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.home.ProduceFragment
import kotlinx.android.synthetic.main.fragment_tubers.view.*

class TubersFragment : Fragment() {

    companion object {
        fun newInstance() =
            TubersFragment()
    }

    private lateinit var viewModel: CategoryViewModel
    // setCate reassigns this on each successful load. The click handler reads the field at click
    // time, so a tapped position indexes the list last given to the adapter.
    private lateinit var tubersProducts : ArrayList<Product>
    private lateinit var tubersItemsAdapter : ProductsAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_tubers, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        // The adapter must exist before the observer can reach setCate, which uses the lateinit
        // adapter. The subscription is also made before init fires the request.
        initCateItems()
        observers()
        init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun initCateItems(){
        tubersProducts =  arrayListOf()
        // The trailing !! throws if either the context or the activity is null.
        tubersItemsAdapter = context?.let {
            activity?.let { it1 ->
                ProductsAdapter(it1, it, tubersProducts, object :
                    OnProductItemClick {
                    override fun onItemClickListener(position: Int) {
                        (activity as HomeActivity).selectedprod = tubersProducts[position]
                        // The tapped product is stored on the host activity before ProduceFragment
                        // is swapped in. The back stack entry lets Back return to this grid.
                        activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, ProduceFragment()).addToBackStack("produce").commit()
                    }

                    override fun onItemLongClickedListener(position: Int) {

                    }

                })
            }
        }!!
        val gridLayoutManager = GridLayoutManager(context, 3)
        requireView().recyclerTubers.layoutManager = gridLayoutManager
        requireView().recyclerTubers.adapter = tubersItemsAdapter
        tubersItemsAdapter.notifyDataSetChanged()
    }

    private fun setCate(data: List<Product>) {
        // Replaces the list reference instead of filling the old one, and hands the new list to
        // the adapter through refresh.
        tubersProducts = data as ArrayList<Product>
        tubersItemsAdapter.refresh(tubersProducts)
    }

    private fun setStatus(data: Resource<CategoryData>) {
        // Every status first restores the normal layout, so a retry after an error shows the grid
        // again before the new outcome is applied.
        requireView().empty_layout.visibility = View.GONE
        requireView().main.visibility = View.VISIBLE

        when {
            data.status === Status.LOADING -> {
                //Handle Loading
                requireView().avi.visibility = View.VISIBLE
                requireView().avi.smoothToShow()
                // The window ignores all touches while loading. ERROR, SUCCESS and onDestroyView
                // clear the flag again.
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
            data.status === Status.ERROR -> {
                requireView().avi.smoothToHide()
                requireView().avi.visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            data.status === Status.SUCCESS -> {
                requireView().avi.smoothToHide()
                requireView().avi.visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            }
        }
        // With a message, the error becomes the empty-panel text and a long Snackbar. With a null
        // message, the panel keeps whatever text it had before. In both cases the grid is hidden.
        when (data.status) {
            Status.ERROR -> {
                if (data.message != null) {
                    requireView().empty_text.text = data.message
                    view?.let { Snackbar.make(it,data.message.toString(), Snackbar.LENGTH_LONG).show() }
                }
                requireView().empty_layout.visibility = View.VISIBLE
                requireView().main.visibility = View.GONE
                // Retry calls init again, which sends a fresh LOADING through the same observer.
                // Each error replaces this listener.
                requireView().empty_button.setOnClickListener{
                 init()
                }
            }
        }
    }

    fun init() {
        viewModel.getBaseData()
    }

     fun observers() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.observeBaseData().observe(viewLifecycleOwner, Observer { data ->
            setStatus(data)
            when (data.status) {
                Status.SUCCESS -> {
                    // A SUCCESS whose data or tubersProducts is null leaves the grid unchanged.
                    data.data?.tubersProducts?.let { setCate(data.data.tubersProducts!!) }

                }
                Status.LOADING -> {

                }
                else -> {

                }
            }
        })
    }

}
