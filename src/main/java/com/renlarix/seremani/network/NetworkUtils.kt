/*
 * Reports whether the device has a usable network by reading the active NetworkInfo from
 * ConnectivityManager. isConnected is the only public entry, and it treats a missing NetworkInfo
 * as offline.
 */
package com.renlarix.seremani.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class NetworkUtils {

    companion object {
        /**
         * Returns null when no network is active, or when the service lookup or cast throws; the
         * exception is only printed.
         */
        private fun getNetworkInfo(context: Context): NetworkInfo? {
            var networkInfo: NetworkInfo? = null
            try {
                val conManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                networkInfo = conManager.activeNetworkInfo
            } catch (e: Exception) {
                println("CheckConnectivity Exception: " + e.message)
            }
            return networkInfo
        }

        fun isConnected(context: Context): Boolean {
            val networkInfo = getNetworkInfo(context)
            // A network still connecting also counts as connected, so this can return true before
            // traffic actually flows.
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }
    }

}
