package com.renlarix.seremani.Utils.Badge

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A small red circle with a count, drawn over the top-end corner of the view it is bound to.
 * The count is this TextView's text.
 */
class BadgeView(context: Context) : TextView(context), Badge {

    private var target: View? = null

    init {
        val size = dp(18f)
        minWidth = size
        minHeight = size
        gravity = Gravity.CENTER
        setPadding(dp(4f), 0, dp(4f), 0)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
        }
        visibility = View.GONE
    }

    /**
     * Puts the target and this badge in a FrameLayout that takes the target's place in its
     * parent. Binding the same target again changes nothing, so it may be called on every update.
     */
    fun bindTarget(target: View?): Badge {
        if (target == null || target === this.target) return this
        val parent = target.parent as? ViewGroup ?: return this
        (this.parent as? ViewGroup)?.removeView(this)

        val params = target.layoutParams
        val index = parent.indexOfChild(target)
        parent.removeView(target)
        val container = FrameLayout(context)
        parent.addView(container, index, params)
        container.addView(target, FrameLayout.LayoutParams(params.width, params.height))
        container.addView(
            this,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END
            )
        )
        this.target = target
        return this
    }

    override fun setBadgeText(text: String?): Badge {
        setText(text)
        visibility = if (text.isNullOrEmpty() || text == "0") View.GONE else View.VISIBLE
        return this
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
