/*
 * Receives a selected SearchModel result, which may be null, together with its position.
 */
package com.renlarix.seremani.Utils

import com.renlarix.seremani.models.custom.SearchModel

interface SearchDialogListener<T> {
    fun onResults(item: SearchModel<T>?, position: Int)
}
