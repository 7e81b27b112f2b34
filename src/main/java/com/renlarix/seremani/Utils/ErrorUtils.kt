/*
 * Turns a failed Retrofit response's JSON error body into an AgriException carrying its
 * status_name, message and errors flag. A missing or unreadable body, caught as any exception,
 * yields a generic error instead.
 */
package com.renlarix.seremani.Utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import retrofit2.Response

class ErrorUtils {

    fun parseError(response: Response<*>): AgriException {

        try {
            val gson = Gson()
            val type = object : TypeToken<ErrorBody>() {}.type
            val errorResponse: ErrorBody? = gson.fromJson<ErrorBody>(
                response.errorBody()!!.charStream(),
                type
            )
            return AgriException(errorResponse?.status_name, errorResponse?.message, errorResponse?.errors)
        } catch (e: Exception) {
            return AgriException("Error Loading Data")
        }

    }

}
