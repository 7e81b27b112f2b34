/*
 * Both overloads discard their arguments, so calls to them produce no output.
 */
package com.renlarix.seremani.Utils

class Logs {

    companion object {

        fun d(tag: String, message: Any?) {
            // No Logs
        }

        fun d(tag: String, message: String, data: Any?) {
            // No Logs

        }
    }
}
