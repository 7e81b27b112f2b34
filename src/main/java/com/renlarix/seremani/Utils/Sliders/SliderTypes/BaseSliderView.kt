package com.renlarix.seremani.Utils.Sliders.SliderTypes

import android.content.Context
import android.os.Bundle
import android.view.View

/**
 * One slide of a SliderLayout: an image URL, a description and extras. The setters return the
 * slide so they can be chained; getView() builds what the layout shows.
 */
abstract class BaseSliderView(protected val context: Context?) {

    protected var descriptionText: String? = null
    protected var imageUrl: String? = null
    protected var scaleType: ScaleType = ScaleType.Fit
    protected var onSliderClickListener: OnSliderClickListener? = null
    private var extras: Bundle = Bundle()

    fun description(description: String?): BaseSliderView {
        descriptionText = description
        return this
    }

    fun image(url: String): BaseSliderView {
        imageUrl = url
        return this
    }

    fun setScaleType(type: ScaleType): BaseSliderView {
        scaleType = type
        return this
    }

    fun setOnSliderClickListener(listener: OnSliderClickListener): BaseSliderView {
        onSliderClickListener = listener
        return this
    }

    fun bundle(bundle: Bundle): BaseSliderView {
        extras = bundle
        return this
    }

    /**
     * The extras set by bundle(), or an empty Bundle kept by this slide.
     */
    fun getBundle(): Bundle {
        return extras
    }

    /**
     * The slide's view; the same instance on every call, so the layout can show it again.
     */
    abstract fun getView(): View

    /**
     * The part DescriptionAnimation brings in when the slide shows; null when there is none.
     */
    open fun getDescriptionView(): View? = null

    enum class ScaleType {
        Fit
    }

    interface OnSliderClickListener {
        fun onSliderClick(slider: BaseSliderView?)
    }
}
