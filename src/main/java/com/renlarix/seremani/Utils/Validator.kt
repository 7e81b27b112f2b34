/*
 * Validates form input held in EditText views or plain strings and returns a Boolean. When asked,
 * it also writes an error message onto the field. Each check first turns its input into text
 * through getText, then tests it by length, a regex or an Android Patterns matcher. It then passes
 * a message or null to setError, where null clears an earlier error.
 */
package com.renlarix.seremani.Utils

import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.widget.EditText
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern

class Validator {
    companion object {
        private var EMAIL_VALIDATION_MSG = "Enter a valid email address"
        private var NAME_VALIDATION_MSG = "Enter a valid name"
        private var PHONE_VALIDATION_MSG = "Enter a valid phone number"
        private val PASSWORD_POLICY = "Password should be minimum 6 characters long and\nat least one small letter."

        /**
         * Reads an EditText's current text or returns a String unchanged; any other type gives an
         * empty string.
         */
        fun getText(data: Any): String {
            var text = ""
            if (data is EditText)
                text = data.text.toString()
            else if (data is String)
                text = data
            return text
        }

        // Same as getText(data), but strips all spaces from EditText input
        private fun getText(mode: Int, data: Any): String {
            var text = ""
            if (data is EditText)
                text = data.text.toString().replace(" ", "").trim()
            else if (data is String)
                text = data
            return text
        }

        fun isValidName(data: Any, updateUI: Boolean = true): Boolean {
            val text: String = getText(data)

            var flag = false

            // Needs at least three characters after trimming: "Al" fails, " Ann " passes.
            if (text.trim().toCharArray().size > 2)
                flag = true

            if (updateUI)
                setError(data, if (flag) null else NAME_VALIDATION_MSG)

            return flag
        }

        fun isValidEmail(data: Any, updateUI: Boolean = true): Boolean {
            val text: String = getText(data)

            val flag = Patterns.EMAIL_ADDRESS.matcher(text).matches()

            if (updateUI)
                setError(data, if (flag) null else EMAIL_VALIDATION_MSG)

            return flag
        }

        /**
         * A null view returns true without touching the UI; an empty field is marked "Required"
         * and also counts as null.
         */
        fun isNull(s: TextInputEditText?): Boolean {
            return if (s == null) {
                true
            } else if (TextUtils.isEmpty(s.text)) {
                setError(s, "Required")
                true
            } else if (s.text == null) {
                setError(s, "Required")
                true
            } else if (isNull(s.text.toString())) {
                setError(s, "Required")
                true
            } else {
                false
            }
        }

        /**
         * Only null or "" count as null; a blank "  " returns false.
         */
        fun isNull(s: String?): Boolean {
            return if (s == null) {
                true
            } else s == ""
        }

        fun isValidPhone(data: Any, updateUI: Boolean = true): Boolean {
            val text: String = getText(data)

            val flag = Patterns.PHONE.matcher(text).matches()

            if (updateUI)
                setError(data, if (flag) null else PHONE_VALIDATION_MSG)

            return flag
        }

        /**
         * Both errors are cleared first, so a mismatch message from an earlier call disappears
         * once the texts agree; a mismatch marks both fields.
         */
        fun passwordsMatch(edt_password: TextInputEditText, edt_confirm_password: TextInputEditText): Boolean {
            val password = getText(edt_password)
            val confirm = getText(edt_confirm_password)

            val flag: Boolean = password == confirm

            setError(edt_password, null)
            setError(edt_confirm_password, null)

            if (!flag) {
                setError(edt_password, "Passwords do not match")
                setError(edt_confirm_password, "Passwords do not match")
            }
            return flag
        }

        fun isValidPhone(mode: Int, data: Any, updateUI: Boolean = true): Boolean {
            // Passing mode selects the space-stripping getText overload, so "555 123 4567" is
            // tested as "5551234567".
            val text: String = getText(mode, data)

            val flag = Patterns.PHONE.matcher(text).matches()

            if (updateUI)
                setError(data, if (flag) null else PHONE_VALIDATION_MSG)

            return flag
        }

        fun isValidPhoneNumber(mobile: String):Boolean{
            Log.d("enteredPhone", mobile)
            // Requires exactly nine ASCII digits with no sign or separators: "123456789" passes,
            // while "+12345678" and "1234567890" fail.
            return mobile.matches("^[0-9]{9}$".toRegex())
        }
        fun isValidPhone(data: String, updateUI: Boolean = true): Boolean {
            // Input of nine characters or fewer returns false before any pattern check or error
            // update, e.g. "123456789".
            if (data.length > 9) {
                val flag = Patterns.PHONE.matcher(data).matches()

                if (updateUI) {
                    val s :String? = if(flag) null else PHONE_VALIDATION_MSG
                    setError(data, s)
                }

                return flag;
            }
            return false;
        }

        fun isValidPassword(data: Any, updateUI: Boolean = true): Boolean {
            val text: String = getText(data)

            // Requires at least six characters and, per the pattern below, one lowercase letter:
            // "abc123" passes, "ABC123" and "abc12" fail.
            var flag = (when {
                (text.length < 6) -> false
                else -> true
            })
            val pattern = Pattern.compile(".*[a-z].*")
            val matcher = pattern.matcher(text)
            if (!matcher.matches())
                flag = false

            if (updateUI)
                setError(data, if (flag) null else PASSWORD_POLICY)

            return flag
        }

        private fun setError(data: Any, error: String?) {
            // Only a TextInputEditText gets an error: the message goes to a TextInputLayout two
            // parents up when there is one, otherwise onto the field itself; a plain EditText or a
            // String is left unchanged.
            if (data is TextInputEditText) {
                if (data.parent.parent is TextInputLayout)
                    (data.parent.parent as TextInputLayout).error = error
                else
                    data.error = error
            }
        }
    }
}
