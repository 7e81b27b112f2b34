/*
 * Shows a three-column grid of products loaded through CategoryViewModel and reacts to each
 * loading state. onActivityCreated builds the adapter, subscribes to the view model's data, then
 * starts a load. Each Resource first goes to setStatus, which drives the spinner, touch blocking
 * and the error panel with its retry button. A SUCCESS that carries fruitsProducts then replaces
 * the grid's list. Tapping an item stores that product on HomeActivity and shows ProduceFragment
 * on the back stack.
 */
package com.renlarix.seremani.view.ui.categories.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnProductItemClick
import com.renlarix.seremani.adapter.ProductsAdapter
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.categories.CategoryData
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.home.ProduceFragment

class CategoryFragment : Fragment() {

    private lateinit var viewModel: CategoryViewModel
    private lateinit var cateItemsAdapter: ProductsAdapter
    /**
     * Backing list for the adapter, which the click handler indexes by position; setCate points it
     * at each newly loaded list.
     */
    private lateinit var fruitsProducts: ArrayList<Product>

    companion object {
        fun newInstance() = CategoryFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.category_fragment, container, false)
    }

    /**
     * initCateItems runs first because it needs the inflated view, and because setCate, reached
     * from the observer, calls refresh on cateItemsAdapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        initCateItems()
        observers()
        init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun initCateItems() {
        fruitsProducts = ArrayList()
        // Either let yields null when the fragment has no context or activity, and the trailing !!
        // then throws instead of leaving the adapter unset.
        cateItemsAdapter = context?.let {
            activity?.let { it1 ->
                ProductsAdapter(it1, it, fruitsProducts, object : OnProductItemClick {
                    override fun onItemClickListener(position: Int) {
                        (activity as HomeActivity).selectedprod = fruitsProducts[position]

                        // The replacement goes on the back stack under "produce", so pressing back
                        // returns to this grid.
                        activity!!.supportFragmentManager.beginTransaction()
                            .replace(R.id.container, ProduceFragment())
                            .addToBackStack("produce")
                            .commit()
                    }

                    override fun onItemLongClickedListener(position: Int) {

                    }
                })
            }
        }!!

        requireView().findViewById<RecyclerView>(R.id.recyclerCate).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerCate).adapter = cateItemsAdapter
        cateItemsAdapter.notifyDataSetChanged()
    }

    private fun setCate(data: List<Product>?) {
        // The cast requires the list to really be an ArrayList, otherwise it throws
        // ClassCastException; reassigning the field also makes later clicks index into the new
        // list.
        fruitsProducts = data as ArrayList<Product>
        cateItemsAdapter.refresh(fruitsProducts)
    }

    /**
     * Every state first resets to the content shown and the empty panel hidden; only ERROR
     * switches them back below.
     */
    private fun setStatus(data: Resource<CategoryData>) {
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.main).visibility = View.VISIBLE
        if (data.status == Status.LOADING) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
            // Block touches while loading
            activity?.window
                ?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
        } else if (data.status === Status.ERROR || data.status === Status.SUCCESS) {
            // ERROR and SUCCESS both end loading, so either one hides the spinner and lets touches
            // through again.
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }

        if (data.status === Status.ERROR) {

            // Without a message, empty_text keeps whatever it held before and no Snackbar appears,
            // though the empty panel is still shown.
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                view?.let {
                    Snackbar.make(
                        it,
                        data.message.toString(),
                        Snackbar.LENGTH_LONG
                    )
                        .show()
                }
            }
            requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE
            // Each error sets this listener again, replacing the previous one, so retry calls init
            // once per tap.
            requireView().findViewById<Button>(R.id.empty_button)
                .setOnClickListener { init() }

        }

    }

    fun init() {
        viewModel.getBaseData()
    }

    fun observers() {

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // requireView in setStatus is only reached while a view exists.
        viewModel.observeBaseData()
            .observe(viewLifecycleOwner, Observer<Resource<CategoryData>> { listResource ->
                setStatus(listResource!!)
                // A SUCCESS whose data has no fruitsProducts leaves the current list on screen.
                if (listResource.status == Status.SUCCESS) {
                    if (listResource.data?.fruitsProducts != null)
                        setCate(listResource.data!!.fruitsProducts!!)

                } else if (listResource.status == Status.LOADING) {
                }
            })
    }

}
