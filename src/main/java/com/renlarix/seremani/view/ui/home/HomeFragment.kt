/*
 * Shows the home screen, filled from one base-data request made through HomeViewModel: a banner
 * slider, a horizontal strip of top categories and a three-column grid of trending products.
 * onActivityCreated wires pull-to-refresh, obtains the view model, builds both adapters over empty
 * lists, fires the request and then registers observers, which must come after the adapters exist
 * because setCategories and setTrending call refresh on them. A successful base-data result
 * rebuilds the slider pages and refreshes both adapters. A product result toggles a loading
 * indicator that blocks touches, and hands the product to HomeActivity. Category taps open
 * ProduceSearch with the category id, while product taps store the product on HomeActivity and
 * swap in ProduceFragment.
 */
package com.renlarix.seremani.view.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.Config
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.OnProductItemClick
import com.renlarix.seremani.Utils.OnRecyclerViewItemClick
import com.renlarix.seremani.Utils.Sliders.Animations.DescriptionAnimation
import com.renlarix.seremani.Utils.Sliders.SliderLayout
import com.renlarix.seremani.Utils.Sliders.SliderTypes.BaseSliderView
import com.renlarix.seremani.Utils.Sliders.SliderTypes.TextSliderView
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.adapter.ProductsAdapter
import com.renlarix.seremani.adapter.TopSubCategoryAdapter
import com.renlarix.seremani.models.Base.Slider
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.ProductData
import com.renlarix.seremani.models.SubCategoryItem
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ProduceSearch

import java.util.ArrayList
import java.util.LinkedList

class HomeFragment : Fragment(), BaseSliderView.OnSliderClickListener {

    private lateinit var viewModel: HomeViewModel
    private lateinit var subCategoryAdapter: TopSubCategoryAdapter
    private lateinit var productItemsAdapter: ProductsAdapter
    /**
     * Reassigned by setCategories; the category click listener indexes this field, so it must hold
     * the same list the adapter shows.
     */
    private lateinit var topCategories: List<SubCategoryItem>
    /**
     * Reassigned both by initViewSupplies (empty list) and by setTrending; product clicks index
     * whichever list is current.
     */
    lateinit var trendingProducts: ArrayList<Product>
    private lateinit var product: Product

