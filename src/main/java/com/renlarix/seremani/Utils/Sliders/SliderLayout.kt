package com.renlarix.seremani.Utils.Sliders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.renlarix.seremani.Utils.Sliders.Animations.DescriptionAnimation
import com.renlarix.seremani.Utils.Sliders.SliderTypes.BaseSliderView

/**
 * A slideshow: shows one slide at a time, with a dot per slide, and moves to the next slide every
 * duration ms while it is attached to a window and holds more than one slide.
 */
class SliderLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val slides = ArrayList<BaseSliderView>()
    private val indicator = LinearLayout(context)
    private val slideHandler = Handler(Looper.getMainLooper())
    private var transformer: Transformer? = null
    private var descriptionAnimation: DescriptionAnimation? = null
    private var duration = 4000L

    /**
     * Index of the slide on show; -1 while there are no slides.
     */
    var currentPosition = -1
        private set

    private val advance = object : Runnable {
        override fun run() {
            if (slides.size > 1) {
                showSlide((currentPosition + 1) % slides.size)
                slideHandler.postDelayed(this, duration)
            }
        }
    }

    init {
        indicator.orientation = LinearLayout.HORIZONTAL
        indicator.visibility = View.GONE
        addView(indicator, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun addSlider(slider: BaseSliderView) {
        slides.add(slider)
        val size = (6 * resources.displayMetrics.density).toInt()
        val dot = View(context)
        dot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        indicator.addView(dot, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) })
        if (currentPosition < 0) showSlide(0) else markDots()
        if (slides.size == 2) startCycle()
    }

    /**
     * Drops every slide, so a new set of sliders replaces the old one instead of adding to it.
     */
    fun removeAllSliders() {
        slideHandler.removeCallbacks(advance)
        if (currentPosition >= 0) removeView(slides[currentPosition].getView())
        slides.clear()
        indicator.removeAllViews()
        currentPosition = -1
    }

    fun setPresetTransformer(transformer: Transformer) {
        this.transformer = transformer
    }

    /**
     * Center_Bottom puts the dots centred along the bottom edge.
     */
    fun setPresetIndicator(presetIndicator: PresetIndicators) {
        indicator.visibility = View.VISIBLE
        (indicator.layoutParams as FrameLayout.LayoutParams).gravity = when (presetIndicator) {
            PresetIndicators.Center_Bottom -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        indicator.requestLayout()
    }

    fun setCustomAnimation(animation: DescriptionAnimation) {
        descriptionAnimation = animation
        if (currentPosition >= 0) animation.onSlideShown(slides[currentPosition].getDescriptionView())
    }

    /**
     * Time each slide stays before the next one, in ms; restarts the count.
     */
    fun setDuration(duration: Long) {
        this.duration = duration
        startCycle()
    }

    private fun showSlide(position: Int) {
        if (currentPosition >= 0) removeView(slides[currentPosition].getView())
        currentPosition = position
        val slider = slides[position]
        val view = slider.getView()
        addView(view, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (transformer == Transformer.Accordion) {
            // Accordion: the incoming slide unfolds from the left edge.
            view.pivotX = 0f
            view.scaleX = 0f
            view.animate().scaleX(1f).setDuration(500).start()
        }
        descriptionAnimation?.onSlideShown(slider.getDescriptionView())
        markDots()
    }

    private fun markDots() {
        for (i in 0 until indicator.childCount)
            indicator.getChildAt(i).alpha = if (i == currentPosition) 1f else 0.4f
    }

    private fun startCycle() {
        slideHandler.removeCallbacks(advance)
        if (isAttachedToWindow && slides.size > 1) slideHandler.postDelayed(advance, duration)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startCycle()
    }

    override fun onDetachedFromWindow() {
        slideHandler.removeCallbacks(advance)
        super.onDetachedFromWindow()
    }

    enum class Transformer {
        Accordion
    }

    enum class PresetIndicators {
        Center_Bottom
    }
}
