package com.example.LyricBox

import android.content.Context
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** The songs of the last scan as the cache table keeps them (title order), for the grid at start. */
suspend fun loadCachedAudioFiles(context: Context): List<AudioFile> = withContext(Dispatchers.IO) {
    val dao = MusicLibraryCacheDatabase.get(context).musicLibraryCacheDao()
    dao.loadPage(dao.countAll(), 0).map { it.toAudioFile() }
}

/** Makes the cache table hold exactly these songs: rows of songs no longer listed are dropped. */
suspend fun saveCachedAudioFiles(context: Context, files: List<AudioFile>) {
    // The caller's list may be snapshot state: copy it before leaving its thread.
    val entities = files.map { it.toCacheEntity() }
    withContext(Dispatchers.IO) {
        val db = MusicLibraryCacheDatabase.get(context)
        db.withTransaction {
            val dao = db.musicLibraryCacheDao()
            dao.clearAll()
            dao.upsertAll(entities)
        }
    }
}

fun saveCachedAudioFilesBlocking(context: Context, files: List<AudioFile>) {
    runBlocking { saveCachedAudioFiles(context, files) }
}
