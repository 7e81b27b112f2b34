/*
 * Shows the egg products from CategoryViewModel in a three-column grid, with a loading spinner and
 * an error panel that has a retry button. onActivityCreated builds the adapter, subscribes to the
 * view model's Resource stream and then requests data, in that order. Each emission goes through
 * setStatus, which switches between the spinner, the grid and the error panel, and on SUCCESS
 * through setCate, which swaps in the new list. Tapping an item stores the product on HomeActivity
 * and opens ProduceFragment over this grid.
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

class EggsFragment : Fragment() {
    private lateinit var viewModel: CategoryViewModel
    private lateinit var eggsItemsAdapter: ProductsAdapter
    private lateinit var eggsProducts: ArrayList<Product>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_eggs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment's own store, so it
        // lives across view recreation but is not shared with sibling category fragments.
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)

        // The adapter must exist before any emission arrives, because setCate calls refresh on the
        // lateinit adapter field and would throw if it were still unset.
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
        eggsProducts = ArrayList()
        // The trailing !! throws if the fragment is not attached, since then context or activity
        // is null and no adapter is built.
        eggsItemsAdapter = context?.let { activity?.let { it1 -> ProductsAdapter(it1, it, eggsProducts ,object :
            OnProductItemClick {
            // position indexes eggsProducts, which setCate repoints at each newly loaded list, so
            // it matches what the adapter last displayed; the host must be a HomeActivity for the
            // cast to succeed.
            override fun onItemClickListener(position: Int) {
                (activity as HomeActivity).selectedprod = eggsProducts[position]
                // addToBackStack means Back pops ProduceFragment and returns to this grid in the
                // same container.
                activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, ProduceFragment())
                    .addToBackStack("produce")
                    .commit()
            }

            override fun onItemLongClickedListener(position: Int) {
            }
        }
        ) } }!!

        val layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerEggs).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerEggs).adapter = eggsItemsAdapter
        eggsItemsAdapter.notifyDataSetChanged()

    }



    private fun setCate(data: List<Product>) {
        // The cast succeeds only when the view model supplies an ArrayList; keeping the same list
        // here keeps click positions aligned with the adapter.
        eggsProducts = data as ArrayList<Product>
        eggsItemsAdapter.refresh(eggsProducts)
    }

    private fun setStatus(data: Resource<CategoryData>) {
        // Each update first resets to the content view, and only the ERROR branch below flips it
        // back to the empty panel.
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.main).visibility = View.VISIBLE

        val  status: Status = data.status
        if (status === Status.LOADING) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
            // Block touches while loading
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else if (status === Status.ERROR || status === Status.SUCCESS) {
            // SUCCESS and ERROR both end a load, so both hide the spinner and give touches back.
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        if (status === Status.ERROR) {
            // With a null message, the panel still shows, but with whatever text empty_text
            // already had and no snackbar.
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                view?.let { Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG).show() }
            }
            requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE

            // Retry simply requests the data again; the listener is set anew on every error,
            // replacing the previous one.
            requireView().findViewById<Button>(R.id.empty_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    init()
                }
            })
        }
    }



    fun init() {
        viewModel.getBaseData()
    }

    fun observers() {
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not receive every emission twice.
        viewModel.observeBaseData().observe(viewLifecycleOwner, Observer<Resource<CategoryData>> { resource ->
            setStatus(resource)
            when (resource.status) {
                Status.SUCCESS -> {
                    // A SUCCESS without data or without an egg list leaves the previously shown
                    // products unchanged.
                    if (resource.data?.eggsProducts != null) {
                        setCate(resource.data.eggsProducts!!)


                    }
                }
                Status.LOADING -> {}
                Status.ERROR -> {}
            }
        })
    }

    companion object {
        fun newInstance(): EggsFragment {
            return EggsFragment()
        }
    }
}