    companion object {
        /**
         * The index argument is ignored; each call returns a fresh fragment with no arguments.
         */
        fun newInstance(index: Int): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The exception is swallowed, so a host that is not HomeActivity simply skips highlighting
        // the home navigation item.
        try {
            (activity as HomeActivity).setHomeSelectedNav()
        } catch (e: Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        try {
            (activity as HomeActivity).refreshBadge()
        } catch (e: Exception) {
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener reads viewModel, which is assigned a few lines below; this works because
        // onRefresh only runs on a user gesture after this method has returned.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                (activity as HomeActivity).refreshBadge()
                viewModel.getBaseData()
                // Rebuilding the product adapter over a new empty list clears the grid until the
                // fresh base data arrives.
                initViewSupplies()
                val pullToRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                // The refresh spinner is turned off at once, not when the request completes.
                pullToRefresh.isRefreshing = false
            }

        })
        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        initViewCategories()
        initViewSupplies()
        init()
        observers()
    }


    private fun initViewCategories() {
        topCategories = LinkedList()
        subCategoryAdapter = TopSubCategoryAdapter(context!!, topCategories, object : OnRecyclerViewItemClick {
            override fun onLongClickListener(position: Int) {

            }

            override fun onClickListener(position: Int) {
                // The position is looked up in topCategories, which setCategories keeps in step
                // with the adapter's list.
                val intent = Intent(activity, ProduceSearch::class.java).putExtra("categoryId", topCategories[position].id)
                startActivity(intent)
            }
        })
        val horizontalLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerCategories).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerCategories).layoutManager = horizontalLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerCategories).adapter = subCategoryAdapter
        subCategoryAdapter.notifyDataSetChanged()

    }


    private fun initViewSupplies() {
        // Each call creates a new list and a new adapter, dropping any products shown before.
        trendingProducts = ArrayList()
        productItemsAdapter = ProductsAdapter(activity!!, context!!, trendingProducts, object : OnProductItemClick {
            override fun onItemClickListener(position: Int) {

                (activity as HomeActivity).selectedprod = trendingProducts[position]

                // Adding the transaction to the back stack under "produce" lets Back return to
                // this screen.
                activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, ProduceFragment())
                        .addToBackStack("produce").commit()
            }

            override fun onItemLongClickedListener(position: Int) {

                (activity as HomeActivity).selectedprod = trendingProducts[position]

                activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, ProduceFragment())
                        .addToBackStack("produce").commit()
            }

        })
        val layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerSuppliers).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerSuppliers).setHasFixedSize(true)
        // Keeps up to 20 off-screen item views cached before they are recycled.
        requireView().findViewById<RecyclerView>(R.id.recyclerSuppliers).setItemViewCacheSize(20)
        requireView().findViewById<RecyclerView>(R.id.recyclerSuppliers).adapter = productItemsAdapter

        productItemsAdapter.notifyDataSetChanged()

    }


    private fun setSliders(sliders: List<Slider>) {
        // Clearing first means repeated successful loads, such as after a pull-to-refresh, replace
        // the pages rather than appending duplicates.
        requireView().findViewById<SliderLayout>(R.id.sliderLayout).removeAllSliders()

        for (slider in sliders) {
            val textSliderView = TextSliderView(context)
            // The image URL is Config.app_base_image with slider.image appended to it, and every
            // page reports clicks to this fragment's onSliderClick.
            textSliderView
                    .description(slider.title)
                    .image(Config.app_base_image + slider.image)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this)


            //add your extra information
            textSliderView.bundle(Bundle())
            // The slide title is also stored in the page's bundle under the key "extra".
            textSliderView.getBundle().putString("extra", slider.title)

            requireView().findViewById<SliderLayout>(R.id.sliderLayout).addSlider(textSliderView)
        }
        requireView().findViewById<SliderLayout>(R.id.sliderLayout).setPresetTransformer(SliderLayout.Transformer.Accordion)
        requireView().findViewById<SliderLayout>(R.id.sliderLayout).setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
        requireView().findViewById<SliderLayout>(R.id.sliderLayout).setCustomAnimation(DescriptionAnimation())
        requireView().findViewById<SliderLayout>(R.id.sliderLayout).setDuration(3000)
    }

    private fun setCategories(data: List<SubCategoryItem>) {
        // The field is replaced before refreshing so that click positions resolve against the new
        // list.
        topCategories = data
        subCategoryAdapter.refresh(topCategories)
    }

    private fun setTrending(data: List<Product>) {
        // The unchecked cast requires the view model to deliver an ArrayList; any other List
        // implementation throws ClassCastException here.
        trendingProducts = data as ArrayList<Product>
        productItemsAdapter.refresh(trendingProducts)


    }

    /**
     * Drives the loading indicator from a product request's status and shows its error message.
     */
    private fun actionsSetStatus(data: Resource<ProductData>) {

        // While LOADING, FLAG_NOT_TOUCHABLE on the activity window stops all touches; only a later
        // ERROR or SUCCESS clears it.
        if (data.status == Status.LOADING) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else if (data.status == Status.ERROR || data.status == Status.SUCCESS) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
            activity?.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        // A Snackbar appears only for ERROR with a non-null message; an error without a message
        // just hides the indicator.
        if (data.status == Status.ERROR && data.message != null) {
            view?.let { Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG).show() }
        }
    }

    fun init() {
        viewModel.getBaseData()
    }

    fun observers() {
        // Observing with viewLifecycleOwner ties the subscription to the view, so updates stop
        // once the view is destroyed.
        viewModel.observeBaseData().observe(viewLifecycleOwner, Observer {
            ViewUtils.setStatus(activity, view, it.status, it.message, true, ViewUtils.ErrorViewTypes.NON, it.exception)
            (activity as HomeActivity).refreshBadge()
            when (it.status) {
                Status.SUCCESS -> {

                    // Each section is applied only when its data is non-null, so a partial
                    // response leaves the other sections as they were.
                    if (it?.data?.sliders != null) {
                        setSliders(it.data.sliders!!)
                    }
                    if (it?.data?.topCategories != null) {
                        setCategories(it.data.topCategories!!)
                    }
                    if (it?.data?.trendingProducts != null) {
                        setTrending(it.data.trendingProducts!!)
                    }

                }
                Status.ERROR -> {


                }
                Status.LOADING -> {
                }
            }
        })

        viewModel.observeProduct().observe(viewLifecycleOwner, Observer {
            actionsSetStatus(it)

            when (it.status) {
                Status.SUCCESS -> {

                    // A SUCCESS without a product throws here through the !! operator.
                    product = it.data?.product!!
                    (activity as HomeActivity).product = it.data.product

                }
                Status.ERROR -> {
                }
                Status.LOADING -> {

                }
            }
        })
    }


    /**
     * Walks the list with a ListIterator and writes back only when the mutator returns a different
     * reference (identity check), e.g. on [a, b] a mutator that changes only b performs a single
     * set call.
     */
    fun <T> MutableList<T>.mapInPlace(mutator: (T) -> T) {
        val iterate = this.listIterator()
        while (iterate.hasNext()) {
            val oldValue = iterate.next()
            val newValue = mutator(oldValue)
            if (newValue !== oldValue) {
                iterate.set(newValue)
            }
        }
    }

    override fun onSliderClick(slider: BaseSliderView?) {

    }

}
