package com.example.LyricBox

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Any entity change needs a higher version; autoMigrations is empty, so no steps are derived.
 */
@Database(
    entities = [MusicLibraryCacheEntity::class],
    version = 4,
    exportSchema = false,
    autoMigrations = []
)
abstract class MusicLibraryCacheDatabase : RoomDatabase() {
    abstract fun musicLibraryCacheDao(): MusicLibraryCacheDao
}
