/*
 * Declares the Room database at schema version 4 with the cache entity as its only table, and
 * keeps one lazily built instance per process, so concurrent first callers share it.
 */
package com.example.LyricBox

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [MusicLibraryCacheEntity::class],
    version = 4,
    exportSchema = false,
    autoMigrations = []
)
abstract class MusicLibraryCacheDatabase : RoomDatabase() {
    abstract fun musicLibraryCacheDao(): MusicLibraryCacheDao

    companion object {
        /**
         * Volatile lets threads that read the field outside the lock see an instance published by
         * another thread.
         */
        @Volatile
        private var instance: MusicLibraryCacheDatabase? = null

        /** The app's one cache database; it only mirrors a scan, so a schema change drops it. */
        fun get(context: Context): MusicLibraryCacheDatabase =
            instance ?: synchronized(this) {
                // Checked again inside the lock so a thread that waited does not build a second
                // database; the application context keeps the stored instance from holding an
                // Activity.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    MusicLibraryCacheDatabase::class.java,
                    "music_library_cache.db"
                ).fallbackToDestructiveMigration(dropAllTables = true).build().also { instance = it }
            }
    }
}
