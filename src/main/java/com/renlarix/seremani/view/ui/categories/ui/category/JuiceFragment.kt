/*
 * Shows the juice products from a category response in a three-column grid and opens a product
 * screen when one is tapped. onActivityCreated first builds the adapter over an empty list. It
 * then subscribes to the view model's base-data stream and only after that asks for a load, so
 * each status of that load reaches the observer. Every emission goes through setStatus, which
 * drives the spinner, the window touch lock and the error panel; a success then hands the juice
 * list to the adapter. The error panel's button repeats the same request.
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

class JuiceFragment : Fragment() {
    private lateinit var viewModel: CategoryViewModel
    private lateinit var juiceItemsAdapter: ProductsAdapter

    /**
     * Read by the click handler to find the tapped product; setCate swaps in each successful list
     * so positions match what the grid shows.
     */
    private lateinit var juiceProducts: ArrayList<Product>


    companion object {
        fun newInstance() = JuiceFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_juice, container, false)
    }

    /**
     * Order matters: the grid and adapter must exist before the observer can call setCate, and the
     * observer must be registered before init starts the request.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so it survives configuration changes but is cleared with the
        // fragment.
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
        juiceProducts = arrayListOf()
        juiceItemsAdapter = if (context == null || activity == null) null!! else ProductsAdapter(
            activity!!,
            context!!,
            juiceProducts,
           object : OnProductItemClick{
                // The position indexes juiceProducts; the product is stored on the host activity
                // before ProduceFragment replaces the container, and the back-stack entry lets
                // Back return to this grid.
                override fun onItemClickListener(position: Int) {

                    (activity  as HomeActivity).selectedprod = juiceProducts[position]

                    activity!!.supportFragmentManager.beginTransaction().replace(R.id.container,  ProduceFragment())
                        .addToBackStack("produce").commit()

                }

                override fun onItemLongClickedListener(position: Int) {
                }


            })

        // The adapter starts with an empty list, so nothing is drawn until a successful response
        // arrives.
        val layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerjuice).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerjuice).adapter = juiceItemsAdapter
        juiceItemsAdapter.notifyDataSetChanged()

    }


    /**
     * Reassigns the field instead of filling the old list, so the click handler and the adapter
     * both see the new items.
     */
    private fun setCate(data: List<Product>) {
        juiceProducts = data as ArrayList<Product>
        juiceItemsAdapter.refresh(juiceProducts)
    }

    /**
     * Runs for every emission before any data is applied. It first resets to the content view,
     * then one pass drives the spinner and touch lock and a second shows the error panel. Example:
     * LOADING shows the spinner and blocks touches. A following ERROR with a message hides the
     * spinner, restores touches and puts the message in the empty text and a Snackbar.
     */
    private fun setStatus(data: Resource<CategoryData>) {
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.main).visibility = View.VISIBLE
        when (data.status) {


            Status.LOADING -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.VISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
                // Blocks touches on the whole window; only ERROR, SUCCESS or onDestroyView clear
                // the flag.
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }

            Status.ERROR, Status.SUCCESS -> {
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility =
                    View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }


        }
        when (data.status) {


            Status.ERROR -> {
                // With a null message, the panel still appears, keeping whatever text it held
                // before.
                if (data.message != null) {
                    requireView().findViewById<TextView>(R.id.empty_text).text = data.message

                    view?.let {
                        Snackbar.make(it, data.message.toString(), Snackbar.LENGTH_LONG).show()

                    }
                }
                requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.main).visibility = View.GONE
                requireView().findViewById<Button>(R.id.empty_button)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Retry goes through the same observed stream, so its result comes
                            // back through this method.
                            init()
                        }

                    })

            }


        }
    }

    /**
     * The result is not returned; it arrives only through the observer set up in observers().
     */
    fun init() {
        viewModel.getBaseData( )
    }

    fun observers() {
        viewModel.observeBaseData()
            .observe(viewLifecycleOwner, Observer<Resource<CategoryData>> { t ->

                setStatus(t)
                when {
                    t.status == Status.SUCCESS -> {
                        // A success without juice products leaves the grid's current items in
                        // place.
                        if (t.data?.juiceProducts != null) {

                            t.data?.juiceProducts?.let { setCate(it) }

                        }
                    }
                    t.status == Status.LOADING -> {
                    }


                }
            })
    }
}
