/*
 * Declares the Room database holding the Cart, Profile and Tag tables and hands out one shared
 * instance through getDatabase. Callers take their DAOs from that instance instead of building
 * their own database.
 */
package com.renlarix.seremani.storage

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.renlarix.seremani.models.Base.Tag
import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.storage.daos.CartDao
import com.renlarix.seremani.storage.daos.ProfileDao

/**
 * Because of fallbackToDestructiveMigration, raising the version without a matching Migration
 * wipes all stored carts, profiles and tags.
 */
@Database(entities = [Cart::class, Profile::class, Tag::class], version = 1, exportSchema = false)
abstract class FreshersDatabase: RoomDatabase() {
    abstract fun cartDao(): CartDao
    abstract  fun profileDao(): ProfileDao

    companion object {
        private lateinit var INSTANCE: FreshersDatabase
        fun getDatabase(context: Context): FreshersDatabase {
            // The first call builds the database; later calls share INSTANCE, so Room LiveData
            // sees writes made through any repository.
            synchronized(FreshersDatabase::class.java) {
                // applicationContext keeps the singleton from holding an Activity;
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room
                // throwing.
                if (!::INSTANCE.isInitialized) INSTANCE = Room.databaseBuilder(context.applicationContext, FreshersDatabase::class.java, "freshers_database")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build()
            }
            return INSTANCE
        }
    }
}
