package com.renlarix.seremani.models.oauth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of aouth/update.php and aouth/reset_password.php; also wraps the profile of a reset
 * request.
 */
class UpdateProfileResponse {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("profile")
    @Expose
    var profile: Profile? = null

    constructor(profile: Profile) {
        this.profile = profile
    }

    constructor()
}
