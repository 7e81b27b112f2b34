/*
 * Gson fills these fields by name; any field missing from the JSON keeps its default.
 */
package com.renlarix.seremani.Utils

class ErrorBody {
    var status_code: Int? = 0
    var message: String? = "Error"
    var status_name: String? = "Error"
    var success: Boolean? = false

    var errors: Boolean? = null
    var result_code: Int? = 0
}
