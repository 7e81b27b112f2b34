/*
 * Room DAO for the profile table, with a one-off read (fetch) and an observable read (getProfile)
 * alongside insert, update and delete.
 */
package com.renlarix.seremani.storage.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.renlarix.seremani.models.oauth.Profile

@Dao
interface ProfileDao {
    /**
     * LIMIT 1 with a nullable return gives null on an empty table, which
     * BaseRepository.fetchProfile turns into a default Profile.
     */
    @Query("SELECT * FROM profile LIMIT 1")
    fun fetch(): Profile?

    @Query("SELECT * FROM profile")
    fun getProfile(): LiveData<Profile>

    /**
     * REPLACE lets a fresh profile overwrite one stored under the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProfile(profile: Profile?)

    @Update
    fun updateProfile(profile: Profile?)

    @Delete
    fun deleteProfile(profile: Profile?)

    @Query("DELETE FROM profile ")
    fun delete()
}
