/*
 * Carries an error type, message and flag alongside the standard Exception message. Each
 * constructor passes the message to super and fills only the fields it takes, leaving the rest
 * null.
 */
package com.renlarix.seremani.Utils

class AgriException : Exception {

    var errorType: String? = null
    var errorMessage: String? = null
    var errors: Boolean? = null

    constructor(errorMessage: String?) : super(errorMessage) {
        this.errorMessage = errorMessage
    }

    constructor(errorType: String?, errorMessage: String?) : super(errorMessage) {
        this.errorType = errorType
        this.errorMessage = errorMessage
    }

    constructor(errorType: String?, errorMessage: String?, errors: Boolean?) : super(errorMessage) {
        this.errorType = errorType
        this.errorMessage = errorMessage
        this.errors = errors
    }
}
