// Stands in for the synthetic view accessors that kotlin-android-extensions generated for
// layout/fragment_payment_success.xml, one property per id the code uses.
package kotlinx.android.synthetic.main.fragment_payment_success

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renlarix.seremani.R

val Fragment.title: TextView get() = requireView().findViewById<TextView>(R.id.title)!!
