package com.renlarix.seremani.models.oauth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of sign-in, sign-up and the password-code calls, and the holder of the profile that the
 * auth screens pass along. status 1 means success.
 */
class Oauth {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * The signed-in profile; its token identifies the user on every later call.
     */
    @SerializedName("profile")
    @Expose
    var profile: Profile? = null

    constructor(profile: Profile?) {
        this.profile = profile
    }

    constructor()
}
