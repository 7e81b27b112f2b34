/*
 * Declares navigation callbacks that swap one keyed fragment for another with data, or move to an
 * activity.
 */
package com.renlarix.seremani.Utils.listeners

import com.renlarix.seremani.storage.FragmentNavKeys

interface ReplaceFragmentListener {
    fun <T> replace(currentFragment:FragmentNavKeys, nextFragment: FragmentNavKeys, data: T)
    fun <T> toActivity(currentFragment: FragmentNavKeys, data: T?, finishPrevious: Boolean)
}
