// Stands in for the synthetic view accessors that kotlin-android-extensions generated for
// layout/fragment_normal_orders.xml, one property per id the code uses.
package kotlinx.android.synthetic.main.fragment_normal_orders.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlarix.seremani.R

val View.swipe_view: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipe_view)!!
val View.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
