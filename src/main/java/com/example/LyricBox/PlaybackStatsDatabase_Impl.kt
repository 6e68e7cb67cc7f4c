/*
 * Keeps listening totals in seven tables: one overall row per day, one row per day for each song,
 * artist and album, and all-time rows per song, artist and album that also carry a play count. The
 * delegate from createOpenDelegate creates and drops these tables, writes the identity hash into
 * room_master_table, binds the invalidation tracker on open and checks each live table against the
 * expected layout. The same seven names recur in createAllTables, dropAllTables, onValidateSchema,
 * the invalidation tracker and clearAllTables, and these lists are kept identical. The DAO is
 * built once, on first request.
 */
package com.example.LyricBox

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Overrides the hooks of PlaybackStatsDatabase for schema creation and checking, change tracking,
 * clearing, the converter and migration registries, and the DAO accessor.
 */
internal class PlaybackStatsDatabase_Impl : PlaybackStatsDatabase() {
  /**
   * Holds the single PlaybackStatsDao_Impl, which is created on the first playbackStatsDao() call
   * and reused afterwards. Kotlin's default lazy is synchronized, so concurrent first calls still
   * share one instance.
   */
  private val _playbackStatsDao: Lazy<PlaybackStatsDao> = lazy {
    PlaybackStatsDao_Impl(this)
  }

