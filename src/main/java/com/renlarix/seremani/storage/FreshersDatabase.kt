package com.renlarix.seremani.storage

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import com.renlarix.seremani.storage.daos.CartDao
import com.renlarix.seremani.storage.daos.ProfileDao

abstract class FreshersDatabase: RoomDatabase() {
    abstract fun cartDao(): CartDao
    abstract  fun profileDao(): ProfileDao

    companion object {
        private lateinit var INSTANCE: FreshersDatabase
        fun getDatabase(context: Context): FreshersDatabase {
            // Every call builds a fresh database and replaces INSTANCE.
            synchronized(FreshersDatabase::class.java) {
                // Without a migration, a schema version change drops and recreates tables, losing
                // stored cart and profile rows.
                INSTANCE = Room.databaseBuilder(context.applicationContext, FreshersDatabase::class.java, "freshers_database")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build()
            }
            return INSTANCE
        }
    }
}
