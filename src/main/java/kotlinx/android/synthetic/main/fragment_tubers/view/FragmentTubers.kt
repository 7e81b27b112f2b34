// Stands in for the synthetic view accessors that kotlin-android-extensions generated for
// layout/fragment_tubers.xml, one property per id the code uses.
package kotlinx.android.synthetic.main.fragment_tubers.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlarix.seremani.R
import com.wang.avi.AVLoadingIndicatorView

val View.recyclerTubers: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerTubers)!!
val View.empty_layout: View get() = findViewById<View>(R.id.empty_layout)!!
val View.main: View get() = findViewById<View>(R.id.main)!!
val View.avi: AVLoadingIndicatorView get() = findViewById<AVLoadingIndicatorView>(R.id.avi)!!
val View.empty_text: TextView get() = findViewById<TextView>(R.id.empty_text)!!
val View.empty_button: View get() = findViewById<View>(R.id.empty_button)!!
