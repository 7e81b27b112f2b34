/*
 * Shows the cereal products of a category in a three-column grid, and drives loading, error and
 * retry states from a CategoryViewModel. Once the activity exists, the adapter is bound to an
 * empty list first, the observer is attached next, and the load is requested last. Each Resource
 * the view model posts goes through setStatus, which sets the spinner, touch blocking and error
 * layout. On SUCCESS the cereal list is also handed to the adapter. Tapping an item stores it on
 * HomeActivity and swaps in ProduceFragment with a back-stack entry.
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

class CerealFragment : androidx.fragment.app.Fragment() {


    /**
     * Backs the adapter and is read by the click listener. setCate replaces it after each
     * successful load, so a tapped position indexes the most recent list.
     */
    private lateinit var cerealsProducts: ArrayList<Product>
    private lateinit var cerealItemsAdapter: ProductsAdapter
    private lateinit var viewModel: CategoryViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cereal, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProviders.of(this) scopes the view model to this fragment instance, so it
        // outlives configuration changes of this fragment.
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        // initCateItems calls requireView, so it relies on onCreateView having inflated the
        // layout. It must also create the adapter before any value reaches setCate, which calls
        // refresh on it.
        initCateItems()
        observers()
        init()



    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    /**
     * The adapter is built only when both context and activity are present. The trailing !! makes
     * a missing one throw here rather than leave the lateinit field unset.
     */
    fun initCateItems() {
        this.cerealsProducts = ArrayList()
        cerealItemsAdapter =
            context?.let {
                activity?.let { it1 ->
                    ProductsAdapter(
                        it1,
                        it,
                        this.cerealsProducts,
                        object : OnProductItemClick {
                            override fun onItemClickListener(position: Int) {
                                (activity as HomeActivity).selectedprod = cerealsProducts[position]

                                // With addToBackStack, Back returns to this grid. The view is then
                                // inflated again and onActivityCreated runs once more.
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

        // notifyDataSetChanged only draws the empty list here. Loaded items arrive later through
        // refresh.
        val layoutManager = GridLayoutManager(this.context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerCereal).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerCereal).adapter = cerealItemsAdapter
        cerealItemsAdapter.notifyDataSetChanged()
    }


    private fun setCate(data: List<Product>) {

        // The field is swapped as well as the adapter's data, so later clicks index the same list
        // the grid shows.
        this.cerealsProducts = data as ArrayList<Product>
        cerealItemsAdapter.refresh(this.cerealsProducts)
    }





    /**
     * The content layout is reset first. The first when then sets the spinner and touch blocking
     * per status, and the second switches to the error layout only on ERROR. For example, LOADING
     * followed by ERROR with message "x" ends with the spinner hidden, touches allowed, empty_text
     * set to "x", a long Snackbar shown and empty_layout visible.
     */
    private fun setStatus(data: Resource<CategoryData>) {

        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.main).visibility = View.VISIBLE
        // While loading, the window ignores touches
        when (data.status) {
            Status.SUCCESS -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            Status.LOADING -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
            Status.ERROR -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        when (data.status) {

            Status.ERROR -> {

                // With a null message, empty_text keeps its earlier text and no Snackbar appears,
                // but the error layout is still shown.
                if (data.message != null) {
                    requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                    view?.let {
                        Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG)
                            .show()
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE
                // Retry runs init again, which requests a fresh load. Each ERROR sets this
                // listener anew, replacing the previous one.
                requireView().findViewById<Button>(R.id.empty_button).setOnClickListener {
                    init()
                }

            }
        }
    }


    /**
     * Only starts a load; the result comes back through the observer attached in observers.
     */
    fun init() {

        viewModel.getBaseData()

    }

    fun observers() {

        // Bound to the view's lifecycle, so a view made again after Back gets one observer.
        viewModel.observeBaseData().observe(viewLifecycleOwner, object :
            androidx.lifecycle.Observer<Resource<CategoryData>> {
            override fun onChanged(data: Resource<CategoryData>) {


                setStatus(data)

                // setStatus has already handled the status. Only a SUCCESS that carries a non-null
                // cereal list updates the grid, so a success without that list keeps the previous
                // items.
                if (data.status == Status.SUCCESS) {

                    if (data.data?.cerealsProducts != null) {
                        setCate(data.data?.cerealsProducts!!)
                    }

                } else if (data.status == Status.ERROR) {


                } else if (data.status == Status.LOADING) {


                }

            }
        })

    }


    companion object {
        /**
         * Takes no arguments, because the fragment requests its own data once its activity is
         * created.
         */
        fun newInstance() = CerealFragment()
    }


}
