/*
 * Wraps a value of type T with a Status so that callers can tell success, error and loading apart.
 * The constructor is private, so the three factory functions are the only way to build one.
 */
package com.renlarix.seremani.models.custom

import com.renlarix.seremani.Utils.AgriException

class Resos<T> private constructor(val status: Status, val data: T?, val message: String?, val exception: AgriException?) {

    companion object {

        fun <T> success(data: T): Resos<T> {
            return Resos(Status.SUCCESS, data, null, null)
        }

        fun <T> error(msg: String, data: T?,exception: AgriException): Resos<T> {
            return Resos(Status.ERROR, data, msg,exception)
        }

        fun <T> loading(data: T?): Resos<T>
        {
            return Resos(Status.LOADING,data,null,null)
        }
    }

}
