/*
 * Feeds ErrorUtils a 422 reply with a JSON error body and one with an HTML body, then checks the
 * mapped fields and the fallback message.
 */
package com.renlarix.seremani

import com.renlarix.seremani.Utils.ErrorUtils
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

/** ErrorUtils turns a non-2xx reply into the AgriException that the error views show. */
class ErrorUtilsTest {
    /**
     * Builds a failed Retrofit response whose error body is the given text, typed as JSON.
     */
    private fun parse(body: String) =
        ErrorUtils().parseError(Response.error<Any>(422, ResponseBody.create(MediaType.get("application/json"), body)))

    @Test
    fun readsTheErrorBodyAndFallsBackWhenItIsNoJson() {
        val parsed = parse("""{"message":"Cart not found","status_name":"Unprocessable","errors":true}""")
        assertEquals("Cart not found", parsed.message)
        assertEquals("Unprocessable", parsed.errorType)
        assertEquals(true, parsed.errors)
        assertEquals("Error Loading Data", parse("<html>502</html>").message)
    }
}