  /**
   * Builds a new delegate on each call. The first argument is the schema version (3). The first
   * hash literal is the identity hash, and it is the same string that createAllTables writes into
   * room_master_table, so the two literals are kept equal whenever the schema changes.
   */
  public override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
        "46ef2b9de1e648c8c140d4be81d8da8b", "f5b78d220c22e5aab1fae3015573c78f") {
      // Builds the schema from scratch, and IF NOT EXISTS keeps a repeated call from failing on
      // tables that already exist. The daily tables key on the date plus an entity key, while the
      // all-time tables key on the entity key alone. For example, playing one song on two dates
      // yields two DailySongPlaybackStats rows but only one SongPlaybackStats row.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The date is the whole key here, so each date holds exactly one overall total.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DailyPlaybackStats` (`date` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DailySongPlaybackStats` (`date` TEXT NOT NULL, `songKey` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `album` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`, `songKey`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DailyArtistPlaybackStats` (`date` TEXT NOT NULL, `artistName` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`, `artistName`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DailyAlbumPlaybackStats` (`date` TEXT NOT NULL, `albumKey` TEXT NOT NULL, `albumName` TEXT NOT NULL, `artistName` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`, `albumKey`))")
        // Unlike the daily tables, the all-time tables add playCount next to totalDurationMs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SongPlaybackStats` (`songKey` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `album` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`songKey`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ArtistPlaybackStats` (`artistName` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`artistName`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AlbumPlaybackStats` (`albumKey` TEXT NOT NULL, `albumName` TEXT NOT NULL, `artistName` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`albumKey`))")
        // The master table holds the identity hash that is checked on later opens. INSERT OR
        // REPLACE overwrites the row with id 42 if it already exists, instead of failing on a
        // duplicate key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46ef2b9de1e648c8c140d4be81d8da8b')")
      }

      // Drops the seven data tables but leaves room_master_table in place, and IF EXISTS keeps a
      // partly built schema from making the drop fail.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `DailyPlaybackStats`")
        connection.execSQL("DROP TABLE IF EXISTS `DailySongPlaybackStats`")
        connection.execSQL("DROP TABLE IF EXISTS `DailyArtistPlaybackStats`")
        connection.execSQL("DROP TABLE IF EXISTS `DailyAlbumPlaybackStats`")
        connection.execSQL("DROP TABLE IF EXISTS `SongPlaybackStats`")
        connection.execSQL("DROP TABLE IF EXISTS `ArtistPlaybackStats`")
        connection.execSQL("DROP TABLE IF EXISTS `AlbumPlaybackStats`")
      }

      // No rows are seeded on creation, so every table starts empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Binds the tracker from createInvalidationTracker to this connection on each open.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step and removes FTS sync triggers found on the connection,
      // although none of the tables created here is an FTS table.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the seven tables in creation order. For each one it builds the expected TableInfo,
      // reads the live one with TableInfo.read and compares the two. The first mismatch returns at
      // once with the table name, its entity class and both dumps, so later tables go unchecked.
      // For example, if DailyPlaybackStats matches but the live DailySongPlaybackStats lacks
      // lastPlayedAt, the result is false and names only DailySongPlaybackStats.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsDailyPlaybackStats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The fourth argument is the column's 1-based position in the primary key, and 0 means it
        // is not a key column. For example, DailySongPlaybackStats has date=1 and songKey=2. true
        // matches the NOT NULL in the CREATE statement.
        _columnsDailyPlaybackStats.put("date", TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyPlaybackStats.put("totalDurationMs", TableInfo.Column("totalDurationMs", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyPlaybackStats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // None of the tables declare foreign keys or indices, so these sets stay empty
        val _foreignKeysDailyPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesDailyPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        // The expected table combines its name, its columns and the empty key and index sets, and
        // every part must match what TableInfo.read finds for the comparison below to pass.
        val _infoDailyPlaybackStats: TableInfo = TableInfo("DailyPlaybackStats",
            _columnsDailyPlaybackStats, _foreignKeysDailyPlaybackStats, _indicesDailyPlaybackStats)
        // Reads the table as it stands in the open file, so a missing table, or one altered away
        // from the CREATE statement, fails the comparison.
        val _existingDailyPlaybackStats: TableInfo = TableInfo.read(connection,
            "DailyPlaybackStats")
        if (!_infoDailyPlaybackStats.equals(_existingDailyPlaybackStats)) {
          return RoomOpenDelegate.ValidationResult(false,
              "DailyPlaybackStats(com.example.LyricBox.DailyPlaybackStats).\n Expected:\n${_infoDailyPlaybackStats}\n Found:\n${_existingDailyPlaybackStats}")
        }
        // Positions 1 and 2 follow the order inside PRIMARY KEY(`date`, `songKey`). Swapping them
        // would not match the key positions read from the live table.
        val _columnsDailySongPlaybackStats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDailySongPlaybackStats.put("date", TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailySongPlaybackStats.put("songKey", TableInfo.Column("songKey", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailySongPlaybackStats.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailySongPlaybackStats.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailySongPlaybackStats.put("album", TableInfo.Column("album", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailySongPlaybackStats.put("totalDurationMs", TableInfo.Column("totalDurationMs", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailySongPlaybackStats.put("lastPlayedAt", TableInfo.Column("lastPlayedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailySongPlaybackStats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailySongPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesDailySongPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoDailySongPlaybackStats: TableInfo = TableInfo("DailySongPlaybackStats",
            _columnsDailySongPlaybackStats, _foreignKeysDailySongPlaybackStats,
            _indicesDailySongPlaybackStats)
        val _existingDailySongPlaybackStats: TableInfo = TableInfo.read(
            connection, "DailySongPlaybackStats")
        if (!_infoDailySongPlaybackStats.equals(_existingDailySongPlaybackStats)) {
          return RoomOpenDelegate.ValidationResult(false,
              "DailySongPlaybackStats(com.example.LyricBox.DailySongPlaybackStats).\n Expected:\n${_infoDailySongPlaybackStats}\n Found:\n${_existingDailySongPlaybackStats}")
        }
        // Has the same per-day shape as above, with artistName as the second key column and no
        // title or album fields.
        val _columnsDailyArtistPlaybackStats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDailyArtistPlaybackStats.put("date", TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyArtistPlaybackStats.put("artistName", TableInfo.Column("artistName", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyArtistPlaybackStats.put("totalDurationMs", TableInfo.Column("totalDurationMs", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyArtistPlaybackStats.put("lastPlayedAt", TableInfo.Column("lastPlayedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyArtistPlaybackStats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailyArtistPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesDailyArtistPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoDailyArtistPlaybackStats: TableInfo = TableInfo("DailyArtistPlaybackStats",
            _columnsDailyArtistPlaybackStats, _foreignKeysDailyArtistPlaybackStats,
            _indicesDailyArtistPlaybackStats)
        val _existingDailyArtistPlaybackStats: TableInfo = TableInfo.read(
            connection, "DailyArtistPlaybackStats")
        if (!_infoDailyArtistPlaybackStats.equals(_existingDailyArtistPlaybackStats)) {
          return RoomOpenDelegate.ValidationResult(false,
              "DailyArtistPlaybackStats(com.example.LyricBox.DailyArtistPlaybackStats).\n Expected:\n${_infoDailyArtistPlaybackStats}\n Found:\n${_existingDailyArtistPlaybackStats}")
        }
        // albumKey, not albumName, is the second key column, so two albums that share a name stay
        // in separate rows as long as their keys differ.
        val _columnsDailyAlbumPlaybackStats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDailyAlbumPlaybackStats.put("date", TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyAlbumPlaybackStats.put("albumKey", TableInfo.Column("albumKey", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyAlbumPlaybackStats.put("albumName", TableInfo.Column("albumName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyAlbumPlaybackStats.put("artistName", TableInfo.Column("artistName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyAlbumPlaybackStats.put("totalDurationMs", TableInfo.Column("totalDurationMs", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyAlbumPlaybackStats.put("lastPlayedAt", TableInfo.Column("lastPlayedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyAlbumPlaybackStats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailyAlbumPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesDailyAlbumPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoDailyAlbumPlaybackStats: TableInfo = TableInfo("DailyAlbumPlaybackStats",
            _columnsDailyAlbumPlaybackStats, _foreignKeysDailyAlbumPlaybackStats,
            _indicesDailyAlbumPlaybackStats)
        val _existingDailyAlbumPlaybackStats: TableInfo = TableInfo.read(
            connection, "DailyAlbumPlaybackStats")
        if (!_infoDailyAlbumPlaybackStats.equals(_existingDailyAlbumPlaybackStats)) {
          return RoomOpenDelegate.ValidationResult(false,
              "DailyAlbumPlaybackStats(com.example.LyricBox.DailyAlbumPlaybackStats).\n Expected:\n${_infoDailyAlbumPlaybackStats}\n Found:\n${_existingDailyAlbumPlaybackStats}")
        }
        // From here on the all-time tables use a single key column at position 1 and add
        // playCount. The empty sets and the comparison work as they do for the daily tables.
        val _columnsSongPlaybackStats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSongPlaybackStats.put("songKey", TableInfo.Column("songKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongPlaybackStats.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongPlaybackStats.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongPlaybackStats.put("album", TableInfo.Column("album", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongPlaybackStats.put("totalDurationMs", TableInfo.Column("totalDurationMs", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongPlaybackStats.put("playCount", TableInfo.Column("playCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSongPlaybackStats.put("lastPlayedAt", TableInfo.Column("lastPlayedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongPlaybackStats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSongPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesSongPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoSongPlaybackStats: TableInfo = TableInfo("SongPlaybackStats",
            _columnsSongPlaybackStats, _foreignKeysSongPlaybackStats, _indicesSongPlaybackStats)
        val _existingSongPlaybackStats: TableInfo = TableInfo.read(connection,
            "SongPlaybackStats")
        if (!_infoSongPlaybackStats.equals(_existingSongPlaybackStats)) {
          return RoomOpenDelegate.ValidationResult(false,
              "SongPlaybackStats(com.example.LyricBox.SongPlaybackStats).\n Expected:\n${_infoSongPlaybackStats}\n Found:\n${_existingSongPlaybackStats}")
        }
        // artistName is the whole key, so every play under one artist name lands in one row.
        val _columnsArtistPlaybackStats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsArtistPlaybackStats.put("artistName", TableInfo.Column("artistName", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsArtistPlaybackStats.put("totalDurationMs", TableInfo.Column("totalDurationMs", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArtistPlaybackStats.put("playCount", TableInfo.Column("playCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsArtistPlaybackStats.put("lastPlayedAt", TableInfo.Column("lastPlayedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArtistPlaybackStats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysArtistPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesArtistPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoArtistPlaybackStats: TableInfo = TableInfo("ArtistPlaybackStats",
            _columnsArtistPlaybackStats, _foreignKeysArtistPlaybackStats,
            _indicesArtistPlaybackStats)
        val _existingArtistPlaybackStats: TableInfo = TableInfo.read(
            connection, "ArtistPlaybackStats")
        if (!_infoArtistPlaybackStats.equals(_existingArtistPlaybackStats)) {
          return RoomOpenDelegate.ValidationResult(false,
              "ArtistPlaybackStats(com.example.LyricBox.ArtistPlaybackStats).\n Expected:\n${_infoArtistPlaybackStats}\n Found:\n${_existingArtistPlaybackStats}")
        }
        // As in the daily album table, albumName and artistName are plain columns and only
        // albumKey decides row identity.
        val _columnsAlbumPlaybackStats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAlbumPlaybackStats.put("albumKey", TableInfo.Column("albumKey", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlbumPlaybackStats.put("albumName", TableInfo.Column("albumName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlbumPlaybackStats.put("artistName", TableInfo.Column("artistName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlbumPlaybackStats.put("totalDurationMs", TableInfo.Column("totalDurationMs", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlbumPlaybackStats.put("playCount", TableInfo.Column("playCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlbumPlaybackStats.put("lastPlayedAt", TableInfo.Column("lastPlayedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlbumPlaybackStats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAlbumPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesAlbumPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoAlbumPlaybackStats: TableInfo = TableInfo("AlbumPlaybackStats",
            _columnsAlbumPlaybackStats, _foreignKeysAlbumPlaybackStats, _indicesAlbumPlaybackStats)
        val _existingAlbumPlaybackStats: TableInfo = TableInfo.read(connection,
            "AlbumPlaybackStats")
        if (!_infoAlbumPlaybackStats.equals(_existingAlbumPlaybackStats)) {
          return RoomOpenDelegate.ValidationResult(false,
              "AlbumPlaybackStats(com.example.LyricBox.AlbumPlaybackStats).\n Expected:\n${_infoAlbumPlaybackStats}\n Found:\n${_existingAlbumPlaybackStats}")
        }
        // Reached only when all seven tables matched, and the null message goes with the passing
        // result.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table and view maps stay empty because no FTS table or view is created. The listed
   * names match the CREATE statements exactly, since a table missing from this list cannot be
   * observed.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "DailyPlaybackStats",
        "DailySongPlaybackStats", "DailyArtistPlaybackStats", "DailyAlbumPlaybackStats",
        "SongPlaybackStats", "ArtistPlaybackStats", "AlbumPlaybackStats")
  }

  /**
   * Deletes the rows of the seven tables but keeps the tables themselves and room_master_table.
   * false is passed because no table declares foreign keys.
   */
  public override fun clearAllTables() {
    super.performClear(false, "DailyPlaybackStats", "DailySongPlaybackStats",
        "DailyArtistPlaybackStats", "DailyAlbumPlaybackStats", "SongPlaybackStats",
        "ArtistPlaybackStats", "AlbumPlaybackStats")
  }

  /**
   * Maps the DAO class to the converters its implementation reports it needs, and this is the only
   * entry.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PlaybackStatsDao::class, PlaybackStatsDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are required, so the set is returned empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The argument map is never read and an empty list is returned, so this class supplies no
   * automatic migration steps.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val migrations: MutableList<Migration> = mutableListOf()
    return migrations
  }

  /**
   * Returns the lazily built DAO; the first call constructs it and later calls get the same
   * object.
   */
  public override fun playbackStatsDao(): PlaybackStatsDao = _playbackStatsDao.value
}
