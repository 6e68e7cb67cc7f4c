package com.example.LyricBox

import kotlin.reflect.KClass
import unnamed.H0
import unnamed.eu0
import unnamed.fu0
import unnamed.gu0
import unnamed.v
import unnamed.xd3
import unnamed.zc3

/**
 * Reads and writes seven statistics tables. Four hold one row per date plus a second key, and
 * three hold all-time totals keyed by song, artist or album. Every statement obtained from
 * _connection.I is closed in a finally block before its block returns.
 */
@Suppress("UNCHECKED_CAST")
public class PlaybackStatsDao_Impl(
  private val __db: zc3,
) : PlaybackStatsDao {
  /**
   * The INSERT and UPDATE passed together here must name the same columns. The UPDATE matches rows
   * on date alone, so date is this table's only key as far as these statements go.
   */
  private val dailyPlaybackStatsAdapter: gu0<DailyPlaybackStats> = gu0(object : fu0<DailyPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `DailyPlaybackStats` (`date`,`totalDurationMs`,`updatedAt`) VALUES (?,?,?)"

    // Bind positions follow the placeholder order in createQuery: 1 is date, 2 is totalDurationMs,
    // 3 is updatedAt. If the column list is reordered without reordering these calls, values land
    // in the wrong columns with no error wherever the types happen to match.
    public override fun bind(statement: xd3, entity: DailyPlaybackStats) {
      statement.p(1, entity.date)
      statement.a(2, entity.totalDurationMs)
      statement.a(3, entity.updatedAt)
    }
  }, object : eu0<DailyPlaybackStats>() {
    public override fun createQuery(): String =
        "UPDATE `DailyPlaybackStats` SET `date` = ?,`totalDurationMs` = ?,`updatedAt` = ? WHERE `date` = ?"

    // Four placeholders: three for SET and one for the WHERE clause.
    public override fun bind(statement: xd3, entity: DailyPlaybackStats) {
      statement.p(1, entity.date)
      statement.a(2, entity.totalDurationMs)
      statement.a(3, entity.updatedAt)
      // Position 4 feeds WHERE `date` = ?. SET also writes date, but with the same value it
      // matches on, so this statement never changes a row's key.
      statement.p(4, entity.date)
    }
  })

  /**
   * Rows are keyed by the pair (date, songKey), as the UPDATE's WHERE clause shows. One song can
   * have one row per date.
   */
  private val dailySongPlaybackStatsAdapter: gu0<DailySongPlaybackStats> = gu0(object : fu0<DailySongPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `DailySongPlaybackStats` (`date`,`songKey`,`title`,`artist`,`album`,`totalDurationMs`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)"

    public override fun bind(statement: xd3, entity: DailySongPlaybackStats) {
      statement.p(1, entity.date)
      statement.p(2, entity.songKey)
      statement.p(3, entity.title)
      statement.p(4, entity.artist)
      statement.p(5, entity.album)
      statement.a(6, entity.totalDurationMs)
      statement.a(7, entity.lastPlayedAt)
      statement.a(8, entity.updatedAt)
    }
  }, object : eu0<DailySongPlaybackStats>() {
    public override fun createQuery(): String =
        "UPDATE `DailySongPlaybackStats` SET `date` = ?,`songKey` = ?,`title` = ?,`artist` = ?,`album` = ?,`totalDurationMs` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `date` = ? AND `songKey` = ?"

    // Ten placeholders: the eight SET values, then the two key columns for the WHERE clause.
    public override fun bind(statement: xd3, entity: DailySongPlaybackStats) {
      statement.p(1, entity.date)
      statement.p(2, entity.songKey)
      statement.p(3, entity.title)
      statement.p(4, entity.artist)
      statement.p(5, entity.album)
      statement.a(6, entity.totalDurationMs)
      statement.a(7, entity.lastPlayedAt)
      statement.a(8, entity.updatedAt)
      // Positions 9 and 10 repeat date and songKey for the WHERE clause, in that order. Swapping
      // them would match no row.
      statement.p(9, entity.date)
      statement.p(10, entity.songKey)
    }
  })

  /**
   * Keyed by (date, artistName). The key is the name text itself, so two spellings of one artist
   * give two separate rows.
   */
  private val dailyArtistPlaybackStatsAdapter: gu0<DailyArtistPlaybackStats> = gu0(object :
      fu0<DailyArtistPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `DailyArtistPlaybackStats` (`date`,`artistName`,`totalDurationMs`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?)"

    public override fun bind(statement: xd3, entity: DailyArtistPlaybackStats) {
      statement.p(1, entity.date)
      statement.p(2, entity.artistName)
      statement.a(3, entity.totalDurationMs)
      statement.a(4, entity.lastPlayedAt)
      statement.a(5, entity.updatedAt)
    }
  }, object : eu0<DailyArtistPlaybackStats>() {
    public override fun createQuery(): String =
        "UPDATE `DailyArtistPlaybackStats` SET `date` = ?,`artistName` = ?,`totalDurationMs` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `date` = ? AND `artistName` = ?"

    public override fun bind(statement: xd3, entity: DailyArtistPlaybackStats) {
      statement.p(1, entity.date)
      statement.p(2, entity.artistName)
      statement.a(3, entity.totalDurationMs)
      statement.a(4, entity.lastPlayedAt)
      statement.a(5, entity.updatedAt)
      // Positions 6 and 7 repeat the key pair for the WHERE clause, date first.
      statement.p(6, entity.date)
      statement.p(7, entity.artistName)
    }
  })

  /**
   * Keyed by (date, albumKey). albumName and artistName are ordinary columns that the UPDATE
   * overwrites.
   */
  private val dailyAlbumPlaybackStatsAdapter: gu0<DailyAlbumPlaybackStats> = gu0(object :
      fu0<DailyAlbumPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `DailyAlbumPlaybackStats` (`date`,`albumKey`,`albumName`,`artistName`,`totalDurationMs`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

    public override fun bind(statement: xd3, entity: DailyAlbumPlaybackStats) {
      statement.p(1, entity.date)
      statement.p(2, entity.albumKey)
      statement.p(3, entity.albumName)
      statement.p(4, entity.artistName)
      statement.a(5, entity.totalDurationMs)
      statement.a(6, entity.lastPlayedAt)
      statement.a(7, entity.updatedAt)
    }
  }, object : eu0<DailyAlbumPlaybackStats>() {
    public override fun createQuery(): String =
        "UPDATE `DailyAlbumPlaybackStats` SET `date` = ?,`albumKey` = ?,`albumName` = ?,`artistName` = ?,`totalDurationMs` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `date` = ? AND `albumKey` = ?"

    public override fun bind(statement: xd3, entity: DailyAlbumPlaybackStats) {
      statement.p(1, entity.date)
      statement.p(2, entity.albumKey)
      statement.p(3, entity.albumName)
      statement.p(4, entity.artistName)
      statement.a(5, entity.totalDurationMs)
      statement.a(6, entity.lastPlayedAt)
      statement.a(7, entity.updatedAt)
      // Positions 8 and 9 repeat date and albumKey for the WHERE clause.
      statement.p(8, entity.date)
      statement.p(9, entity.albumKey)
    }
  })

  /**
   * All-time totals per song, keyed by songKey. Unlike the daily tables, this one also carries
   * playCount.
   */
  private val songPlaybackStatsAdapter: gu0<SongPlaybackStats> = gu0(object : fu0<SongPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `SongPlaybackStats` (`songKey`,`title`,`artist`,`album`,`totalDurationMs`,`playCount`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)"

    public override fun bind(statement: xd3, entity: SongPlaybackStats) {
      statement.p(1, entity.songKey)
      statement.p(2, entity.title)
      statement.p(3, entity.artist)
      statement.p(4, entity.album)
      statement.a(5, entity.totalDurationMs)
      // playCount is an Int in the entity but is bound as a Long. Reads narrow it back with toInt,
      // so values written from an Int always round-trip unchanged.
      statement.a(6, entity.playCount.toLong())
      statement.a(7, entity.lastPlayedAt)
      statement.a(8, entity.updatedAt)
    }
  }, object : eu0<SongPlaybackStats>() {
    public override fun createQuery(): String =
        "UPDATE `SongPlaybackStats` SET `songKey` = ?,`title` = ?,`artist` = ?,`album` = ?,`totalDurationMs` = ?,`playCount` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `songKey` = ?"

    public override fun bind(statement: xd3, entity: SongPlaybackStats) {
      statement.p(1, entity.songKey)
      statement.p(2, entity.title)
      statement.p(3, entity.artist)
      statement.p(4, entity.album)
      statement.a(5, entity.totalDurationMs)
      statement.a(6, entity.playCount.toLong())
      statement.a(7, entity.lastPlayedAt)
      statement.a(8, entity.updatedAt)
      // Position 9 is songKey again, for the WHERE clause.
      statement.p(9, entity.songKey)
    }
  })

  /**
   * All-time totals keyed by artistName text.
   */
  private val artistPlaybackStatsAdapter: gu0<ArtistPlaybackStats> = gu0(object : fu0<ArtistPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `ArtistPlaybackStats` (`artistName`,`totalDurationMs`,`playCount`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?)"

    public override fun bind(statement: xd3, entity: ArtistPlaybackStats) {
      statement.p(1, entity.artistName)
      statement.a(2, entity.totalDurationMs)
      statement.a(3, entity.playCount.toLong())
      statement.a(4, entity.lastPlayedAt)
      statement.a(5, entity.updatedAt)
    }
  }, object : eu0<ArtistPlaybackStats>() {
    public override fun createQuery(): String =
        "UPDATE `ArtistPlaybackStats` SET `artistName` = ?,`totalDurationMs` = ?,`playCount` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `artistName` = ?"

    public override fun bind(statement: xd3, entity: ArtistPlaybackStats) {
      statement.p(1, entity.artistName)
      statement.a(2, entity.totalDurationMs)
      statement.a(3, entity.playCount.toLong())
      statement.a(4, entity.lastPlayedAt)
      statement.a(5, entity.updatedAt)
      // Position 6 is artistName again, for the WHERE clause.
      statement.p(6, entity.artistName)
    }
  })

  /**
   * All-time totals keyed by albumKey.
   */
  private val albumPlaybackStatsAdapter: gu0<AlbumPlaybackStats> = gu0(object : fu0<AlbumPlaybackStats>() {
    public override fun createQuery(): String =
        "INSERT INTO `AlbumPlaybackStats` (`albumKey`,`albumName`,`artistName`,`totalDurationMs`,`playCount`,`lastPlayedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

    public override fun bind(statement: xd3, entity: AlbumPlaybackStats) {
      statement.p(1, entity.albumKey)
      statement.p(2, entity.albumName)
      statement.p(3, entity.artistName)
      statement.a(4, entity.totalDurationMs)
      statement.a(5, entity.playCount.toLong())
      statement.a(6, entity.lastPlayedAt)
      statement.a(7, entity.updatedAt)
    }
  }, object : eu0<AlbumPlaybackStats>() {
    public override fun createQuery(): String =
        "UPDATE `AlbumPlaybackStats` SET `albumKey` = ?,`albumName` = ?,`artistName` = ?,`totalDurationMs` = ?,`playCount` = ?,`lastPlayedAt` = ?,`updatedAt` = ? WHERE `albumKey` = ?"

    public override fun bind(statement: xd3, entity: AlbumPlaybackStats) {
      statement.p(1, entity.albumKey)
      statement.p(2, entity.albumName)
      statement.p(3, entity.artistName)
      statement.a(4, entity.totalDurationMs)
      statement.a(5, entity.playCount.toLong())
      statement.a(6, entity.lastPlayedAt)
      statement.a(7, entity.updatedAt)
      // Position 8 is albumKey again, for the WHERE clause.
      statement.p(8, entity.albumKey)
    }
  })

  /**
   * Every write method here passes false, true to H0, and every read passes true, false. A new
   * method should follow the pattern of its kind.
   */
  override suspend fun upsertDaily(item: DailyPlaybackStats) {
    H0(__db, false, true) { _connection ->
      dailyPlaybackStatsAdapter.a(_connection, item)
    }
  }

  override suspend fun upsertDailySong(item: DailySongPlaybackStats) {
    H0(__db, false, true) { _connection ->
      dailySongPlaybackStatsAdapter.a(_connection, item)
    }
  }

  override suspend fun upsertDailyArtist(item: DailyArtistPlaybackStats) {
    H0(__db, false, true) { _connection ->
      dailyArtistPlaybackStatsAdapter.a(_connection, item)
    }
  }

  override suspend fun upsertDailyAlbum(item: DailyAlbumPlaybackStats) {
    H0(__db, false, true) { _connection ->
      dailyAlbumPlaybackStatsAdapter.a(_connection, item)
    }
  }

  override suspend fun upsertSong(item: SongPlaybackStats) {
    H0(__db, false, true) { _connection ->
      songPlaybackStatsAdapter.a(_connection, item)
    }
  }

  override suspend fun upsertArtist(item: ArtistPlaybackStats) {
    H0(__db, false, true) { _connection ->
      artistPlaybackStatsAdapter.a(_connection, item)
    }
  }

  override suspend fun upsertAlbum(item: AlbumPlaybackStats) {
    H0(__db, false, true) { _connection ->
      albumPlaybackStatsAdapter.a(_connection, item)
    }
  }

  /**
   * Returns the row for date, or null when there is none. LIMIT 1 allows at most one row, so an if
   * is used here in place of the while loop the list queries use.
   */
  override suspend fun getDailyByDate(date: String): DailyPlaybackStats? = H0(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM DailyPlaybackStats WHERE date = ? LIMIT 1"
    val _stmt: xd3 = _connection.I(_sql)
    // Arguments are bound before any row is read. The finally below closes the statement even if
    // reading a column or building the entity throws.
    try {
      _stmt.p(1, date)
      // Each column index is resolved once, before the row is read, and then reused for every
      // field.
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: DailyPlaybackStats?
      if (_stmt.H()) {
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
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
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks up one (date, songKey) row. Returns null when that song has no row for that date.
   */
  override suspend fun getDailySongByKey(date: String, songKey: String): DailySongPlaybackStats? =
      H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailySongPlaybackStats WHERE date = ? AND songKey = ? LIMIT 1"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      _stmt.p(1, date)
      _stmt.p(2, songKey)
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfSongKey: Int = v(_stmt, "songKey")
      val _columnIndexOfTitle: Int = v(_stmt, "title")
      val _columnIndexOfArtist: Int = v(_stmt, "artist")
      val _columnIndexOfAlbum: Int = v(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: DailySongPlaybackStats?
      if (_stmt.H()) {
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
        val _tmpSongKey: String
        _tmpSongKey = _stmt.A(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.A(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.A(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.A(_columnIndexOfAlbum)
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
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Both ends of BETWEEN are inclusive, and date is compared as text, so the range is
   * chronological only if the date strings sort lexically. If startDate is greater than endDate,
   * nothing matches and an empty list comes back.
   */
  override suspend fun getDailyStatsInRange(startDate: String, endDate: String):
      List<DailyPlaybackStats> = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyPlaybackStats WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.p(_argIndex, startDate)
      _argIndex = 2
      _stmt.p(_argIndex, endDate)
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      // The list starts empty and is returned as is when no row matches, so callers never receive
      // null.
      val _result: MutableList<DailyPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: DailyPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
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
   * Looks up one (date, artistName) row. The match is on the exact stored name text.
   */
  override suspend fun getDailyArtistByName(date: String, artistName: String):
      DailyArtistPlaybackStats? = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyArtistPlaybackStats WHERE date = ? AND artistName = ? LIMIT 1"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.p(_argIndex, date)
      _argIndex = 2
      _stmt.p(_argIndex, artistName)
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: DailyArtistPlaybackStats?
      if (_stmt.H()) {
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Several rows can share one date, one per artist. ORDER BY sorts on date only, so the order of
   * artists within a day is not fixed.
   */
  override suspend fun getDailyArtistsInRange(startDate: String, endDate: String):
      List<DailyArtistPlaybackStats> = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyArtistPlaybackStats WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.p(_argIndex, startDate)
      _argIndex = 2
      _stmt.p(_argIndex, endDate)
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<DailyArtistPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: DailyArtistPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Several rows can share one date, one per songKey. ORDER BY sorts on date only, so the order of
   * songs within a day is not fixed.
   */
  override suspend fun getDailySongsInRange(startDate: String, endDate: String):
      List<DailySongPlaybackStats> = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailySongPlaybackStats WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.p(_argIndex, startDate)
      _argIndex = 2
      _stmt.p(_argIndex, endDate)
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfSongKey: Int = v(_stmt, "songKey")
      val _columnIndexOfTitle: Int = v(_stmt, "title")
      val _columnIndexOfArtist: Int = v(_stmt, "artist")
      val _columnIndexOfAlbum: Int = v(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<DailySongPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: DailySongPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
        val _tmpSongKey: String
        _tmpSongKey = _stmt.A(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.A(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.A(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.A(_columnIndexOfAlbum)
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
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks up one (date, albumKey) row. Returns null when that album has no row for that date.
   */
  override suspend fun getDailyAlbumByKey(date: String, albumKey: String): DailyAlbumPlaybackStats?
      = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyAlbumPlaybackStats WHERE date = ? AND albumKey = ? LIMIT 1"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.p(_argIndex, date)
      _argIndex = 2
      _stmt.p(_argIndex, albumKey)
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfAlbumKey: Int = v(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = v(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: DailyAlbumPlaybackStats?
      if (_stmt.H()) {
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.A(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.A(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Several rows can share one date, one per albumKey. ORDER BY sorts on date only, so the order
   * of albums within a day is not fixed.
   */
  override suspend fun getDailyAlbumsInRange(startDate: String, endDate: String):
      List<DailyAlbumPlaybackStats> = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyAlbumPlaybackStats WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.p(_argIndex, startDate)
      _argIndex = 2
      _stmt.p(_argIndex, endDate)
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfAlbumKey: Int = v(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = v(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<DailyAlbumPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: DailyAlbumPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.A(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.A(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Rows come back highest totalDurationMs first. In SQLite, LIMIT 0 returns no rows and a
   * negative limit removes the cap. Rows with equal totals come back in no fixed order.
   */
  override suspend fun getTopSongs(limit: Int): List<SongPlaybackStats> = H0(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM SongPlaybackStats ORDER BY totalDurationMs DESC LIMIT ?"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      // limit is widened to Long for binding, and every Int value fits.
      _stmt.a(_argIndex, limit.toLong())
      val _columnIndexOfSongKey: Int = v(_stmt, "songKey")
      val _columnIndexOfTitle: Int = v(_stmt, "title")
      val _columnIndexOfArtist: Int = v(_stmt, "artist")
      val _columnIndexOfAlbum: Int = v(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<SongPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: SongPlaybackStats
        val _tmpSongKey: String
        _tmpSongKey = _stmt.A(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.A(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.A(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.A(_columnIndexOfAlbum)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
        // playCount is read as a Long and narrowed. toInt keeps only the low 32 bits, so a stored
        // 2147483648 would read back as -2147483648.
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
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same ordering and LIMIT rules as getTopSongs, applied to artist totals.
   */
  override suspend fun getTopArtists(limit: Int): List<ArtistPlaybackStats> = H0(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM ArtistPlaybackStats ORDER BY totalDurationMs DESC LIMIT ?"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.a(_argIndex, limit.toLong())
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<ArtistPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: ArtistPlaybackStats
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
   * Same ordering and LIMIT rules as getTopSongs, applied to album totals.
   */
  override suspend fun getTopAlbums(limit: Int): List<AlbumPlaybackStats> = H0(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM AlbumPlaybackStats ORDER BY totalDurationMs DESC LIMIT ?"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.a(_argIndex, limit.toLong())
      val _columnIndexOfAlbumKey: Int = v(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = v(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<AlbumPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: AlbumPlaybackStats
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.A(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.A(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Selects songs whose lastPlayedAt falls within [startMs, endMs], both ends inclusive. Results
   * are sorted by all-time totalDurationMs, not by listening inside the range. A row played
   * exactly on a shared boundary shows up in both adjacent ranges: 0..1000 and 1000..2000 both
   * return lastPlayedAt 1000. Each row stores only its latest play, so a song played in the range
   * and again after endMs is left out.
   */
  override suspend fun getSongsTouchedInRange(startMs: Long, endMs: Long): List<SongPlaybackStats> =
      H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM SongPlaybackStats WHERE lastPlayedAt BETWEEN ? AND ? ORDER BY totalDurationMs DESC"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.a(_argIndex, startMs)
      _argIndex = 2
      _stmt.a(_argIndex, endMs)
      val _columnIndexOfSongKey: Int = v(_stmt, "songKey")
      val _columnIndexOfTitle: Int = v(_stmt, "title")
      val _columnIndexOfArtist: Int = v(_stmt, "artist")
      val _columnIndexOfAlbum: Int = v(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<SongPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: SongPlaybackStats
        val _tmpSongKey: String
        _tmpSongKey = _stmt.A(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.A(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.A(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.A(_columnIndexOfAlbum)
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
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same inclusive lastPlayedAt window and all-time ordering as getSongsTouchedInRange, applied to
   * artists.
   */
  override suspend fun getArtistsTouchedInRange(startMs: Long, endMs: Long):
      List<ArtistPlaybackStats> = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM ArtistPlaybackStats WHERE lastPlayedAt BETWEEN ? AND ? ORDER BY totalDurationMs DESC"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.a(_argIndex, startMs)
      _argIndex = 2
      _stmt.a(_argIndex, endMs)
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<ArtistPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: ArtistPlaybackStats
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
   * Same inclusive lastPlayedAt window and all-time ordering as getSongsTouchedInRange, applied to
   * albums.
   */
  override suspend fun getAlbumsTouchedInRange(startMs: Long, endMs: Long): List<AlbumPlaybackStats>
      = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM AlbumPlaybackStats WHERE lastPlayedAt BETWEEN ? AND ? ORDER BY totalDurationMs DESC"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.a(_argIndex, startMs)
      _argIndex = 2
      _stmt.a(_argIndex, endMs)
      val _columnIndexOfAlbumKey: Int = v(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = v(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<AlbumPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: AlbumPlaybackStats
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.A(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.A(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the all-time row for songKey, or null when the song has never been stored.
   */
  override suspend fun getSongByKey(songKey: String): SongPlaybackStats? = H0(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM SongPlaybackStats WHERE songKey = ? LIMIT 1"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      _stmt.p(1, songKey)
      val _columnIndexOfSongKey: Int = v(_stmt, "songKey")
      val _columnIndexOfTitle: Int = v(_stmt, "title")
      val _columnIndexOfArtist: Int = v(_stmt, "artist")
      val _columnIndexOfAlbum: Int = v(_stmt, "album")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: SongPlaybackStats?
      if (_stmt.H()) {
        val _tmpSongKey: String
        _tmpSongKey = _stmt.A(_columnIndexOfSongKey)
        val _tmpTitle: String
        _tmpTitle = _stmt.A(_columnIndexOfTitle)
        val _tmpArtist: String
        _tmpArtist = _stmt.A(_columnIndexOfArtist)
        val _tmpAlbum: String
        _tmpAlbum = _stmt.A(_columnIndexOfAlbum)
        val _tmpTotalDurationMs: Long
        _tmpTotalDurationMs = _stmt.getLong(_columnIndexOfTotalDurationMs)
        val _tmpPlayCount: Int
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
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the all-time row for the exact artistName text, or null when there is none.
   */
  override suspend fun getArtistByName(artistName: String): ArtistPlaybackStats? = H0(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM ArtistPlaybackStats WHERE artistName = ? LIMIT 1"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      _stmt.p(1, artistName)
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: ArtistPlaybackStats?
      if (_stmt.H()) {
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the all-time row for albumKey, or null when there is none.
   */
  override suspend fun getAlbumByKey(albumKey: String): AlbumPlaybackStats? = H0(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM AlbumPlaybackStats WHERE albumKey = ? LIMIT 1"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      _stmt.p(1, albumKey)
      val _columnIndexOfAlbumKey: Int = v(_stmt, "albumKey")
      val _columnIndexOfAlbumName: Int = v(_stmt, "albumName")
      val _columnIndexOfArtistName: Int = v(_stmt, "artistName")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfPlayCount: Int = v(_stmt, "playCount")
      val _columnIndexOfLastPlayedAt: Int = v(_stmt, "lastPlayedAt")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: AlbumPlaybackStats?
      if (_stmt.H()) {
        val _tmpAlbumKey: String
        _tmpAlbumKey = _stmt.A(_columnIndexOfAlbumKey)
        val _tmpAlbumName: String
        _tmpAlbumName = _stmt.A(_columnIndexOfAlbumName)
        val _tmpArtistName: String
        _tmpArtistName = _stmt.A(_columnIndexOfArtistName)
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
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns null in two different cases: no row exists for date, or the row's totalDurationMs is
   * NULL. Callers cannot tell the two apart.
   */
  override suspend fun getDailyTotalDurationMs(date: String): Long? = H0(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT totalDurationMs FROM DailyPlaybackStats WHERE date = ? LIMIT 1"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      _stmt.p(1, date)
      val _result: Long?
      if (_stmt.H()) {
        // Only one column is selected, so it is read by position 0 rather than by name.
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
   * Newest dates first, using text order on date, so the lexical-order rule from the range queries
   * applies here too. LIMIT behaves as in getTopSongs.
   */
  override suspend fun getRecentDailyStats(limit: Int): List<DailyPlaybackStats> =
      H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM DailyPlaybackStats ORDER BY date DESC LIMIT ?"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.a(_argIndex, limit.toLong())
      val _columnIndexOfDate: Int = v(_stmt, "date")
      val _columnIndexOfTotalDurationMs: Int = v(_stmt, "totalDurationMs")
      val _columnIndexOfUpdatedAt: Int = v(_stmt, "updatedAt")
      val _result: MutableList<DailyPlaybackStats> = mutableListOf()
      while (_stmt.H()) {
        val _item: DailyPlaybackStats
        val _tmpDate: String
        _tmpDate = _stmt.A(_columnIndexOfDate)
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
   * Returns one entry per distinct first seven characters of date, newest first in text order. All
   * days sharing that prefix collapse into a single row. An empty table gives an empty list.
   */
  override suspend fun getAvailableMonthKeys(): List<String> = H0(__db, true, false) { _connection ->
    val _sql: String = "SELECT substr(date, 1, 7) AS monthKey FROM DailyPlaybackStats GROUP BY monthKey ORDER BY monthKey DESC"
    val _stmt: xd3 = _connection.I(_sql)
    try {
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.H()) {
        val _item: String
        // Position 0 is the monthKey alias, the only column selected.
        _item = _stmt.A(0)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns an empty list. Every entity field used above is a String, Long or Int, and each is
   * bound and read inline.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
