/*
 * Stores and reads playback statistics for seven Room entity types. Each table has one upsert
 * adapter, and each read prepares SQL, binds its arguments, steps through the rows and builds
 * entities column by column. Every write runs its adapter inside performSuspending on a writable
 * connection within a transaction. Every read runs on a read-only connection without one, so all
 * calls must come from a coroutine. An upsert overwrites the stored columns with the entity's
 * values and never adds to them, so the caller must pass totals that are already accumulated.
 * Reads come in three shapes: one row by key or null, an inclusive range in a stated order, or a
 * list ranked by totalDurationMs and cut by a caller-given limit.
 */
package com.example.LyricBox

import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Reads and writes seven statistics tables. Four hold one row per date plus a second key, and
 * three hold all-time totals keyed by song, artist or album. Every statement obtained from
 * _connection.prepare is closed in a finally block before its block returns.
 */
@Suppress("UNCHECKED_CAST")
public class PlaybackStatsDao_Impl(
  private val __db: RoomDatabase,
) : PlaybackStatsDao {
  /**
   * Upsert adapter for the per-date totals table. It pairs an INSERT with an UPDATE whose WHERE
   * clause matches on date alone. When the insert hits a uniqueness conflict, the adapter falls
   * back to the update, which rewrites the row holding that date with all three entity values.
   */
  private val dailyPlaybackStatsAdapter: EntityUpsertAdapter<DailyPlaybackStats> = EntityUpsertAdapter(object : EntityInsertAdapter<DailyPlaybackStats>() {
    // Columns are named explicitly, so the bind calls below must follow this list position by
    // position: date at 1, totalDurationMs at 2 and updatedAt at 3.
    public override fun createQuery(): String =
        "INSERT INTO `DailyPlaybackStats` (`date`,`totalDurationMs`,`updatedAt`) VALUES (?,?,?)"

    // SQLiteStatement positions start at 1. If two bindLong calls were swapped, the code would
    // still compile but would store the duration and the timestamp in each other's columns.
    public override fun bind(statement: SQLiteStatement, entity: DailyPlaybackStats) {
      statement.bindText(1, entity.date)
      statement.bindLong(2, entity.totalDurationMs)
      statement.bindLong(3, entity.updatedAt)
    }
  }, object : EntityDeleteOrUpdateAdapter<DailyPlaybackStats>() {
    // The key column appears twice. In SET it is rewritten with its own value, and in WHERE it
    // selects the row to change. Both receive entity.date, so the row stays under the same date.
    public override fun createQuery(): String =
        "UPDATE `DailyPlaybackStats` SET `date` = ?,`totalDurationMs` = ?,`updatedAt` = ? WHERE `date` = ?"

    public override fun bind(statement: SQLiteStatement, entity: DailyPlaybackStats) {
      statement.bindText(1, entity.date)
      statement.bindLong(2, entity.totalDurationMs)
      statement.bindLong(3, entity.updatedAt)
      // The fourth placeholder is the WHERE date. It carries the same value as position 1, so the
      // update changes the existing row in place and never moves it to another date.
      statement.bindText(4, entity.date)
    }
  })

  /**
   * Per-date, per-song rows, located by the pair of date and songKey. Title, artist and album are
   * stored beside the key, so each update overwrites them with whatever the entity carries.
   */
  private val dailySongPlaybackStatsAdapter: EntityUpsertAdapter<DailySongPlaybackStats> = EntityUpsertAdapter(object : EntityInsertAdapter<DailySongPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `DailySongPlaybackStats` (`date`,`songKey`,`title`,`artist`,`album`,`totalDurationMs`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)"

    // Eight values in INSERT column order. The five text columns go through bindText, and the
    // duration and the two timestamps go through bindLong.
    public override fun bind(statement: SQLiteStatement, entity: DailySongPlaybackStats) {
      statement.bindText(1, entity.date)
      statement.bindText(2, entity.songKey)
      statement.bindText(3, entity.title)
      statement.bindText(4, entity.artist)
      statement.bindText(5, entity.album)
      statement.bindLong(6, entity.totalDurationMs)
      statement.bindLong(7, entity.lastPlayedAt)
      statement.bindLong(8, entity.updatedAt)
    }
  }, object : EntityDeleteOrUpdateAdapter<DailySongPlaybackStats>() {
    // WHERE needs both date and songKey. The same songKey on two different dates therefore stays
    // as two rows, and an update touches only the one for the entity's date.
    public override fun createQuery(): String =
        "UPDATE `DailySongPlaybackStats` SET `date` = ?,`songKey` = ?,`title` = ?,`artist` = ?,`album` = ?,`totalDurationMs` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `date` = ? AND `songKey` = ?"

    // The SET values take positions 1 to 8. The key pair follows at 9 and 10, in the same order
    // the WHERE clause names them.
    public override fun bind(statement: SQLiteStatement, entity: DailySongPlaybackStats) {
      statement.bindText(1, entity.date)
      statement.bindText(2, entity.songKey)
      statement.bindText(3, entity.title)
      statement.bindText(4, entity.artist)
      statement.bindText(5, entity.album)
      statement.bindLong(6, entity.totalDurationMs)
      statement.bindLong(7, entity.lastPlayedAt)
      statement.bindLong(8, entity.updatedAt)
      // Positions 9 and 10 feed WHERE `date` = ? AND `songKey` = ?. Reversing these two binds
      // would compare the date against songKey and match no row.
      statement.bindText(9, entity.date)
      statement.bindText(10, entity.songKey)
    }
  })

  /**
   * Per-date artist rows, located by date and artistName. The name string itself is the key, so
   * two different spellings of one artist become two separate rows.
   */
  private val dailyArtistPlaybackStatsAdapter: EntityUpsertAdapter<DailyArtistPlaybackStats> = EntityUpsertAdapter(object :
      EntityInsertAdapter<DailyArtistPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `DailyArtistPlaybackStats` (`date`,`artistName`,`totalDurationMs`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?)"

    // Five values: date, then artistName, then three longs for the duration, the last play time
    // and the update time.
    public override fun bind(statement: SQLiteStatement, entity: DailyArtistPlaybackStats) {
      statement.bindText(1, entity.date)
      statement.bindText(2, entity.artistName)
      statement.bindLong(3, entity.totalDurationMs)
      statement.bindLong(4, entity.lastPlayedAt)
      statement.bindLong(5, entity.updatedAt)
    }
  }, object : EntityDeleteOrUpdateAdapter<DailyArtistPlaybackStats>() {
    // The compound WHERE on date and artistName is bound at positions 6 and 7, after the five SET
    // values.
    public override fun createQuery(): String =
        "UPDATE `DailyArtistPlaybackStats` SET `date` = ?,`artistName` = ?,`totalDurationMs` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `date` = ? AND `artistName` = ?"

    public override fun bind(statement: SQLiteStatement, entity: DailyArtistPlaybackStats) {
      statement.bindText(1, entity.date)
      statement.bindText(2, entity.artistName)
      statement.bindLong(3, entity.totalDurationMs)
      statement.bindLong(4, entity.lastPlayedAt)
      statement.bindLong(5, entity.updatedAt)
      statement.bindText(6, entity.date)
      statement.bindText(7, entity.artistName)
    }
  })

  /**
   * Per-date album rows, located by date and albumKey. albumName and artistName are plain data
   * columns, so an update may change them without changing which row it hits.
   */
  private val dailyAlbumPlaybackStatsAdapter: EntityUpsertAdapter<DailyAlbumPlaybackStats> = EntityUpsertAdapter(object :
      EntityInsertAdapter<DailyAlbumPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `DailyAlbumPlaybackStats` (`date`,`albumKey`,`albumName`,`artistName`,`totalDurationMs`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

    // Seven values bound in the column order of the INSERT above: two key strings, two name
    // strings, then three longs.
    public override fun bind(statement: SQLiteStatement, entity: DailyAlbumPlaybackStats) {
      statement.bindText(1, entity.date)
      statement.bindText(2, entity.albumKey)
      statement.bindText(3, entity.albumName)
      statement.bindText(4, entity.artistName)
      statement.bindLong(5, entity.totalDurationMs)
      statement.bindLong(6, entity.lastPlayedAt)
      statement.bindLong(7, entity.updatedAt)
    }
  }, object : EntityDeleteOrUpdateAdapter<DailyAlbumPlaybackStats>() {
    // Only date and albumKey locate the row. An entity whose albumKey differs but whose albumName
    // is the same does not update this row.
    public override fun createQuery(): String =
        "UPDATE `DailyAlbumPlaybackStats` SET `date` = ?,`albumKey` = ?,`albumName` = ?,`artistName` = ?,`totalDurationMs` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `date` = ? AND `albumKey` = ?"

    public override fun bind(statement: SQLiteStatement, entity: DailyAlbumPlaybackStats) {
      statement.bindText(1, entity.date)
      statement.bindText(2, entity.albumKey)
      statement.bindText(3, entity.albumName)
      statement.bindText(4, entity.artistName)
      statement.bindLong(5, entity.totalDurationMs)
      statement.bindLong(6, entity.lastPlayedAt)
      statement.bindLong(7, entity.updatedAt)
      // Positions 8 and 9 repeat the key pair for the WHERE clause, in date-then-albumKey order.
      statement.bindText(8, entity.date)
      statement.bindText(9, entity.albumKey)
    }
  })

  /**
   * All-time song totals keyed by songKey alone. Unlike the per-date song rows, these also carry
   * playCount.
   */
  private val songPlaybackStatsAdapter: EntityUpsertAdapter<SongPlaybackStats> = EntityUpsertAdapter(object : EntityInsertAdapter<SongPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `SongPlaybackStats` (`songKey`,`title`,`artist`,`album`,`totalDurationMs`,`playCount`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)"

    // playCount is an Int on the entity and is widened to Long for bindLong. The read methods
    // narrow it back with toInt.
    public override fun bind(statement: SQLiteStatement, entity: SongPlaybackStats) {
      statement.bindText(1, entity.songKey)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.artist)
      statement.bindText(4, entity.album)
      statement.bindLong(5, entity.totalDurationMs)
      statement.bindLong(6, entity.playCount.toLong())
      statement.bindLong(7, entity.lastPlayedAt)
      statement.bindLong(8, entity.updatedAt)
    }
  }, object : EntityDeleteOrUpdateAdapter<SongPlaybackStats>() {
    // The update matches on songKey only, so this table keeps one running row per song across all
    // dates. No SQL in this class adds to stored values, so the entity must already hold the new
    // running totals.
    public override fun createQuery(): String =
        "UPDATE `SongPlaybackStats` SET `songKey` = ?,`title` = ?,`artist` = ?,`album` = ?,`totalDurationMs` = ?,`playCount` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `songKey` = ?"

    public override fun bind(statement: SQLiteStatement, entity: SongPlaybackStats) {
      statement.bindText(1, entity.songKey)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.artist)
      statement.bindText(4, entity.album)
      statement.bindLong(5, entity.totalDurationMs)
      statement.bindLong(6, entity.playCount.toLong())
      statement.bindLong(7, entity.lastPlayedAt)
      statement.bindLong(8, entity.updatedAt)
      // Position 9 is the WHERE songKey. It equals the SET value at position 1, so the key itself
      // is never changed by an update.
      statement.bindText(9, entity.songKey)
    }
  })

  /**
   * All-time artist totals keyed by artistName. Each row holds the duration, playCount and two
   * timestamps.
   */
  private val artistPlaybackStatsAdapter: EntityUpsertAdapter<ArtistPlaybackStats> = EntityUpsertAdapter(object : EntityInsertAdapter<ArtistPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `ArtistPlaybackStats` (`artistName`,`totalDurationMs`,`playCount`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?)"

    // playCount is widened to Long at position 3, between the duration and the last play time.
    public override fun bind(statement: SQLiteStatement, entity: ArtistPlaybackStats) {
      statement.bindText(1, entity.artistName)
      statement.bindLong(2, entity.totalDurationMs)
      statement.bindLong(3, entity.playCount.toLong())
      statement.bindLong(4, entity.lastPlayedAt)
      statement.bindLong(5, entity.updatedAt)
    }
  }, object : EntityDeleteOrUpdateAdapter<ArtistPlaybackStats>() {
    // The row is chosen by artistName alone, bound at position 6.
    public override fun createQuery(): String =
        "UPDATE `ArtistPlaybackStats` SET `artistName` = ?,`totalDurationMs` = ?,`playCount` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `artistName` = ?"

    public override fun bind(statement: SQLiteStatement, entity: ArtistPlaybackStats) {
      statement.bindText(1, entity.artistName)
      statement.bindLong(2, entity.totalDurationMs)
      statement.bindLong(3, entity.playCount.toLong())
      statement.bindLong(4, entity.lastPlayedAt)
      statement.bindLong(5, entity.updatedAt)
      statement.bindText(6, entity.artistName)
    }
  })

  /**
   * All-time album totals keyed by albumKey. artistName here is stored data and not part of the
   * key.
   */
  private val albumPlaybackStatsAdapter: EntityUpsertAdapter<AlbumPlaybackStats> = EntityUpsertAdapter(object : EntityInsertAdapter<AlbumPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `AlbumPlaybackStats` (`albumKey`,`albumName`,`artistName`,`totalDurationMs`,`playCount`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

    // Seven values in INSERT column order, with playCount widened to Long at position 5.
    public override fun bind(statement: SQLiteStatement, entity: AlbumPlaybackStats) {
      statement.bindText(1, entity.albumKey)
      statement.bindText(2, entity.albumName)
      statement.bindText(3, entity.artistName)
      statement.bindLong(4, entity.totalDurationMs)
      statement.bindLong(5, entity.playCount.toLong())
      statement.bindLong(6, entity.lastPlayedAt)
      statement.bindLong(7, entity.updatedAt)
    }
  }, object : EntityDeleteOrUpdateAdapter<AlbumPlaybackStats>() {
    // The row is chosen by albumKey at position 8.
    public override fun createQuery(): String =
        "UPDATE `AlbumPlaybackStats` SET `albumKey` = ?,`albumName` = ?,`artistName` = ?,`totalDurationMs` = ?,`playCount` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `albumKey` = ?"

    public override fun bind(statement: SQLiteStatement, entity: AlbumPlaybackStats) {
      statement.bindText(1, entity.albumKey)
      statement.bindText(2, entity.albumName)
      statement.bindText(3, entity.artistName)
      statement.bindLong(4, entity.totalDurationMs)
      statement.bindLong(5, entity.playCount.toLong())
      statement.bindLong(6, entity.lastPlayedAt)
      statement.bindLong(7, entity.updatedAt)
      statement.bindText(8, entity.albumKey)
    }
  })

  /**
   * Every write method here passes false, true to performSuspending, and every read passes true, false. A new
   * method should follow the pattern of its kind.
   */
  override suspend fun upsertDaily(item: DailyPlaybackStats) {
    // Runs the upsert inside a transaction on a writable connection, so the insert attempt and any
    // fallback update commit or fail as one unit.
    performSuspending(__db, false, true) { _connection ->
      dailyPlaybackStatsAdapter.upsert(_connection, item)
    }
  }

  /**
   * Writes one per-date song row. The per-date totals, artist and album rows and the all-time rows
   * each go through their own method, and each call opens its own performSuspending block, so
   * keeping the tables in step is left to the caller.
   */
  override suspend fun upsertDailySong(item: DailySongPlaybackStats) {
    performSuspending(__db, false, true) { _connection ->
      dailySongPlaybackStatsAdapter.upsert(_connection, item)
    }
  }

  /**
   * Upserts one per-date artist row, located by the entity's date and artistName.
   */
  override suspend fun upsertDailyArtist(item: DailyArtistPlaybackStats) {
    performSuspending(__db, false, true) { _connection ->
      dailyArtistPlaybackStatsAdapter.upsert(_connection, item)
    }
  }

  /**
   * Upserts one per-date album row, located by the entity's date and albumKey.
   */
  override suspend fun upsertDailyAlbum(item: DailyAlbumPlaybackStats) {
    performSuspending(__db, false, true) { _connection ->
      dailyAlbumPlaybackStatsAdapter.upsert(_connection, item)
    }
  }

  /**
   * Upserts the all-time row for one songKey, replacing its stored totals and playCount with the
   * entity's values.
   */
  override suspend fun upsertSong(item: SongPlaybackStats) {
    performSuspending(__db, false, true) { _connection ->
      songPlaybackStatsAdapter.upsert(_connection, item)
    }
  }

  /**
   * Upserts the all-time row for one artistName, replacing its stored totals.
   */
  override suspend fun upsertArtist(item: ArtistPlaybackStats) {
    performSuspending(__db, false, true) { _connection ->
      artistPlaybackStatsAdapter.upsert(_connection, item)
    }
  }

  /**
   * Upserts the all-time row for one albumKey, replacing its stored totals and names.
   */
  override suspend fun upsertAlbum(item: AlbumPlaybackStats) {
    performSuspending(__db, false, true) { _connection ->
      albumPlaybackStatsAdapter.upsert(_connection, item)
    }
  }

  /**
   * Reads the per-date total for one exact date string, or null when no row matches. LIMIT 1 makes
   * the query stop after the first hit.
   */
  override suspend fun getDailyByDate(date: String): DailyPlaybackStats? = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM DailyPlaybackStats WHERE date = ? LIMIT 1"
    // Prepared from the connection that performSuspending hands to this block. The statement must
    // not be kept or used after the block returns.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, date)
      // Column indexes are looked up by name once, before stepping, so the column order of SELECT
      // * does not matter. A column missing from the result throws instead of reading the wrong
      // position.
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: DailyPlaybackStats?
      if (_stmt.step()) {
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = DailyPlaybackStats(
          date = _tmpDate,
          totalDurationMs = _tmpTotalDurationMs,
          updatedAt = _tmpUpdatedAt,
        )
      } else {
        // step() returned false, so no row has this date. The caller gets null, not an empty
        // entity.
        _result = null
      }
      // The last expression of the lambda is the value that performSuspending returns to the
      // caller.
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads one song's row for one date. Both arguments must equal the stored strings for a row to
   * come back; otherwise the result is null.
   */
  override suspend fun getDailySongByKey(date: String, songKey: String): DailySongPlaybackStats? =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailySongPlaybackStats WHERE date = ? AND songKey = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Arguments follow the placeholder order: date at 1 and songKey at 2.
      _stmt.bindText(1, date)
      _stmt.bindText(2, songKey)
      // All eight column indexes are resolved before step(), so each one is found once even though
      // at most one row is read.
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfSongKey: Int = getColumnIndexOrThrow(_stmt, "songKey")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
      val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: DailySongPlaybackStats?
      if (_stmt.step()) {
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpSongKey: String
        _tmpSongKey = _stmt.getText(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.getText(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = DailySongPlaybackStats(
          date = _tmpDate,
          songKey = _tmpSongKey,
          title = _tmpTitle,
          artist = _tmpArtist,
          album = _tmpAlbum,
          totalDurationMs = _tmpTotalDurationMs,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
      } else {
        // No row for this date and song, so the result is null.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns per-date totals whose date lies between startDate and endDate, inclusive at both ends,
   * oldest first. BETWEEN compares text, so the range follows the sort order of the stored
   * strings. If startDate sorts after endDate, no row satisfies the clause and the list is empty.
   */
  override suspend fun getDailyStatsInRange(startDate: String, endDate: String):
      List<DailyPlaybackStats> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyPlaybackStats WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // _argIndex only tracks the placeholder position: 1 for the lower bound and 2 for the upper.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindText(_argIndex, endDate)
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      // The list starts empty, so a range with no matching rows returns an empty list rather than
      // null.
      val _result: MutableList<DailyPlaybackStats> = mutableListOf()
      // Each step() moves to the next row and returns false after the last one, which ends the
      // loop. Rows are appended in the ORDER BY date ASC order, so the list keeps that order.
      while (_stmt.step()) {
        val _item: DailyPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = DailyPlaybackStats(
          date = _tmpDate,
          totalDurationMs = _tmpTotalDurationMs,
          updatedAt = _tmpUpdatedAt,
        )
        // Each row becomes its own new entity, so the list holds one element per matched row.
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads one artist's row for one date by exact date and artistName, or null when either string
   * does not match.
   */
  override suspend fun getDailyArtistByName(date: String, artistName: String):
      DailyArtistPlaybackStats? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyArtistPlaybackStats WHERE date = ? AND artistName = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, date)
      _argIndex = 2
      _stmt.bindText(_argIndex, artistName)
      // Five indexes for the five columns that the per-date artist entity needs.
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: DailyArtistPlaybackStats?
      if (_stmt.step()) {
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = DailyArtistPlaybackStats(
          date = _tmpDate,
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
      } else {
        // No artist row for this date, so the result is null.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns per-date artist rows in the inclusive date range, ordered by date only. Rows for
   * several artists on the same date come back in an order the query does not fix.
   */
  override suspend fun getDailyArtistsInRange(startDate: String, endDate: String):
      List<DailyArtistPlaybackStats> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyArtistPlaybackStats WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindText(_argIndex, endDate)
      // Indexes are resolved once and then reused for every row in the loop.
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<DailyArtistPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: DailyArtistPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = DailyArtistPlaybackStats(
          date = _tmpDate,
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        // One entity per row. An artist heard on three dates inside the range therefore appears
        // three times in the list.
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns one row per song per date in the inclusive range, ordered by date. Totals for one song
   * across the range must be summed by the caller over the rows that share its songKey.
   */
  override suspend fun getDailySongsInRange(startDate: String, endDate: String):
      List<DailySongPlaybackStats> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailySongPlaybackStats WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindText(_argIndex, endDate)
      // Eight column indexes, one per field of the per-date song entity, resolved before the loop.
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfSongKey: Int = getColumnIndexOrThrow(_stmt, "songKey")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
      val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<DailySongPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: DailySongPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpSongKey: String
        _tmpSongKey = _stmt.getText(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.getText(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = DailySongPlaybackStats(
          date = _tmpDate,
          songKey = _tmpSongKey,
          title = _tmpTitle,
          artist = _tmpArtist,
          album = _tmpAlbum,
          totalDurationMs = _tmpTotalDurationMs,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        // Rows are appended as stepped, keeping ascending date order. Ties within one date keep
        // whatever order SQLite yields.
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads one album's row for one date by exact date and albumKey, or null on no match.
   */
  override suspend fun getDailyAlbumByKey(date: String, albumKey: String): DailyAlbumPlaybackStats?
      = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyAlbumPlaybackStats WHERE date = ? AND albumKey = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, date)
      _argIndex = 2
      _stmt.bindText(_argIndex, albumKey)
      // Seven indexes. albumName and artistName are read as data, but only albumKey and date took
      // part in the match.
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfAlbumKey: Int = getColumnIndexOrThrow(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: DailyAlbumPlaybackStats?
      if (_stmt.step()) {
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.getText(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = DailyAlbumPlaybackStats(
          date = _tmpDate,
          albumKey = _tmpAlbumKey,
          albumName = _tmpAlbumName,
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
      } else {
        // No matching album row for this date, so the result is null.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns per-date album rows in the inclusive range, oldest date first. Several albums on one
   * date appear in no fixed order among themselves.
   */
  override suspend fun getDailyAlbumsInRange(startDate: String, endDate: String):
      List<DailyAlbumPlaybackStats> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyAlbumPlaybackStats WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindText(_argIndex, endDate)
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfAlbumKey: Int = getColumnIndexOrThrow(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<DailyAlbumPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: DailyAlbumPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.getText(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = DailyAlbumPlaybackStats(
          date = _tmpDate,
          albumKey = _tmpAlbumKey,
          albumName = _tmpAlbumName,
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        // Each stepped row becomes one entity, in the order SQLite returned it.
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Ranks songs by all-time totalDurationMs, highest first, and keeps the first limit rows.
   * playCount does not affect the order, and songs with equal durations have no fixed order. A
   * limit of 0 yields an empty list, and in SQLite a negative limit removes the cap.
   */
  override suspend fun getTopSongs(limit: Int): List<SongPlaybackStats> = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM SongPlaybackStats ORDER BY totalDurationMs DESC LIMIT ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The limit is bound as a parameter and widened from Int to Long. It is not spliced into the
      // SQL text.
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfSongKey: Int = getColumnIndexOrThrow(_stmt, "songKey")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
      val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<SongPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: SongPlaybackStats
        val _tmpSongKey: String
        _tmpSongKey = _stmt.getText(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.getText(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        // playCount is read as a Long and narrowed to Int. A stored value beyond the Int range
        // would keep only its low 32 bits.
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = SongPlaybackStats(
          songKey = _tmpSongKey,
          title = _tmpTitle,
          artist = _tmpArtist,
          album = _tmpAlbum,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        // The list keeps the descending-duration order, so index 0 holds the song with the largest
        // total.
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Ranks artists by all-time totalDurationMs, highest first, cut at limit. For example, with
   * limit 2 and totals of 900000, 500000 and 300000 ms, only the first two rows come back.
   */
  override suspend fun getTopArtists(limit: Int): List<ArtistPlaybackStats> = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM ArtistPlaybackStats ORDER BY totalDurationMs DESC LIMIT ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<ArtistPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: ArtistPlaybackStats
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        // The same Long-to-Int narrowing as for songs. playCount is only read here, not used for
        // ranking.
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = ArtistPlaybackStats(
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Ranks albums by all-time totalDurationMs, highest first, cut at limit. The ranking is per
   * albumKey, not per album name.
   */
  override suspend fun getTopAlbums(limit: Int): List<AlbumPlaybackStats> = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM AlbumPlaybackStats ORDER BY totalDurationMs DESC LIMIT ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfAlbumKey: Int = getColumnIndexOrThrow(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<AlbumPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: AlbumPlaybackStats
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.getText(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        // playCount is narrowed from the stored Long to the entity's Int.
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = AlbumPlaybackStats(
          albumKey = _tmpAlbumKey,
          albumName = _tmpAlbumName,
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Filters all-time song rows by lastPlayedAt inside startMs..endMs, inclusive, then sorts by the
   * all-time totalDurationMs. A song with 600000 ms in total ranks above one with 120000 ms,
   * however little of either was played in the window. Only the latest play time is compared, so a
   * song played inside the window and again after endMs is left out.
   */
  override suspend fun getSongsTouchedInRange(startMs: Long, endMs: Long): List<SongPlaybackStats> =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM SongPlaybackStats WHERE lastPlayedAt BETWEEN ? AND ? ORDER BY totalDurationMs DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Both bounds are bound as longs. startMs and endMs must use the same units as the
      // lastPlayedAt values that the upserts wrote.
      _stmt.bindLong(_argIndex, startMs)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endMs)
      val _columnIndexOfSongKey: Int = getColumnIndexOrThrow(_stmt, "songKey")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
      val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<SongPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: SongPlaybackStats
        val _tmpSongKey: String
        _tmpSongKey = _stmt.getText(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.getText(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = SongPlaybackStats(
          songKey = _tmpSongKey,
          title = _tmpTitle,
          artist = _tmpArtist,
          album = _tmpAlbum,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        // Rows are appended in descending all-time duration order, with no limit applied.
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Finds artists whose latest play time falls in startMs..endMs, inclusive, sorted by all-time
   * duration. Their totals cover all time, not the window.
   */
  override suspend fun getArtistsTouchedInRange(startMs: Long, endMs: Long):
      List<ArtistPlaybackStats> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM ArtistPlaybackStats WHERE lastPlayedAt BETWEEN ? AND ? ORDER BY totalDurationMs DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startMs)
      _argIndex = 2
      // The upper bound goes to position 2. BETWEEN with startMs greater than endMs matches
      // nothing and returns an empty list.
      _stmt.bindLong(_argIndex, endMs)
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<ArtistPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: ArtistPlaybackStats
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = ArtistPlaybackStats(
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Finds albums whose latest play time falls in startMs..endMs, inclusive, sorted by all-time
   * duration, highest first.
   */
  override suspend fun getAlbumsTouchedInRange(startMs: Long, endMs: Long): List<AlbumPlaybackStats>
      = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM AlbumPlaybackStats WHERE lastPlayedAt BETWEEN ? AND ? ORDER BY totalDurationMs DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startMs)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endMs)
      val _columnIndexOfAlbumKey: Int = getColumnIndexOrThrow(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<AlbumPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: AlbumPlaybackStats
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.getText(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = AlbumPlaybackStats(
          albumKey = _tmpAlbumKey,
          albumName = _tmpAlbumName,
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
        // Each entity holds the album's all-time totals. Nothing in this query restricts the
        // durations to the window.
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads the all-time row for one exact songKey, or null when none is stored.
   */
  override suspend fun getSongByKey(songKey: String): SongPlaybackStats? = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM SongPlaybackStats WHERE songKey = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, songKey)
      val _columnIndexOfSongKey: Int = getColumnIndexOrThrow(_stmt, "songKey")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
      val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: SongPlaybackStats?
      if (_stmt.step()) {
        val _tmpSongKey: String
        _tmpSongKey = _stmt.getText(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.getText(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.getText(_columnIndexOfAlbum)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        // The Long-to-Int narrowing of playCount, as in the ranked reads.
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = SongPlaybackStats(
          songKey = _tmpSongKey,
          title = _tmpTitle,
          artist = _tmpArtist,
          album = _tmpAlbum,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
      } else {
        // No all-time row for this songKey, so the result is null.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads the all-time row for one exact artistName, or null when none is stored.
   */
  override suspend fun getArtistByName(artistName: String): ArtistPlaybackStats? = performSuspending(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM ArtistPlaybackStats WHERE artistName = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, artistName)
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: ArtistPlaybackStats?
      if (_stmt.step()) {
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = ArtistPlaybackStats(
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
      } else {
        // No stored artist row under this name, so the result is null.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads the all-time row for one exact albumKey, or null when none is stored.
   */
  override suspend fun getAlbumByKey(albumKey: String): AlbumPlaybackStats? = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM AlbumPlaybackStats WHERE albumKey = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, albumKey)
      val _columnIndexOfAlbumKey: Int = getColumnIndexOrThrow(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = getColumnIndexOrThrow(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = getColumnIndexOrThrow(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: AlbumPlaybackStats?
      if (_stmt.step()) {
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.getText(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.getText(_columnIndexOfArtistName)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        _tmpPlayCount = _stmt.getLong(_columnIndexOfPlayCount).toInt()
        val _tmpLastPlayedAt: Long
        _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result = AlbumPlaybackStats(
          albumKey = _tmpAlbumKey,
          albumName = _tmpAlbumName,
          artistName = _tmpArtistName,
          totalDurationMs = _tmpTotalDurationMs,
          playCount = _tmpPlayCount,
          lastPlayedAt = _tmpLastPlayedAt,
          updatedAt = _tmpUpdatedAt,
        )
      } else {
        // No stored album row under this key, so the result is null.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads only the duration column for one date, without building an entity.
   */
  override suspend fun getDailyTotalDurationMs(date: String): Long? = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT totalDurationMs FROM DailyPlaybackStats WHERE date = ? LIMIT 1"
    // A single column is selected, so the code reads it at index 0 and skips the by-name lookup
    // used by the SELECT * queries.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, date)
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns per-date totals newest first, by date string, capped at limit. The order is the
   * reverse of the range queries, so a caller that wants oldest-first must reverse the list.
   */
  override suspend fun getRecentDailyStats(limit: Int): List<DailyPlaybackStats> =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyPlaybackStats ORDER BY date DESC LIMIT ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // With limit 7 and ten stored dates, the seven dates that sort highest come back. With limit
      // 0 the list is empty.
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<DailyPlaybackStats> = mutableListOf()
      while (_stmt.step()) {
        val _item: DailyPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.getText(_columnIndexOfDate)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _item = DailyPlaybackStats(
          date = _tmpDate,
          totalDurationMs = _tmpTotalDurationMs,
          updatedAt = _tmpUpdatedAt,
        )
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Groups the per-date rows by the first seven characters of date and returns each distinct
   * prefix once, highest-sorting first. Two date strings that share their first seven characters
   * yield a single key.
   */
  override suspend fun getAvailableMonthKeys(): List<String> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT substr(date, 1, 7) AS monthKey FROM DailyPlaybackStats GROUP BY monthKey ORDER BY monthKey DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        // Column 0 is the single monthKey column. GROUP BY yields one row per distinct prefix, so
        // the list holds no duplicates.
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The companion exposes the type-converter classes this DAO needs.
   */
  public companion object {
    /**
     * The list is empty because every column is bound and read as plain text or long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
