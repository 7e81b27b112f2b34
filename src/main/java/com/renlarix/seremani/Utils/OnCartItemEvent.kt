/*
 * Declares position-based delete, remove and add callbacks for cart items.
 */
package com.renlarix.seremani.Utils

interface OnCartItemEvent {
    fun delete(pos: Int)
    fun remove(pos: Int)
    fun add(pos: Int)
}
