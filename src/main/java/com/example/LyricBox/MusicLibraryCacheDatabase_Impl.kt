/*
 * Implements the cache database for Room by supplying an open delegate that creates, drops and
 * checks the music_library_cache table, an invalidation tracker over that table, and the DAO. When
 * the file is opened, Room calls the delegate: createAllTables for a new file, the pre- and
 * post-migrate hooks around a schema change, and onValidateSchema to compare the live table
 * against the expected columns. The tracker and the DAO both refer to the same single table name.
 */
package com.example.LyricBox

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MusicLibraryCacheDatabase_Impl : MusicLibraryCacheDatabase() {
  /**
   * Created on the first musicLibraryCacheDao call, so every caller gets the same DAO bound to
   * this database.
   */
  private val _musicLibraryCacheDao: Lazy<MusicLibraryCacheDao> = lazy {
    MusicLibraryCacheDao_Impl(this)
  }

  public override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 4 matches the @Database annotation, and the first hash is the same value that
    // createAllTables writes into room_master_table; Room compares the stored value with these
    // when it opens the file.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4,
        "085c00d3bb505de93c8b7cb5259e11c2", "fffecd89126e6d287686e8360cb6dd1e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // path is the primary key, so an upsert with an existing path overwrites that row;
        // coverCachePath is the only column that may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `music_library_cache` (`path` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `album` TEXT NOT NULL, `albumArtist` TEXT NOT NULL, `rating` TEXT NOT NULL, `duration` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `addedTime` INTEGER NOT NULL, `coverCachePath` TEXT, `year` TEXT NOT NULL, `genre` TEXT NOT NULL, `mediaStoreId` INTEGER NOT NULL, PRIMARY KEY(`path`))")
        // Room's bookkeeping table; the fixed id 42 with INSERT OR REPLACE keeps it to a single
        // row holding the schema identity.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '085c00d3bb505de93c8b7cb5259e11c2')")
      }

      // Drops only the cache table, not room_master_table, when the schema has to be rebuilt.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `music_library_cache`")
      }

      // No seed rows, so a new database starts with an empty cache.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection, so observers of the table, such as the Paging
        // source, reload after writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Clears any full-text sync triggers before a migration; this schema declares no full-text
        // tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each Column gives name, SQL type, not-null flag and primary-key position: path is 1,
        // every other column 0, and none has a default value.
        val _columnsMusicLibraryCache: MutableMap<String, TableInfo.Column> = mutableMapOf(Pair("path",
            TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)), Pair("title",
            TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)),
            Pair("artist", TableInfo.Column("artist", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY)), Pair("album", TableInfo.Column("album", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY)), Pair("albumArtist",
            TableInfo.Column("albumArtist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)),
            Pair("rating", TableInfo.Column("rating", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY)), Pair("duration", TableInfo.Column("duration",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)), Pair("fileSize",
            TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)),
            Pair("lastModified", TableInfo.Column("lastModified", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY)), Pair("addedTime", TableInfo.Column("addedTime",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)), Pair("coverCachePath",
            TableInfo.Column("coverCachePath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY)), Pair("year", TableInfo.Column("year", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY)), Pair("genre", TableInfo.Column("genre", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY)), Pair("mediaStoreId",
            TableInfo.Column("mediaStoreId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY)))
        // The table is expected to have no foreign keys and no indices.
        val _foreignKeysMusicLibraryCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMusicLibraryCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMusicLibraryCache: TableInfo = TableInfo("music_library_cache",
            _columnsMusicLibraryCache, _foreignKeysMusicLibraryCache, _indicesMusicLibraryCache)
        // Reads the live table's columns, foreign keys and indices from the open connection.
        val _existingMusicLibraryCache: TableInfo = read(connection, "music_library_cache")
        // A difference in columns, types, nullability or key position fails validation, and the
        // message prints the expected and found descriptions together.
        if (!_infoMusicLibraryCache.equals(_existingMusicLibraryCache)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |music_library_cache(com.example.LyricBox.MusicLibraryCacheEntity).
              | Expected:
              |""".trimMargin() + _infoMusicLibraryCache + """
              |
              | Found:
              |""".trimMargin() + _existingMusicLibraryCache)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // There are no full-text shadow tables or views, so the tracker watches only
    // music_library_cache.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "music_library_cache")
  }

  public override fun clearAllTables() {
    // Deletes every row of the cache table; false says there are no foreign keys to disable first.
    super.performClear(false, "music_library_cache")
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // The annotation's autoMigrations list is empty, so no automatic migrations exist, and a
    // version change falls to the destructive fallback set in the builder.
    val migrations: MutableList<Migration> = mutableListOf()
    return migrations
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Registers whatever converter classes the DAO reports as required, keyed by the DAO
    // interface.
    _typeConvertersMap.put(MusicLibraryCacheDao::class, MusicLibraryCacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Empty because there are no automatic migrations that would need specs.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun musicLibraryCacheDao(): MusicLibraryCacheDao = _musicLibraryCacheDao.value
}
