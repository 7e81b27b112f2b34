/*
 * Room DAO for the app_tags table; unlike the other DAOs, insert keeps Room's default abort
 * strategy, so a duplicate primary key makes the whole batch insert throw.
 */
package com.renlarix.seremani.storage.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.renlarix.seremani.models.Base.Tag

@Dao
interface TagDao {
    @Query("SELECT * FROM app_tags")
    fun get(): List<Tag?>?

    @Query("SELECT * FROM app_tags")
    fun fetch(): LiveData<List<Tag?>?>?

    @Insert
    fun insert(tag: List<Tag?>?)

    @Update
    fun update(tag: Tag?)

    @Delete
    fun delete(tag: Tag?)

    /**
     * Clears every tag, whereas delete(tag) removes one row by its primary key.
     */
    @Query("DELETE FROM app_tags ")
    fun delete()
}
