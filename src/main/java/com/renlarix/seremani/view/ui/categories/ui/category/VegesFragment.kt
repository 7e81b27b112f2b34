/*
 * Lists the vegetable products from a category response in a three-column grid; tapping one hands
 * it to the host activity and opens ProduceFragment. Setup runs in a fixed order: a
 * fragment-scoped CategoryViewModel, then an adapter over an empty list, then a subscription to
 * observeBaseData, then the request itself. Every Resource passes through setStatus, which toggles
 * the spinner, window touch blocking and the error panel. Only a SUCCESS with a non-null
 * vegesProducts list changes the grid.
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
import kotlinx.android.synthetic.main.fragment_veges.view.*

class VegesFragment : Fragment() {

    companion object {
        fun newInstance() =
            VegesFragment()
    }

    private lateinit var viewModel: CategoryViewModel
    // Replaced wholesale by setCate. Because the click handler looks this field up on each tap,
    // positions map onto the most recently loaded list.
    private lateinit var vegesProducts : ArrayList<Product>
    private lateinit var vegesItemsAdapter : ProductsAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_veges, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) gives this fragment its own view model instance, so its load
        // runs apart from the tubers fragment's.
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        // The adapter is built before observing because setCate dereferences the lateinit adapter
        // on the first SUCCESS.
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
        vegesProducts =  arrayListOf()
        // If the context or the activity is absent, the final !! throws.
        vegesItemsAdapter = context?.let {
            activity?.let { it1 ->
                ProductsAdapter(it1, it, vegesProducts, object :
                    OnProductItemClick {
                    override fun onItemClickListener(position: Int) {
                        (activity as HomeActivity).selectedprod = vegesProducts[position]
                        // The product is set on HomeActivity before the replace, and the "produce"
                        // back stack entry brings the user back here on Back.
                        activity!!.supportFragmentManager.beginTransaction().replace(R.id.container, ProduceFragment()).addToBackStack("produce").commit()
                    }

                    override fun onItemLongClickedListener(position: Int) {

                    }

                })
            }
        }!!
        val gridLayoutManager = GridLayoutManager(context, 3)
        requireView().recyclerVeges.layoutManager = gridLayoutManager
        requireView().recyclerVeges.adapter = vegesItemsAdapter
        vegesItemsAdapter.notifyDataSetChanged()
    }

    private fun setCate(data: List<Product>) {
        // The adapter gets the new list through refresh rather than by mutating the list it was
        // built with.
        vegesProducts = data as ArrayList<Product>
        vegesItemsAdapter.refresh(vegesProducts)
    }

    private fun setStatus(data: Resource<CategoryData>) {
        // The empty panel is hidden and the grid shown on every status, so after a failed load a
        // retry starts from the normal layout.
        requireView().empty_layout.visibility = View.GONE
        requireView().main.visibility = View.VISIBLE

        when {
            data.status === Status.LOADING -> {
                //Handle Loading
                requireView().avi.visibility = View.VISIBLE
                requireView().avi.smoothToShow()
                // Touches are blocked for the whole load and unblocked on ERROR, SUCCESS or when
                // the view is destroyed.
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
        // On ERROR, a non-null message fills the empty text and is shown in a long Snackbar. A
        // null message skips both, leaving the previous text. The grid is then swapped for the
        // empty panel.
        when (data.status) {
            Status.ERROR -> {
                if (data.message != null) {
                    requireView().empty_text.text = data.message
                    view?.let { Snackbar.make(it,data.message.toString(), Snackbar.LENGTH_LONG).show() }
                }
                requireView().empty_layout.visibility = View.VISIBLE
                requireView().main.visibility = View.GONE
                // The retry button reissues getBaseData through init, and the observer receives
                // the resulting statuses. A new listener is set on each error.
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
        // Observing with viewLifecycleOwner detaches this callback once the view is gone.
        viewModel.observeBaseData().observe(viewLifecycleOwner, Observer { data ->
            setStatus(data)
            when (data.status) {
                Status.SUCCESS -> {
                    // A null data or vegesProducts on SUCCESS keeps the products already shown.
                    data.data?.vegesProducts?.let { setCate(data.data.vegesProducts!!) }

                }
                Status.LOADING -> {

                }
                else -> {

                }
            }
        })
    }

}
