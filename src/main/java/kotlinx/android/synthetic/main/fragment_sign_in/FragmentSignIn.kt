// Stands in for the synthetic view accessors that kotlin-android-extensions generated for
// layout/fragment_sign_in.xml, one property per id the code uses.
package kotlinx.android.synthetic.main.fragment_sign_in

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renlarix.seremani.R
import com.wang.avi.AVLoadingIndicatorView

val Fragment.signin: View get() = requireView().findViewById<View>(R.id.signin)!!
val Fragment.title: TextView get() = requireView().findViewById<TextView>(R.id.title)!!
val Fragment.btnsignup: View get() = requireView().findViewById<View>(R.id.btnsignup)!!
val Fragment.fgpass: View get() = requireView().findViewById<View>(R.id.fgpass)!!
val Fragment.avi: AVLoadingIndicatorView get() = requireView().findViewById<AVLoadingIndicatorView>(R.id.avi)!!
