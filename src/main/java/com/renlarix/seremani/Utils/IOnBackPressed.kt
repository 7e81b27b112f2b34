package com.renlarix.seremani.Utils

/**
 * An interface to register callback functions for when backbutton is used in a fragment.
 */
interface IOnBackPressed {
    fun onBackPressed(): Boolean
}
