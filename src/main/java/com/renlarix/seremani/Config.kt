package com.renlarix.seremani

/**
 * Fixed addresses of the shop.
 */
object Config {

    /**
     * Prefix of the relative slider image paths.
     */
    const val app_base_image = "https://shop.example/public/storage/"

    /**
     * The one setting for where the shop's server is: the base URL of every EndPoints path
     * (RequestService). It must end with "/". It points at the stand-in server on this machine;
     * tests and the start set it to the port they started the stand-in on.
     */
    @JvmField
    var base_url = "http://127.0.0.1:8080/"
}
