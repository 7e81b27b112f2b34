package com.renlarix.seremani.Utils.Sliders.Animations

import android.view.View

/**
 * Slides a slide's description up into place and fades it in each time the slide shows.
 */
class DescriptionAnimation {

    fun onSlideShown(description: View?) {
        if (description == null) return
        description.alpha = 0f
        description.translationY = description.height.toFloat()
        description.animate().alpha(1f).translationY(0f).setDuration(400).start()
    }
}
