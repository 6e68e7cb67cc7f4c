/*
 * Declares the Room queries on music_library_cache: a row count, reads sorted by title ignoring
 * case (apple before Banana) either as a Paging 3 source or by limit and offset, upserts keyed by
 * the table's primary key, and a full wipe.
 */
package com.example.LyricBox

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface MusicLibraryCacheDao {
    /**
     * 取得音樂庫快取總數。
     */
    @Query("SELECT COUNT(*) FROM music_library_cache")
    suspend fun countAll(): Int

    /**
     * 以 Paging 3 提供音樂資料來源。
     */
    @Query("SELECT * FROM music_library_cache ORDER BY title COLLATE NOCASE ASC")
    fun pagingSource(): PagingSource<Int, MusicLibraryCacheEntity>

    /**
     * 手動分頁查詢。
     */
    @Query("SELECT * FROM music_library_cache ORDER BY title COLLATE NOCASE ASC LIMIT :limit OFFSET :offset")
    suspend fun loadPage(limit: Int, offset: Int): List<MusicLibraryCacheEntity>

    /** 單筆寫入至 Room */
    @Upsert
    suspend fun upsert(item: MusicLibraryCacheEntity)
    
    /** 批次寫入 */
    @Upsert
    suspend fun upsertAll(items: List<MusicLibraryCacheEntity>)

    /**
     * Removes every row, after which countAll returns 0.
     */
    @Query("DELETE FROM music_library_cache")
    suspend fun clearAll()
}
