// Stands in for the synthetic view accessors that kotlin-android-extensions generated for
// layout/profile_activty_fragment.xml, one property per id the code uses.
package kotlinx.android.synthetic.main.profile_activty_fragment.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renlarix.seremani.R
import com.wang.avi.AVLoadingIndicatorView

/**
 * Each property runs findViewById on the receiver view at every read, with no caching. The !!
 * throws NullPointerException when that view holds no child with the id.
 */
val View.avi: AVLoadingIndicatorView get() = findViewById<AVLoadingIndicatorView>(R.id.avi)!!
val View.update: View get() = findViewById<View>(R.id.update)!!
val View.title: TextView get() = findViewById<TextView>(R.id.title)!!
val View.empty_layout: View get() = findViewById<View>(R.id.empty_layout)!!
val View.main: View get() = findViewById<View>(R.id.main)!!
val View.empty_text: TextView get() = findViewById<TextView>(R.id.empty_text)!!
val View.empty_button: View get() = findViewById<View>(R.id.empty_button)!!
/**
 * The seven fields from email to house are typed as EditText, so callers can read and replace the
 * typed text. update is typed as a plain View, which offers clicks and visibility but no text.
 */
val View.email: EditText get() = findViewById<EditText>(R.id.email)!!
val View.mobile: EditText get() = findViewById<EditText>(R.id.mobile)!!
val View.city: EditText get() = findViewById<EditText>(R.id.city)!!
val View.area: EditText get() = findViewById<EditText>(R.id.area)!!
val View.estate: EditText get() = findViewById<EditText>(R.id.estate)!!
val View.apartment: EditText get() = findViewById<EditText>(R.id.apartment)!!
val View.house: EditText get() = findViewById<EditText>(R.id.house)!!
val View.Name: TextView get() = findViewById<TextView>(R.id.Name)!!
