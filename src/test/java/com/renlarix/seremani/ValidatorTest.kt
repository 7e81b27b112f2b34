/*
 * Checks Validator in two ways. The plain-string rules run under the default JUnit runner, while
 * the field rules need Robolectric to inflate fragment_new_password and read the errors Validator
 * puts on each field's TextInputLayout. Each field test gets its own freshly inflated form;
 * field() puts text into one of its TextInputEditTexts and error() reads that field's layout error
 * back.
 */
package com.renlarix.seremani

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.renlarix.seremani.Utils.Validator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Validator's rules on plain text, as the auth forms apply them. */
class ValidatorTest {

    @Test
    fun namesNeedThreeCharactersAfterTrimming() {
        assertTrue(Validator.isValidName(" Ann "))
        // "  Al  " trims to "Al", which has two characters, so it fails even though it is six
        // characters long untrimmed.
        assertFalse(Validator.isValidName("  Al  "))
        assertFalse(Validator.isValidName(123)) // neither a field nor text
    }

    @Test
    fun emailMustBeAFullAddress() {
        assertTrue(Validator.isValidEmail("demo@shop.test"))
        assertFalse(Validator.isValidEmail("demo@shop"))
        assertFalse(Validator.isValidEmail("demo shop@shop.test"))
    }

    @Test
    fun passwordNeedsSixCharactersAndALowercaseLetter() {
        assertTrue(Validator.isValidPassword("ABCDe1"))
        // "abc12" has a lowercase letter but only five characters, and "ABC123" has six characters
        // but no lowercase letter, so each breaks exactly one rule.
        assertFalse(Validator.isValidPassword("abc12"))
        assertFalse(Validator.isValidPassword("ABC123"))
    }
}

/** Validator's rules on the forms' fields: errors go on the fields' TextInputLayouts. */
@RunWith(RobolectricTestRunner::class)
class ValidatorFieldsTest {
    /**
     * The application is wrapped in AppTheme because Material's TextInputLayout refuses to inflate
     * without an AppCompat or Material theme.
     */
    private val form: View = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        .inflate(R.layout.fragment_new_password, null)

    private fun field(id: Int, text: String) = form.findViewById<TextInputEditText>(id).apply { setText(text) }

    /**
     * TextInputLayout keeps its edit text inside an inner frame, so the layout is two parents up;
     * the result is null when no error is set.
     */
    private fun TextInputEditText.error() = (parent.parent as TextInputLayout).error?.toString()

    @Test
    fun passwordsMatchMarksBothFieldsAndClearsThemOnceTheyMatch() {
        val password = field(R.id.edt_password, "secret1")
        val confirm = field(R.id.edt_confirm_password, "secret2")
        assertFalse(Validator.passwordsMatch(password, confirm))
        assertEquals("Passwords do not match", password.error())
        assertEquals("Passwords do not match", confirm.error())

        confirm.setText("secret1")
        assertTrue(Validator.passwordsMatch(password, confirm))
        assertNull(password.error())
        assertNull(confirm.error())
    }

    @Test
    fun emptyFieldIsMarkedRequired() {
        val empty = field(R.id.edt_password, "")
        assertTrue(Validator.isNull(empty))
        assertEquals("Required", empty.error())
        assertFalse(Validator.isNull(field(R.id.edt_confirm_password, "x")))
    }

    @Test
    fun phoneNumberPatternIsExactlyNineDigits() {
        assertTrue(Validator.isValidPhoneNumber("712345678"))
        // A leading 0 makes ten digits, and a plus sign or a letter is not a digit, so each of
        // these misses the nine-digit pattern.
        assertFalse(Validator.isValidPhoneNumber("0712345678"))
        assertFalse(Validator.isValidPhoneNumber("+25471234"))
        assertFalse(Validator.isValidPhoneNumber("71234567a"))
    }
}
