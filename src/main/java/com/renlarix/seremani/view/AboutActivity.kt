package com.renlarix.seremani.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.renlarix.seremani.R
import mehdi.sakout.aboutpage.AboutPage
import mehdi.sakout.aboutpage.Element
import java.util.Calendar

class AboutActivity : AppCompatActivity() {
    /**
     * Passed to simulateDayNight, where 0 matches DAY, so light mode is forced whenever the
     * current configuration is not already light.
     */
    private val SIMULATE_DAY_NIGHT = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        simulateDayNight(SIMULATE_DAY_NIGHT)
        val advertElement = Element()
        advertElement.setTitle("Advertise with us")

        setContentView(AboutPage(this)
                .isRTL(false)
                .setDescription("Sample Estate . P.O.BOX 0000 , Sample Town, +000000000")
                .setImage(R.drawable.sanmarino)
                .addItem(Element().setTitle("Version 1.2"))
                .addItem(advertElement)
                .addGroup("Connect with us")
                .addEmail("contact@company.example")
                .addWebsite("https://www.company.example/")
                .addFacebook("")
                .addTwitter("hello")
                .addPlayStore("https://play.google.com/store/apps/details?id=com.example.app")
                .addItem(getCopyRightsElement())
                .create())
    }

    fun getCopyRightsElement(): Element {

        val copyRightsElement = Element()

        // Fills the format argument of the copy_right string resource with the current year from
        // the device calendar.
        val copyRights: String = java.lang.String.format(
               getString(R.string.copy_right), Calendar.getInstance().get(Calendar.YEAR))
        copyRightsElement.setTitle( copyRights )

        copyRightsElement.setIconDrawable(R.drawable.about_icon_copy_right)
        copyRightsElement.setIconTint(R.color.about_item_icon_color)
        copyRightsElement.setIconNightTint(android.R.color.white)
        copyRightsElement.setGravity(Gravity.CENTER)
        // Tapping the row shows the same formatted text again as a short toast.
        copyRightsElement.setOnClickListener {
            Toast.makeText(this@AboutActivity, copyRights, Toast.LENGTH_SHORT).show()
        }
        return copyRightsElement
    }

    /**
     * Compares the requested setting with the night bits of the current uiMode. DAY and NIGHT call
     * setDefaultNightMode only when the current bits differ from the requested mode. FOLLOW_SYSTEM
     * is applied every time. Any other value, such as 2, changes nothing.
     */
    fun simulateDayNight(currentSetting: Int) {
        val DAY = 0
        val NIGHT = 1
        val FOLLOW_SYSTEM = 3

        val currentNightMode =
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        if (currentSetting == DAY && currentNightMode != Configuration.UI_MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else if (currentSetting == NIGHT && currentNightMode != Configuration.UI_MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (currentSetting == FOLLOW_SYSTEM) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }
}
