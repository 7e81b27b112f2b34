/*
 * Room DAO for the cart table: get runs the query on the calling thread, and fetch wraps the same
 * query in LiveData that re-emits whenever the table changes.
 */
package com.renlarix.seremani.storage.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.renlarix.seremani.models.Cart.Cart

@Dao
interface CartDao {
    @Query("SELECT * FROM cart ")
    fun get(): Cart?

    @Query("SELECT * FROM cart ")
    fun fetch(): LiveData<Cart?>

    /**
     * REPLACE overwrites a row with the same primary key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cart: Cart?)

    @Update
    fun update(cart: Cart?)

    @Delete
    fun delete(cart: Cart?)

    @Query("DELETE FROM cart ")
    fun delete()
}
