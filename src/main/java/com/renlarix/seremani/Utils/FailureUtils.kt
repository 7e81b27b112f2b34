package com.renlarix.seremani.Utils

import retrofit2.Call

/**
 * The counterpart of ErrorUtils for Retrofit's onFailure, where no response arrived (no
 * connection, timeout, unreadable body).
 */
class FailureUtils {

    fun parseError(call: Call<*>?, t: Throwable?): AgriException {
        val errorMessage = t?.message ?: t?.toString() ?: "Error Loading Data"
        return AgriException(t?.javaClass?.simpleName, errorMessage)
    }

}
