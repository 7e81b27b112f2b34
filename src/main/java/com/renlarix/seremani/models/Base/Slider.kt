package com.renlarix.seremani.models.Base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One slide of the home slideshow. image is relative to Config.app_base_image.
 */
class Slider {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null
}
