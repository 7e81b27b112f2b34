/*
 * Declares click and long-click callbacks that each receive the product item's position.
 */
package com.renlarix.seremani.Utils

interface OnProductItemClick {
    fun onItemClickListener(position: Int)
    fun onItemLongClickedListener(position: Int)
}
