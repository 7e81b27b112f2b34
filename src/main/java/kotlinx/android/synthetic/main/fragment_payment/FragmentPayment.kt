// Stands in for the synthetic view accessors that kotlin-android-extensions generated for
// layout/fragment_payment.xml, one property per id the code uses.
package kotlinx.android.synthetic.main.fragment_payment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renlarix.seremani.R
import com.wang.avi.AVLoadingIndicatorView

val Fragment.avi: AVLoadingIndicatorView get() = requireView().findViewById<AVLoadingIndicatorView>(R.id.avi)!!
val Fragment.title: TextView get() = requireView().findViewById<TextView>(R.id.title)!!
val Fragment.btnConfirm: View get() = requireView().findViewById<View>(R.id.btnConfirm)!!
val Fragment.btnCancel: View get() = requireView().findViewById<View>(R.id.btnCancel)!!
val Fragment.empty_layout: View get() = requireView().findViewById<View>(R.id.empty_layout)!!
val Fragment.Main: View get() = requireView().findViewById<View>(R.id.Main)!!
val Fragment.empty_text: TextView get() = requireView().findViewById<TextView>(R.id.empty_text)!!
