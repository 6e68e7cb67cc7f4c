/*
 * Converts a song between the in-memory AudioFile and one music_library_cache row, copying the
 * fields one to one, so a song written to the cache and read back comes out with the same values.
 */
package com.example.LyricBox

/**
 * One row of music_library_cache: the 14 AudioFile fields, keyed by path. Column order and
 * nullability follow MusicLibraryCacheDatabase_Impl (only coverCachePath may be null).
 */
data class MusicLibraryCacheEntity(
    val path: String,
    val title: String,
    val artist: String,
    val album: String,
    val albumArtist: String,
    val rating: String,
    val duration: Long,
    val fileSize: Long,
    val lastModified: Long,
    val addedTime: Long,
    val coverCachePath: String?,
    val year: String,
    val genre: String,
    val mediaStoreId: Long
)

/**
 * Copies each field by name; a field added to AudioFile is not stored in the cache unless it is
 * also added to the entity and to both mappers.
 */
fun AudioFile.toCacheEntity(): MusicLibraryCacheEntity = MusicLibraryCacheEntity(
    path = path,
    title = title,
    artist = artist,
    album = album,
    albumArtist = albumArtist,
    rating = rating,
    duration = duration,
    fileSize = fileSize,
    lastModified = lastModified,
    addedTime = addedTime,
    coverCachePath = coverCachePath,
    year = year,
    genre = genre,
    mediaStoreId = mediaStoreId
)

/**
 * Inverse of toCacheEntity; a row whose coverCachePath is null gives an AudioFile with a null
 * cover path.
 */
fun MusicLibraryCacheEntity.toAudioFile(): AudioFile = AudioFile(
    path = path,
    title = title,
    artist = artist,
    album = album,
    albumArtist = albumArtist,
    rating = rating,
    duration = duration,
    fileSize = fileSize,
    lastModified = lastModified,
    addedTime = addedTime,
    coverCachePath = coverCachePath,
    year = year,
    genre = genre,
    mediaStoreId = mediaStoreId
)
