package com.renlarix.seremani.models.oauth

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The customer's profile: sent and received as JSON, and kept as the single row of the profile
 * table. The primary key is the server's id; a profile without one gets a row id from SQLite.
 * Room builds rows through the no-arg constructor; the others are for the screens.
 */
@Entity(tableName = "profile")
class Profile {
    @PrimaryKey
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("firstName")
    @Expose
    var firstName: String? = null

    @SerializedName("lastName")
    @Expose
    var lastName: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("city")
    @Expose
    var city: String? = null

    @SerializedName("area")
    @Expose
    var area: String? = null

    @SerializedName("estate")
    @Expose
    var estate: String? = null

    @SerializedName("apartment")
    @Expose
    var apartment: String? = null

    @SerializedName("house")
    @Expose
    var house: String? = null

    @SerializedName("otpCode")
    @Expose
    var otpCode: String? = null

    constructor()

    @Ignore
    constructor(email: String?, password: String?) {
        this.email = email
        this.password = password
    }

    @Ignore
    constructor(
        firstName: String?,
        lastName: String?,
        email: String?,
        mobile: String?,
        password: String?,
        city: String?,
        area: String?,
        estate: String?,
        apartment: String?,
        house: String?
    ) : this(email, mobile, password, city, area, estate, apartment, house) {
        this.firstName = firstName
        this.lastName = lastName
    }

    @Ignore
    constructor(
        email: String?,
        mobile: String?,
        password: String?,
        city: String?,
        area: String?,
        estate: String?,
        apartment: String?,
        house: String?
    ) {
        this.email = email
        this.mobile = mobile
        this.password = password
        this.city = city
        this.area = area
        this.estate = estate
        this.apartment = apartment
        this.house = house
    }
}
