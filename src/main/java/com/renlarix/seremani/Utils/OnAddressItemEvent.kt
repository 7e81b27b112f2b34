/*
 * Declares position-based delete, edit and radio-click callbacks for address items.
 */
package com.renlarix.seremani.Utils

interface OnAddressItemEvent {
    fun delete(pos: Int)
    fun edit(pos: Int)
    fun radioClick(pos: Int)
}
