// Stands in for the synthetic view accessors that kotlin-android-extensions generated for
// layout/fragment_request_otp.xml, one property per id the code uses.
package kotlinx.android.synthetic.main.fragment_request_otp

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.hbb20.CountryCodePicker
import com.renlarix.seremani.R

val Fragment.btn_next: View get() = requireView().findViewById<View>(R.id.btn_next)!!
val Fragment.ccp: CountryCodePicker get() = requireView().findViewById<CountryCodePicker>(R.id.ccp)!!
val Fragment.edt_phone: EditText get() = requireView().findViewById<EditText>(R.id.edt_phone)!!
