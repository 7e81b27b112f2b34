package com.renlarix.seremani.Utils.textWatchers

import android.text.Editable
import android.text.TextWatcher

import com.google.android.material.textfield.TextInputEditText
import com.renlarix.seremani.Utils.Validator

/**
 * Checks the field against Validator's password rule as the user types: the policy message shows
 * while the text breaks it and clears once it passes, which also drops an earlier "Passwords do
 * not match".
 */
class PasswordTextWatcher(private val editText: TextInputEditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        Validator.isValidPassword(editText)
    }
}
