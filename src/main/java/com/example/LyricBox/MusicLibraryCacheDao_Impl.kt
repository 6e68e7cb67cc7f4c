/*
 * Reads and writes the music_library_cache table through Room's connection API, binding each
 * column by position and reading each by name. Writes go through an upsert adapter that inserts a
 * row and falls back to an UPDATE keyed on path. queryPage is the one paged SELECT, shared by
 * loadPage and the private paging source, so both see the same title order. The paging source
 * counts rows and reads a page on one connection call, turns offsets into keys, and watches the
 * table so that any write makes Paging build a fresh source.
 */
package com.example.LyricBox

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass

/**
 * Kept by hand in the form Room 2.7 generates (no annotation processor runs in this build). The
 * SQL of each query is the one on MusicLibraryCacheDao.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MusicLibraryCacheDao_Impl(
  private val __db: RoomDatabase,
) : MusicLibraryCacheDao {
  /**
   * Insert first; on a primary-key clash on path the UPDATE rewrites that row in place.
   */
  private val __upsertAdapterOfMusicLibraryCacheEntity: EntityUpsertAdapter<MusicLibraryCacheEntity> = EntityUpsertAdapter(object : EntityInsertAdapter<MusicLibraryCacheEntity>() {
    protected override fun createQuery(): String =
        "INSERT INTO `music_library_cache` (`path`,`title`,`artist`,`album`,`albumArtist`,`rating`,`duration`,`fileSize`,`lastModified`,`addedTime`,`coverCachePath`,`year`,`genre`,`mediaStoreId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // bindAll fills positions 1 to 14, matching the fourteen columns and placeholders of the
    // INSERT.
    protected override fun bind(statement: SQLiteStatement, entity: MusicLibraryCacheEntity) {
      bindAll(statement, entity)
    }
  }, object : EntityDeleteOrUpdateAdapter<MusicLibraryCacheEntity>() {
    protected override fun createQuery(): String =
        "UPDATE `music_library_cache` SET `path` = ?,`title` = ?,`artist` = ?,`album` = ?,`albumArtist` = ?,`rating` = ?,`duration` = ?,`fileSize` = ?,`lastModified` = ?,`addedTime` = ?,`coverCachePath` = ?,`year` = ?,`genre` = ?,`mediaStoreId` = ? WHERE `path` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: MusicLibraryCacheEntity) {
      bindAll(statement, entity)
      // Position 15 is path again, for the WHERE clause.
      statement.bindText(15, entity.path)
    }
  })

  /**
   * The flags ask for a read-only connection with no transaction, as in the other reads here.
   */
  public override suspend fun countAll(): Int {
    val _sql: String = "SELECT COUNT(*) FROM music_library_cache"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          // COUNT(*) comes back as a long and is narrowed to Int; a step that yields no row gives
          // 0.
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Each call builds a new source, which is what Paging asks for again after the old one is
   * invalidated.
   */
  public override fun pagingSource(): PagingSource<Int, MusicLibraryCacheEntity> =
      MusicLibraryCachePagingSource(__db)

  /**
   * loadCachedAudioFiles passes countAll() as the limit and 0 as the offset, so one call reads
   * every row in title order.
   */
  public override suspend fun loadPage(limit: Int, offset: Int): List<MusicLibraryCacheEntity> =
      performSuspending(__db, true, false) { _connection ->
    queryPage(_connection, limit, offset)
  }

  public override suspend fun upsert(item: MusicLibraryCacheEntity) {
    // Writes pass the opposite flags, a writable connection inside a transaction.
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfMusicLibraryCacheEntity.upsert(_connection, item)
    }
  }

  public override suspend fun upsertAll(items: List<MusicLibraryCacheEntity>) {
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfMusicLibraryCacheEntity.upsert(_connection, items)
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM music_library_cache"
    // saveCachedAudioFiles runs this and then upsertAll in one outer transaction, so the table
    // ends up holding only the new list.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column binds as text, a long or NULL.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    // Bind positions 1..14 follow the column order of the INSERT and of the UPDATE's SET list.
    private fun bindAll(statement: SQLiteStatement, entity: MusicLibraryCacheEntity) {
      statement.bindText(1, entity.path)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.artist)
      statement.bindText(4, entity.album)
      statement.bindText(5, entity.albumArtist)
      statement.bindText(6, entity.rating)
      statement.bindLong(7, entity.duration)
      statement.bindLong(8, entity.fileSize)
      statement.bindLong(9, entity.lastModified)
      statement.bindLong(10, entity.addedTime)
      // coverCachePath is the only column bound as NULL when it is absent; queryPage checks isNull
      // for it on the way back.
      val _tmpCoverCachePath: String? = entity.coverCachePath
      if (_tmpCoverCachePath == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpCoverCachePath)
      }
      statement.bindText(12, entity.year)
      statement.bindText(13, entity.genre)
      statement.bindLong(14, entity.mediaStoreId)
    }

    /** The loadPage query; pagingSource pages with it too, so both follow one order. */
    internal fun queryPage(_connection: SQLiteConnection, limit: Int, offset: Int): List<MusicLibraryCacheEntity> {
      // NOCASE makes titles that differ only in letter case sort together, and LIMIT and OFFSET
      // are bound as the two parameters.
      val _sql: String = "SELECT * FROM music_library_cache ORDER BY title COLLATE NOCASE ASC LIMIT ? OFFSET ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, limit.toLong())
        _stmt.bindLong(2, offset.toLong())
        // Looking columns up by name lets SELECT * return them in any order; a missing column
        // throws here, before any row is read.
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(_stmt, "album")
        val _columnIndexOfAlbumArtist: Int = getColumnIndexOrThrow(_stmt, "albumArtist")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "lastModified")
        val _columnIndexOfAddedTime: Int = getColumnIndexOrThrow(_stmt, "addedTime")
        val _columnIndexOfCoverCachePath: Int = getColumnIndexOrThrow(_stmt, "coverCachePath")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfGenre: Int = getColumnIndexOrThrow(_stmt, "genre")
        val _columnIndexOfMediaStoreId: Int = getColumnIndexOrThrow(_stmt, "mediaStoreId")
        val _result: MutableList<MusicLibraryCacheEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(MusicLibraryCacheEntity(
            path = _stmt.getText(_columnIndexOfPath),
            title = _stmt.getText(_columnIndexOfTitle),
            artist = _stmt.getText(_columnIndexOfArtist),
            album = _stmt.getText(_columnIndexOfAlbum),
            albumArtist = _stmt.getText(_columnIndexOfAlbumArtist),
            rating = _stmt.getText(_columnIndexOfRating),
            duration = _stmt.getLong(_columnIndexOfDuration),
            fileSize = _stmt.getLong(_columnIndexOfFileSize),
            lastModified = _stmt.getLong(_columnIndexOfLastModified),
            addedTime = _stmt.getLong(_columnIndexOfAddedTime),
            coverCachePath = if (_stmt.isNull(_columnIndexOfCoverCachePath)) null else _stmt.getText(_columnIndexOfCoverCachePath),
            year = _stmt.getText(_columnIndexOfYear),
            genre = _stmt.getText(_columnIndexOfGenre),
            mediaStoreId = _stmt.getLong(_columnIndexOfMediaStoreId),
          ))
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}

