/*
 * Lists herb products from CategoryViewModel in a three-column grid, showing a spinner while
 * loading and an error panel with retry on failure. onActivityCreated creates the adapter first,
 * then observes the view model, then triggers the load. Every Resource passes through setStatus
 * for spinner, touch blocking and panel visibility, and a SUCCESS carrying herbs goes to setCate
 * to replace the shown list. A tap records the chosen product on HomeActivity and pushes
 * ProduceFragment onto the back stack.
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

class HerbsFragment : Fragment() {
    private lateinit var viewModel: CategoryViewModel
    private lateinit var herbsItemsAdapter: ProductsAdapter
    private lateinit var herbsProducts: ArrayList<Product>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_herbs, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the view model survives view recreation but is separate from
        // the other category fragments' instances.
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)

        // initCateItems must run before the observer is registered, since setCate relies on the
        // lateinit adapter being set.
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
        herbsProducts = ArrayList()
        // If context or activity is null, the outer !! throws, so this needs the fragment
        // attached.
        herbsItemsAdapter = context?.let { activity?.let { it1 -> ProductsAdapter(it1, it, herbsProducts ,object :
            OnProductItemClick {
            // herbsProducts always refers to the list last handed to the adapter, so position
            // selects the tapped product; the hosting activity has to be HomeActivity.
            override fun onItemClickListener(position: Int) {
                (activity as HomeActivity).selectedprod = herbsProducts[position]
                // Replacing the container and adding to the back stack lets Back return here.
                activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, ProduceFragment())
                .addToBackStack("produce")
                    .commit()
            }

            override fun onItemLongClickedListener(position: Int) {
            }
        }
        ) } }!!

        val layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerHerbs).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerHerbs).adapter = herbsItemsAdapter
        herbsItemsAdapter.notifyDataSetChanged()

    }



    private fun setCate(data: List<Product>) {
        // Requires an ArrayList at runtime; reusing the same list keeps click lookups in step with
        // what the adapter displays.
        herbsProducts = data as ArrayList<Product>
        herbsItemsAdapter.refresh(herbsProducts)
    }

    private fun setStatus(data: Resource<CategoryData>) {
        // Start each update from the content view; the error case below overrides this.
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
            // Both terminal states stop the spinner and re-enable touches.
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        if (status === Status.ERROR) {
            // When message is null, no snackbar appears and empty_text keeps its earlier text,
            // though the panel is still shown.
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                view?.let { Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG).show() }
            }
            requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE

            // Each error reattaches a listener that just calls init to load again.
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
        // Tied to the view lifecycle, so the observer is removed with the view and is not
        // duplicated when the view is recreated.
        viewModel.observeBaseData().observe(viewLifecycleOwner, Observer<Resource<CategoryData>> { resource ->
            setStatus(resource)
            when (resource.status) {
                Status.SUCCESS -> {
                    // If the data or its herb list is null, the grid keeps its earlier contents.
                    if (resource.data?.herbsProducts != null) {
                        setCate(resource.data.herbsProducts!!)


                    }
                }
                Status.LOADING -> {}
                Status.ERROR -> {}
            }
        })
    }

    companion object {
        fun newInstance(): HerbsFragment {
            return HerbsFragment()
        }
    }
}
