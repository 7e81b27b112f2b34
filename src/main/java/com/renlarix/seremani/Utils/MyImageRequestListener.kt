/*
 * Glide request listener that reports each load outcome to an optional Callback. On success it
 * hands the drawable to the target itself with a one-second cross-fade, instead of letting Glide
 * set it.
 */
package com.renlarix.seremani.Utils

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition

class MyImageRequestListener(private val callback: Callback? = null) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        //Load Failed
        callback?.onFailure(e?.message)
        // Returning false lets Glide go on with its own failure handling for the target.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        callback?.onSuccess(dataSource.toString())
        target.onResourceReady(resource, DrawableCrossFadeTransition(1000, isFirstResource))
        // Returning true tells Glide the resource was already delivered above, so it does not set
        // it on the target again.
        return true
    }

    interface Callback {
        fun onSuccess(dataSource: String)
        fun onFailure(message: String?)
    }
}