/**
 * Pages music_library_cache by row offset (what room-paging's LimitOffsetPagingSource does; that
 * artifact is not on the class path). Any write to the table invalidates the source, and Paging
 * then builds a new one from pagingSource().
 */
private class MusicLibraryCachePagingSource(
  private val db: RoomDatabase,
) : PagingSource<Int, MusicLibraryCacheEntity>() {
  /**
   * The flag makes sure the observer is added only once, on the first load, however many loads
   * follow.
   */
  private val observing = AtomicBoolean(false)
  /**
   * A write to the table calls invalidate(), which ends this source.
   */
  private val observer = object : InvalidationTracker.Observer("music_library_cache") {
    override fun onInvalidated(tables: Set<String>) = invalidate()
  }

  /**
   * Jumping works because every page reports itemsBefore and itemsAfter, so a refresh can start at
   * any offset.
   */
  override val jumpingSupported: Boolean get() = true

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MusicLibraryCacheEntity> {
    // The callback removes the observer once the source is invalidated, so a dead source does not
    // stay registered.
    if (observing.compareAndSet(false, true)) {
      db.invalidationTracker.addObserver(observer)
      registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
    }
    // The first refresh has no key and starts at row 0.
    val key = params.key ?: 0
    val (total, page) = performSuspending(db, true, false) { connection ->
      val countStmt = connection.prepare("SELECT COUNT(*) FROM music_library_cache")
      val count = try { if (countStmt.step()) countStmt.getLong(0).toInt() else 0 } finally { countStmt.close() }
      // A prepend ends just before key; append starts at it; a refresh past the end (rows were
      // removed) starts at the last full page instead.
      val offset = when (params) {
        is LoadParams.Prepend -> maxOf(0, key - params.loadSize)
        is LoadParams.Append -> key
        is LoadParams.Refresh -> minOf(key, maxOf(0, count - params.loadSize))
      }
      // A prepend reads only the rows between offset and key. With key 20 and loadSize 30, offset
      // is max(0, -10) = 0 and limit is 20, so rows 0 to 19 load. A refresh with key 95, count 100
      // and loadSize 30 starts at min(95, 70) = 70.
      val limit = if (params is LoadParams.Prepend) key - offset else params.loadSize
      count to (offset to MusicLibraryCacheDao_Impl.queryPage(connection, limit, offset))
    }
    val (offset, rows) = page
    // If a write invalidated the source while the query ran, the rows are discarded and Paging
    // reloads from a new source.
    if (invalid) return LoadResult.Invalid()
    val end = offset + rows.size
    // prevKey is null at offset 0, and nextKey is null once the page reaches the last row. With
    // offset 70, 30 rows and a total of 100, end is 100, so nextKey is null and itemsAfter is 0.
    return LoadResult.Page(
      data = rows,
      prevKey = offset.takeIf { it > 0 },
      nextKey = end.takeIf { it < total },
      itemsBefore = offset,
      itemsAfter = maxOf(0, total - end),
    )
  }

  /**
   * The refresh centres on the anchor: with anchor 50 and initialLoadSize 60 the key is 20, so the
   * refresh reads rows 20 to 79 when the table has that many.
   */
  override fun getRefreshKey(state: PagingState<Int, MusicLibraryCacheEntity>): Int? =
      state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
}
