package com.example.LyricBox

import java.io.File
import java.util.Locale

/*
 * The library search's rules: the `#…` prefixes, where a song matches (stage and position) and the
 * artist / album result sections.
 */

internal const val FAVORITES_SEARCH_PREFIX = "#收藏歌曲"
internal const val ALBUM_SEARCH_PREFIX = "#专辑："
internal const val ALBUM_SEARCH_PREFIX_ASCII = "#专辑:"

/** An album search (`#专辑：name` or `#专辑:name`): the album's songs in track order. */
fun isAlbumSearchQuery(query: String): Boolean {
    val trimmed = query.trim()
    return trimmed.startsWith(ALBUM_SEARCH_PREFIX) || trimmed.startsWith(ALBUM_SEARCH_PREFIX_ASCII)
}

/**
 * The keyword the songs are ranked by: the query less the favourites prefix; null for an album
 * search or when nothing is left (the list is then only sorted).
 */
fun effectiveMetadataSearchKeyword(query: String): String? {
    val trimmed = query.trim()
    if (isAlbumSearchQuery(trimmed)) return null
    return trimmed.removePrefix(FAVORITES_SEARCH_PREFIX).trim().ifBlank { null }
}

/**
 * Where the keyword occurs in a song: category = stage (title, artist, album, other: album
 * artist, genre, year, file name, comment, lyric text), matchIndex = its position in that field.
 */
internal fun buildMusicLibrarySearchRelevance(
    file: AudioFile,
    keyword: String,
    lyricEntry: LyricSearchIndexEntry?,
    commentEntry: CommentSearchIndexEntry?
): MusicLibrarySearchRelevance? {
    val key = keyword.trim()
    if (key.isEmpty()) return null
    val stageFields = listOf(
        MusicLibrarySearchStage.TITLE to listOf(file.displayTitle),
        MusicLibrarySearchStage.ARTIST to listOf(file.artist),
        MusicLibrarySearchStage.ALBUM to listOf(file.album),
        MusicLibrarySearchStage.OTHER to listOf(
            file.albumArtist,
            file.genre,
            file.year,
            File(file.path).name,
            commentEntry?.combinedText.orEmpty(),
            lyricEntry?.plainText.orEmpty()
        )
    )
    for ((stage, fields) in stageFields) {
        val index = fields.asSequence()
            .map { it.indexOf(key, ignoreCase = true) }
            .firstOrNull { it >= 0 }
        if (index != null) return MusicLibrarySearchRelevance(stage.ordinal, index)
    }
    return null
}

internal fun audioMatchesLibrarySearch(
    file: AudioFile,
    query: String,
    lyricEntry: LyricSearchIndexEntry?,
    commentEntry: CommentSearchIndexEntry?
): Boolean = buildMusicLibrarySearchRelevance(file, query, lyricEntry, commentEntry) != null

/**
 * The songs first matched in one stage, by match position then baseComparator, less those an
 * earlier stage already published.
 */
internal fun buildSongSearchStageResults(
    candidateAudio: List<AudioFile>,
    searchKeyword: String,
    stage: MusicLibrarySearchStage,
    lyricSearchIndexSnapshot: Map<String, LyricSearchIndexEntry>,
    commentSearchIndexSnapshot: Map<String, CommentSearchIndexEntry>,
    baseComparator: Comparator<AudioFile>,
    publishedPaths: Set<String> = emptySet()
): List<AudioFile> = candidateAudio
    .asSequence()
    .filter { it.path !in publishedPaths }
    .mapNotNull { file ->
        buildMusicLibrarySearchRelevance(
            file, searchKeyword, lyricSearchIndexSnapshot[file.path], commentSearchIndexSnapshot[file.path]
        )?.takeIf { it.category == stage.ordinal }?.let { file to it.matchIndex }
    }
    .sortedWith { a, b -> compareValues(a.second, b.second).takeIf { it != 0 } ?: baseComparator.compare(a.first, b.first) }
    .map { it.first }
    .toList()

/**
 * The artists named in one artist tag: split at "/", "、", ";", "&", "," and before a featuring
 * keyword ("feat.", "ft." …), unless the whole tag is whitelisted (a name holding such a sign).
 */
internal fun splitArtistNames(
    artist: String,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>
): List<String> {
    val trimmed = artist.trim()
    if (trimmed.isEmpty()) return emptyList()
    if (artistSplitWhitelist.any { it.equals(trimmed, ignoreCase = true) }) return listOf(trimmed)
    val keywords = (featuringKeywords + listOf("feat.", "ft.", "featuring")).distinct()
    var text = trimmed
    keywords.forEach { keyword ->
        text = Regex("\\s+" + Regex.escape(keyword) + "\\s*", RegexOption.IGNORE_CASE).replace(text, "/")
    }
    return text.split('/', '、', ';', '；', '&', ',', '，')
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinctBy { it.lowercase(Locale.ROOT) }
}

/** The artists whose name holds the query (favourite songs count first for the cover song). */
fun buildFilteredArtistResults(
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    allAudio: List<AudioFile>,
    favorites: Set<String>,
    query: String
): List<ArtistInfo> {
    val key = effectiveMetadataSearchKeyword(query) ?: return emptyList()
    val songsByArtist = LinkedHashMap<String, MutableList<AudioFile>>()
    val names = HashMap<String, String>()
    allAudio.forEach { audio ->
        splitArtistNames(audio.artist, artistSplitWhitelist, featuringKeywords)
            .filter { it.contains(key, ignoreCase = true) }
            .forEach { name ->
                val id = name.lowercase(Locale.ROOT)
                names.putIfAbsent(id, name)
                songsByArtist.getOrPut(id) { mutableListOf() }.add(audio)
            }
    }
    return songsByArtist.map { (id, songs) ->
        ArtistInfo(
            name = names.getValue(id),
            songCount = songs.size,
            albumCount = songs.map { it.displayAlbum.lowercase(Locale.ROOT) }.distinct().size,
            firstAudio = songs.firstOrNull { it.path in favorites } ?: songs.first()
        )
    }.sortedWith(compareBy<ArtistInfo> { it.name.indexOf(key, ignoreCase = true) }.thenBy { it.name.lowercase(Locale.ROOT) })
}

/** The albums whose name holds the query, grouped by name and album artist. */
fun buildFilteredAlbumResults(
    allAudio: List<AudioFile>,
    favorites: Set<String>,
    query: String
): List<ArtistAlbumInfo> {
    val key = effectiveMetadataSearchKeyword(query) ?: return emptyList()
    return allAudio
        .filter { it.album.contains(key, ignoreCase = true) }
        .groupBy { buildAlbumGroupKey(it.album, it.albumArtist) }
        .values
        .map { songs ->
            ArtistAlbumInfo(
                name = songs.first().album,
                albumArtist = songs.first().albumArtist.ifBlank { songs.first().artist },
                songs = songs,
                coverAudio = songs.firstOrNull { it.path in favorites } ?: songs.first()
            )
        }
        .sortedWith(compareBy<ArtistAlbumInfo> { it.name.indexOf(key, ignoreCase = true) }.thenBy { it.name.lowercase(Locale.ROOT) })
}
