package unnamed

import android.content.Context

/**
 * The same factory as RequestService under a second name; context is not needed to build it.
 */
object RequestServ {

    fun getServ(token: String, context: Context): EndPoints {
        return RequestService.getService(token)
    }
}
