/*
 * Keeps the timing editor's drafts on disk as a JSON index of records plus one JSON payload per
 * record id. save turns editor lines and metadata into the serializable cache types, writes the
 * payload, then rewrites the index with the saved record first. load reads a payload and converts
 * it back to editor types, dropping the record when its payload or audio file is missing. Every
 * public method is synchronized on the object, so one call's index read-modify-write cannot
 * interleave with another's.
 */
package com.example.LyricBox

import android.content.Context
import java.io.File
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Serializable copy of one timed word; the defaults let JSON with missing fields still decode.
 */
@Serializable
data class LyricTimingCacheUnit(
    val text: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val transliteration: String = "",
    val charTransliterations: Map<Int, String> = emptyMap()
) {
    /**
     * Passes the fields by position, so it relies on LyricTimeUnit taking text, start, end,
     * transliteration and per-character transliterations in that order.
     */
    fun toLyricTimeUnit(): LyricTimeUnit = LyricTimeUnit(text, startTime, endTime, transliteration, charTransliterations)
}

/** One draft of the timing editor: its audio, when it was saved and where the user was. */
@Serializable
data class LyricTimingCacheRecord(
    val id: String,
    val audioPath: String,
    val mediaStoreId: Long = -1L,
    val title: String = "",
    val artist: String = "",
    val updatedAt: Long = 0L,
    val originalLyricFormat: Int = 0,
    val selectedLineIndex: Int = 0,
    val selectedWordIndex: Int = 0,
    val playbackPositionMs: Long = 0L
)

/**
 * Holds the records in the order save writes them, which is newest first.
 */
@Serializable
internal data class LyricTimingCacheIndex(val entries: List<LyricTimingCacheRecord> = emptyList())

/**
 * Agents are not stored on their own: load reads them back out of ttmlContent.
 */
@Serializable
internal data class LyricTimingCachePayload(
    val lines: List<LyricTimingCacheLine> = emptyList(),
    val metadata: LyricTimingCacheMetadata = LyricTimingCacheMetadata(),
    val ttmlContent: String = "",
    val creators: List<String> = emptyList()
)

/**
 * The timing editor's drafts under filesDir/lyric_timing_cache: index.json (newest first, one
 * record per audio) and one <id>.json payload per record.
 */
object LyricTimingCache {
    /**
     * Caps the index. When a 31st distinct record is saved, the last record is dropped and its
     * payload deleted.
     */
    private const val MAX_RECORDS = 30
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Calls mkdirs on every use, so reads and writes never find the directory missing.
     */
    private fun dir(context: Context) = File(context.filesDir, "lyric_timing_cache").apply { mkdirs() }
    private fun indexFile(context: Context) = File(dir(context), "index.json")

    /**
     * Any read or decode failure gives an empty list, including the first use, when no index
     * exists yet.
     */
    @Synchronized
    fun records(context: Context): List<LyricTimingCacheRecord> =
        runCatching { json.decodeFromString<LyricTimingCacheIndex>(indexFile(context).readText()).entries }.getOrDefault(emptyList())

    /** Saves the draft of an audio, replacing the audio's earlier one; returns its record. */
    @Synchronized
    fun save(
        context: Context,
        record: LyricTimingCacheRecord,
        lines: List<LyricLine>,
        metadata: TimingTtmlMetadata,
        agents: List<LyricAgentInfo>,
        creators: List<String> = emptyList()
    ): LyricTimingCacheRecord {
        val existing = records(context)
        // A record for the same audio keeps its id, so that audio's payload file is overwritten.
        // For example, an index entry "a" for /x.mp3 and an incoming id "b" for /x.mp3 give "a".
        // Otherwise the given id is used, or a random UUID when it is blank.
        val saved = record.copy(
            id = existing.firstOrNull { it.audioPath == record.audioPath }?.id ?: record.id.ifBlank { UUID.randomUUID().toString() },
            updatedAt = System.currentTimeMillis()
        )
        val payload = LyricTimingCachePayload(
            lines = lines.map { line ->
                LyricTimingCacheLine(
                    timeUnits = line.timeUnits.map { LyricTimingCacheUnit(it.text, it.startTime, it.endTime, it.transliteration, it.charTransliterations) },
                    translation = line.translation,
                    agentType = line.agentType.name,
                    lineKey = line.lineKey,
                    agentId = line.agentId,
                    songPart = line.songPart
                )
            },
            metadata = LyricTimingCacheMetadata(
                metadata.xmlLang,
                metadata.itunesTiming.rawValue,
                metadata.entries.map { LyricTimingCacheMetadataEntry(it.key, it.value) }
            ),
            ttmlContent = buildTtmlLyrics(lines, agents, metadata),
            creators = creators
        )
        // The payload is written before the index, so a record enters the index only after its
        // file exists.
        File(dir(context), "${saved.id}.json").writeText(json.encodeToString(payload))
        // Puts the saved record first and removes its older copy before applying the cap.
        val entries = (listOf(saved) + existing.filter { it.id != saved.id }).take(MAX_RECORDS)
        // Deletes only the payloads of records that fell past the cap. The saved id is in entries,
        // so its payload is kept.
        existing.filter { old -> entries.none { it.id == old.id } }
            .forEach { File(dir(context), "${it.id}.json").delete() }
        indexFile(context).writeText(json.encodeToString(LyricTimingCacheIndex(entries)))
        return saved
    }

    /** The draft of this record; null (and the record dropped) when its audio or payload is gone. */
    @Synchronized
    fun load(context: Context, id: String): LyricTimingCacheLoadResult? {
        // An unknown id returns null without touching any file.
        val record = records(context).firstOrNull { it.id == id } ?: return null
        val payload = runCatching {
            json.decodeFromString<LyricTimingCachePayload>(File(dir(context), "$id.json").readText())
        }.getOrNull()
        // A missing payload or missing audio removes the record for good, so the draft is not
        // offered again.
        if (payload == null || !File(record.audioPath).exists()) {
            delete(context, id)
            return null
        }
        return LyricTimingCacheLoadResult(
            record = record,
            ttmlContent = payload.ttmlContent,
            lyricLines = payload.lines.map { it.toLyricLine() },
            creators = payload.creators,
            metadata = payload.metadata.toTimingTtmlMetadata(),
            agents = parseTtmlLyrics(payload.ttmlContent).agents.ifEmpty { defaultLyricAgentInfos() },
            mediaStoreId = record.mediaStoreId,
            selectedLineIndex = record.selectedLineIndex,
            selectedWordIndex = record.selectedWordIndex,
            playbackPositionMs = record.playbackPositionMs,
            originalLyricFormat = record.originalLyricFormat
        )
    }

    @Synchronized
    fun delete(context: Context, id: String) {
        File(dir(context), "$id.json").delete()
        // An unknown id still rewrites the index, with unchanged contents.
        indexFile(context).writeText(json.encodeToString(LyricTimingCacheIndex(records(context).filter { it.id != id })))
    }
}
