package com.renlarix.seremani.Utils.viewUtils

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.android.material.snackbar.Snackbar
import com.renlarix.seremani.Utils.AgriException
import com.renlarix.seremani.models.custom.Status

class ViewUtils {

    /**
     * Hides the status bar; it can be called before or after setContentView.
     */
    fun makeFullScreen(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * TOAST shows an error as a toast; NON shows no toast.
     */
    enum class ErrorViewTypes {
        TOAST, NON
    }

    companion object {

        /**
         * Shows a Resos state the way the fragments' own setStatus do: LOADING blocks touches on
         * the window until an ERROR or SUCCESS arrives. An ERROR shows message, or the exception's
         * message when message is null or empty, as a toast for TOAST, and also on view as a
         * Snackbar when flag is true (the list screens, which have no error view of their own).
         */
        @JvmStatic
        fun setStatus(
            activity: FragmentActivity?,
            view: View?,
            status: Status,
            message: String?,
            flag: Boolean,
            type: ErrorViewTypes,
            exception: AgriException?
        ) {
            if (status == Status.LOADING) {
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                return
            }
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            if (status != Status.ERROR) return
            val text = message?.takeIf { it.isNotEmpty() } ?: exception?.message ?: return

            if (type == ErrorViewTypes.TOAST && activity != null)
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
            if (flag && view != null)
                Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()
        }
    }
}
