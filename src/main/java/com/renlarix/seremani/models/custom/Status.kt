/*
 * Lists the three states that a Resos result can be in.
 */
package com.renlarix.seremani.models.custom

enum class Status {
    SUCCESS, ERROR, LOADING
}
