package com.renlarix.seremani.models.Base

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A product tag of the base data, also a row of the app_tags table (TagDao).
 */
@Entity(tableName = "app_tags")
class Tag {
    @PrimaryKey
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
