/*
 * Describes a shopper's cart both as a Gson-parsed JSON object and as a row of the Room table
 * cart, keyed by id. Room builds rows through the no-argument constructor and the mutable
 * properties, since both other constructors are marked @Ignore.
 */
package com.renlarix.seremani.models.Cart

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "cart")
class Cart : Serializable {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("cust_id")
    @Expose
    var custId: Int? = null

    @SerializedName("items_quantity")
    @Expose
    var items_quantity : Int? =null;


    @SerializedName("shipping_fee")
    @Expose
    var shippingFee: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    /**
     * Creates a cart carrying only a quantity; every other field, including the primary key, stays
     * null.
     */
    @Ignore
    constructor(items_quantity: Int?) {
        this.items_quantity = items_quantity
    }

    @Ignore
    constructor(
        id: Int?,
        custId: Int?,
        items_quantity: Int?,
        shippingFee: Int?,
        createdAt: String?,
        updatedAt: String?
    ) {
        this.id = id
        this.custId = custId
        this.items_quantity = items_quantity
        this.shippingFee = shippingFee
        this.createdAt = createdAt
        this.updatedAt = updatedAt
    }

    constructor()

}
