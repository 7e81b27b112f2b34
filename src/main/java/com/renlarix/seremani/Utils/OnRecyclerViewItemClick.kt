/*
 * Declares click and long-click callbacks that each receive the item's list position.
 */
package com.renlarix.seremani.Utils

interface OnRecyclerViewItemClick {
    fun onClickListener(position: Int)
    fun onLongClickListener(position: Int)
}
