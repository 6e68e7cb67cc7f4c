package com.example.LyricBox

import unnamed.ContinuationGuards
import unnamed.DatabaseOpenDelegate
import unnamed.SchemaCheckResult
import unnamed.SchemaMigration
import unnamed.SqlRunner
import unnamed.SuspendContinuation
import unnamed.TableColumn
import unnamed.TableObserver
import unnamed.TableSchema
import unnamed.TableSchemaReader
import kotlin.reflect.KClass

/**
 * Implements PlaybackStatsDatabase over seven stats tables. Every table name appears in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding or renaming a table means editing all five.
 */
internal class PlaybackStatsDatabase_Impl : PlaybackStatsDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so the DAO is built once on first use and concurrent
   * first calls share that one instance.
   */
  private val _playbackStatsDao: Lazy<PlaybackStatsDao> = lazy {
    PlaybackStatsDao_Impl(this)
  }

  public override fun createOpenDelegate(): DatabaseOpenDelegate {
    // Schema version 3. The first hash must equal the identity_hash written into room_master_table
    // below, or an existing file is treated as a different schema.
    val _openDelegate: DatabaseOpenDelegate = object : DatabaseOpenDelegate(3,
        "46ef2b9de1e648c8c140d4be81d8da8b", "f5944248956a711a5ae5f6564829e29d") {
      public override fun createAllTables(connection: SuspendContinuation) {
        // All columns are NOT NULL, so inserting a null into any of these tables fails.
        SqlRunner.execute("CREATE TABLE IF NOT EXISTS `DailyPlaybackStats` (`date` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`))", connection)
        // The composite key allows one row per song per date. A second insert for the same pair
        // violates the key unless the write replaces or updates the row.
        SqlRunner.execute("CREATE TABLE IF NOT EXISTS `DailySongPlaybackStats` (`date` TEXT NOT NULL, `songKey` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `album` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`, `songKey`))", connection)
        SqlRunner.execute("CREATE TABLE IF NOT EXISTS `DailyArtistPlaybackStats` (`date` TEXT NOT NULL, `artistName` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`, `artistName`))", connection)
        SqlRunner.execute("CREATE TABLE IF NOT EXISTS `DailyAlbumPlaybackStats` (`date` TEXT NOT NULL, `albumKey` TEXT NOT NULL, `albumName` TEXT NOT NULL, `artistName` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`date`, `albumKey`))", connection)
        // The all-time tables key on a single column and carry playCount, which the per-day tables
        // do not have.
        SqlRunner.execute("CREATE TABLE IF NOT EXISTS `SongPlaybackStats` (`songKey` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `album` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`songKey`))", connection)
        SqlRunner.execute("CREATE TABLE IF NOT EXISTS `ArtistPlaybackStats` (`artistName` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`artistName`))", connection)
        SqlRunner.execute("CREATE TABLE IF NOT EXISTS `AlbumPlaybackStats` (`albumKey` TEXT NOT NULL, `albumName` TEXT NOT NULL, `artistName` TEXT NOT NULL, `totalDurationMs` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`albumKey`))", connection)
        // Holds one row (id 42) recording which schema hash this file was built with.
        SqlRunner.execute("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection)
        // INSERT OR REPLACE overwrites the existing id 42 row instead of failing, so re-running
        // table creation stays idempotent.
        SqlRunner.execute("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46ef2b9de1e648c8c140d4be81d8da8b')", connection)
      }

      // Drops only the seven stats tables. room_master_table is kept.
      public override fun dropAllTables(connection: SuspendContinuation) {
        SqlRunner.execute("DROP TABLE IF EXISTS `DailyPlaybackStats`", connection)
        SqlRunner.execute("DROP TABLE IF EXISTS `DailySongPlaybackStats`", connection)
        SqlRunner.execute("DROP TABLE IF EXISTS `DailyArtistPlaybackStats`", connection)
        SqlRunner.execute("DROP TABLE IF EXISTS `DailyAlbumPlaybackStats`", connection)
        SqlRunner.execute("DROP TABLE IF EXISTS `SongPlaybackStats`", connection)
        SqlRunner.execute("DROP TABLE IF EXISTS `ArtistPlaybackStats`", connection)
        SqlRunner.execute("DROP TABLE IF EXISTS `AlbumPlaybackStats`", connection)
      }

      public override fun onCreate(connection: SuspendContinuation) {
      }

      // Runs on every open, not only after creation, so change tracking is wired to each new
      // connection.
      public override fun onOpen(connection: SuspendContinuation) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SuspendContinuation) {
        // Runs before any migration step touches the schema.
        ContinuationGuards.prepareForMigration(connection)
      }

      public override fun onPostMigrate(connection: SuspendContinuation) {
      }

      // Compares each table's expected shape with what the file actually holds. The first mismatch
      // is returned at once, so later tables are not checked in that pass.
      public override fun onValidateSchema(connection: SuspendContinuation): SchemaCheckResult {
        val _columnsDailyPlaybackStats: MutableMap<String, TableColumn> = LinkedHashMap()
        // The second argument is the column's 1-based position in the primary key, and 0 means it
        // is not a key column. For example, DailySongPlaybackStats has date=1 and songKey=2. true
        // matches the NOT NULL in the CREATE statement.
        _columnsDailyPlaybackStats.put("date", TableColumn("date", 1, 1, "TEXT", true, null))
        _columnsDailyPlaybackStats.put("totalDurationMs", TableColumn("totalDurationMs", 0, 1,
            "INTEGER", true, null))
        _columnsDailyPlaybackStats.put("updatedAt", TableColumn("updatedAt", 0, 1, "INTEGER", true,
            null))
        // None of the tables declare foreign keys or indices, so these sets stay empty
        val _foreignKeysDailyPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesDailyPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoDailyPlaybackStats: TableSchema = TableSchema("DailyPlaybackStats",
            _columnsDailyPlaybackStats, _foreignKeysDailyPlaybackStats, _indicesDailyPlaybackStats)
        val _existingDailyPlaybackStats: TableSchema = TableSchemaReader.read("DailyPlaybackStats",
            connection)
        // Any difference fails, including column type, nullability or primary-key order. A column
        // changed here without the matching CREATE change, or the reverse, breaks opening.
        if (!_infoDailyPlaybackStats.equals(_existingDailyPlaybackStats)) {
          // The message carries both the expected and found shapes so a mismatch can be diagnosed
          // from the text alone.
          return SchemaCheckResult(false,
              "DailyPlaybackStats(com.example.LyricBox.DailyPlaybackStats).\n Expected:\n${_infoDailyPlaybackStats}\n Found:\n${_existingDailyPlaybackStats}")
        }
        val _columnsDailySongPlaybackStats: MutableMap<String, TableColumn> = LinkedHashMap()
        _columnsDailySongPlaybackStats.put("date", TableColumn("date", 1, 1, "TEXT", true, null))
        _columnsDailySongPlaybackStats.put("songKey", TableColumn("songKey", 2, 1, "TEXT", true,
            null))
        _columnsDailySongPlaybackStats.put("title", TableColumn("title", 0, 1, "TEXT", true, null))
        _columnsDailySongPlaybackStats.put("artist", TableColumn("artist", 0, 1, "TEXT", true, null))
        _columnsDailySongPlaybackStats.put("album", TableColumn("album", 0, 1, "TEXT", true, null))
        _columnsDailySongPlaybackStats.put("totalDurationMs", TableColumn("totalDurationMs", 0, 1,
            "INTEGER", true, null))
        _columnsDailySongPlaybackStats.put("lastPlayedAt", TableColumn("lastPlayedAt", 0, 1,
            "INTEGER", true, null))
        _columnsDailySongPlaybackStats.put("updatedAt", TableColumn("updatedAt", 0, 1, "INTEGER",
            true, null))
        val _foreignKeysDailySongPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesDailySongPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoDailySongPlaybackStats: TableSchema = TableSchema("DailySongPlaybackStats",
            _columnsDailySongPlaybackStats, _foreignKeysDailySongPlaybackStats,
            _indicesDailySongPlaybackStats)
        val _existingDailySongPlaybackStats: TableSchema = TableSchemaReader.read(
            "DailySongPlaybackStats", connection)
        if (!_infoDailySongPlaybackStats.equals(_existingDailySongPlaybackStats)) {
          return SchemaCheckResult(false,
              "DailySongPlaybackStats(com.example.LyricBox.DailySongPlaybackStats).\n Expected:\n${_infoDailySongPlaybackStats}\n Found:\n${_existingDailySongPlaybackStats}")
        }
        val _columnsDailyArtistPlaybackStats: MutableMap<String, TableColumn> = LinkedHashMap()
        _columnsDailyArtistPlaybackStats.put("date", TableColumn("date", 1, 1, "TEXT", true, null))
        _columnsDailyArtistPlaybackStats.put("artistName", TableColumn("artistName", 2, 1, "TEXT",
            true, null))
        _columnsDailyArtistPlaybackStats.put("totalDurationMs", TableColumn("totalDurationMs", 0, 1,
            "INTEGER", true, null))
        _columnsDailyArtistPlaybackStats.put("lastPlayedAt", TableColumn("lastPlayedAt", 0, 1,
            "INTEGER", true, null))
        _columnsDailyArtistPlaybackStats.put("updatedAt", TableColumn("updatedAt", 0, 1, "INTEGER",
            true, null))
        val _foreignKeysDailyArtistPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesDailyArtistPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoDailyArtistPlaybackStats: TableSchema = TableSchema("DailyArtistPlaybackStats",
            _columnsDailyArtistPlaybackStats, _foreignKeysDailyArtistPlaybackStats,
            _indicesDailyArtistPlaybackStats)
        val _existingDailyArtistPlaybackStats: TableSchema = TableSchemaReader.read(
            "DailyArtistPlaybackStats", connection)
        if (!_infoDailyArtistPlaybackStats.equals(_existingDailyArtistPlaybackStats)) {
          return SchemaCheckResult(false,
              "DailyArtistPlaybackStats(com.example.LyricBox.DailyArtistPlaybackStats).\n Expected:\n${_infoDailyArtistPlaybackStats}\n Found:\n${_existingDailyArtistPlaybackStats}")
        }
        val _columnsDailyAlbumPlaybackStats: MutableMap<String, TableColumn> = LinkedHashMap()
        _columnsDailyAlbumPlaybackStats.put("date", TableColumn("date", 1, 1, "TEXT", true, null))
        _columnsDailyAlbumPlaybackStats.put("albumKey", TableColumn("albumKey", 2, 1, "TEXT", true,
            null))
        _columnsDailyAlbumPlaybackStats.put("albumName", TableColumn("albumName", 0, 1, "TEXT",
            true, null))
        _columnsDailyAlbumPlaybackStats.put("artistName", TableColumn("artistName", 0, 1, "TEXT",
            true, null))
        _columnsDailyAlbumPlaybackStats.put("totalDurationMs", TableColumn("totalDurationMs", 0, 1,
            "INTEGER", true, null))
        _columnsDailyAlbumPlaybackStats.put("lastPlayedAt", TableColumn("lastPlayedAt", 0, 1,
            "INTEGER", true, null))
        _columnsDailyAlbumPlaybackStats.put("updatedAt", TableColumn("updatedAt", 0, 1, "INTEGER",
            true, null))
        val _foreignKeysDailyAlbumPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesDailyAlbumPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoDailyAlbumPlaybackStats: TableSchema = TableSchema("DailyAlbumPlaybackStats",
            _columnsDailyAlbumPlaybackStats, _foreignKeysDailyAlbumPlaybackStats,
            _indicesDailyAlbumPlaybackStats)
        val _existingDailyAlbumPlaybackStats: TableSchema = TableSchemaReader.read(
            "DailyAlbumPlaybackStats", connection)
        if (!_infoDailyAlbumPlaybackStats.equals(_existingDailyAlbumPlaybackStats)) {
          return SchemaCheckResult(false,
              "DailyAlbumPlaybackStats(com.example.LyricBox.DailyAlbumPlaybackStats).\n Expected:\n${_infoDailyAlbumPlaybackStats}\n Found:\n${_existingDailyAlbumPlaybackStats}")
        }
        // The all-time song table keys on songKey alone, so its position is 1 here, unlike 2 in
        // the per-day table.
        val _columnsSongPlaybackStats: MutableMap<String, TableColumn> = LinkedHashMap()
        _columnsSongPlaybackStats.put("songKey", TableColumn("songKey", 1, 1, "TEXT", true, null))
        _columnsSongPlaybackStats.put("title", TableColumn("title", 0, 1, "TEXT", true, null))
        _columnsSongPlaybackStats.put("artist", TableColumn("artist", 0, 1, "TEXT", true, null))
        _columnsSongPlaybackStats.put("album", TableColumn("album", 0, 1, "TEXT", true, null))
        _columnsSongPlaybackStats.put("totalDurationMs", TableColumn("totalDurationMs", 0, 1,
            "INTEGER", true, null))
        _columnsSongPlaybackStats.put("playCount", TableColumn("playCount", 0, 1, "INTEGER", true,
            null))
        _columnsSongPlaybackStats.put("lastPlayedAt", TableColumn("lastPlayedAt", 0, 1, "INTEGER",
            true, null))
        _columnsSongPlaybackStats.put("updatedAt", TableColumn("updatedAt", 0, 1, "INTEGER", true,
            null))
        val _foreignKeysSongPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesSongPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoSongPlaybackStats: TableSchema = TableSchema("SongPlaybackStats",
            _columnsSongPlaybackStats, _foreignKeysSongPlaybackStats, _indicesSongPlaybackStats)
        val _existingSongPlaybackStats: TableSchema = TableSchemaReader.read("SongPlaybackStats",
            connection)
        if (!_infoSongPlaybackStats.equals(_existingSongPlaybackStats)) {
          return SchemaCheckResult(false,
              "SongPlaybackStats(com.example.LyricBox.SongPlaybackStats).\n Expected:\n${_infoSongPlaybackStats}\n Found:\n${_existingSongPlaybackStats}")
        }
        val _columnsArtistPlaybackStats: MutableMap<String, TableColumn> = LinkedHashMap()
        _columnsArtistPlaybackStats.put("artistName", TableColumn("artistName", 1, 1, "TEXT", true,
            null))
        _columnsArtistPlaybackStats.put("totalDurationMs", TableColumn("totalDurationMs", 0, 1,
            "INTEGER", true, null))
        _columnsArtistPlaybackStats.put("playCount", TableColumn("playCount", 0, 1, "INTEGER", true,
            null))
        _columnsArtistPlaybackStats.put("lastPlayedAt", TableColumn("lastPlayedAt", 0, 1,
            "INTEGER", true, null))
        _columnsArtistPlaybackStats.put("updatedAt", TableColumn("updatedAt", 0, 1, "INTEGER", true,
            null))
        val _foreignKeysArtistPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesArtistPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoArtistPlaybackStats: TableSchema = TableSchema("ArtistPlaybackStats",
            _columnsArtistPlaybackStats, _foreignKeysArtistPlaybackStats,
            _indicesArtistPlaybackStats)
        val _existingArtistPlaybackStats: TableSchema = TableSchemaReader.read(
            "ArtistPlaybackStats", connection)
        if (!_infoArtistPlaybackStats.equals(_existingArtistPlaybackStats)) {
          return SchemaCheckResult(false,
              "ArtistPlaybackStats(com.example.LyricBox.ArtistPlaybackStats).\n Expected:\n${_infoArtistPlaybackStats}\n Found:\n${_existingArtistPlaybackStats}")
        }
        val _columnsAlbumPlaybackStats: MutableMap<String, TableColumn> = LinkedHashMap()
        _columnsAlbumPlaybackStats.put("albumKey", TableColumn("albumKey", 1, 1, "TEXT", true,
            null))
        _columnsAlbumPlaybackStats.put("albumName", TableColumn("albumName", 0, 1, "TEXT", true,
            null))
        _columnsAlbumPlaybackStats.put("artistName", TableColumn("artistName", 0, 1, "TEXT", true,
            null))
        _columnsAlbumPlaybackStats.put("totalDurationMs", TableColumn("totalDurationMs", 0, 1,
            "INTEGER", true, null))
        _columnsAlbumPlaybackStats.put("playCount", TableColumn("playCount", 0, 1, "INTEGER", true,
            null))
        _columnsAlbumPlaybackStats.put("lastPlayedAt", TableColumn("lastPlayedAt", 0, 1, "INTEGER",
            true, null))
        _columnsAlbumPlaybackStats.put("updatedAt", TableColumn("updatedAt", 0, 1, "INTEGER", true,
            null))
        val _foreignKeysAlbumPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _indicesAlbumPlaybackStats: MutableSet<Nothing> = LinkedHashSet()
        val _infoAlbumPlaybackStats: TableSchema = TableSchema("AlbumPlaybackStats",
            _columnsAlbumPlaybackStats, _foreignKeysAlbumPlaybackStats, _indicesAlbumPlaybackStats)
        val _existingAlbumPlaybackStats: TableSchema = TableSchemaReader.read("AlbumPlaybackStats",
            connection)
        if (!_infoAlbumPlaybackStats.equals(_existingAlbumPlaybackStats)) {
          return SchemaCheckResult(false,
              "AlbumPlaybackStats(com.example.LyricBox.AlbumPlaybackStats).\n Expected:\n${_infoAlbumPlaybackStats}\n Found:\n${_existingAlbumPlaybackStats}")
        }
        // Reached only when all seven tables matched.
        return SchemaCheckResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun createInvalidationTracker(): TableObserver {
    // No shadow tables or views are declared, so both maps stay empty. The observer watches the
    // seven tables by name.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return TableObserver(this, _shadowTablesMap, _viewTables, "DailyPlaybackStats",
        "DailySongPlaybackStats", "DailyArtistPlaybackStats", "DailyAlbumPlaybackStats",
        "SongPlaybackStats", "ArtistPlaybackStats", "AlbumPlaybackStats")
  }

  public override fun clearAllTables() {
    // Must list the same seven tables as createAllTables, or a table that is left out keeps its
    // rows.
    super.performClear(false, "DailyPlaybackStats", "DailySongPlaybackStats",
        "DailyArtistPlaybackStats", "DailyAlbumPlaybackStats", "SongPlaybackStats",
        "ArtistPlaybackStats", "AlbumPlaybackStats")
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Converters are keyed by the DAO class that needs them. The list comes from the DAO
    // implementation itself.
    _typeConvertersMap.put(PlaybackStatsDao::class, PlaybackStatsDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so this set stays empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out Any?>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out Any?>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out Any?>, Any?>):
      List<SchemaMigration> {
    // Always empty, so any schema change past version 3 needs a manually supplied migration.
    val migrations: MutableList<SchemaMigration> = mutableListOf()
    return migrations
  }

  /**
   * Every call returns the same lazily created DAO.
   */
  public override fun playbackStatsDao(): PlaybackStatsDao = _playbackStatsDao.value
}
