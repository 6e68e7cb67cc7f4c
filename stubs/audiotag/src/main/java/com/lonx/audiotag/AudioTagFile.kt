// Stand-in for com.lonx.audiotag (no registry serves that library): reads and writes the tags of
// one audio file (MP3, FLAC, M4A, OGG, WAV …) by handing on to net.jthink:jaudiotagger.
package com.lonx.audiotag

import com.lonx.audiotag.model.AudioTagData
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger
import org.jaudiotagger.audio.AudioFile
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.audio.flac.metadatablock.MetadataBlockDataPicture
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag
import org.jaudiotagger.tag.TagField
import org.jaudiotagger.tag.TagOptionSingleton
import org.jaudiotagger.tag.flac.FlacTag
import org.jaudiotagger.tag.id3.AbstractID3v2Frame
import org.jaudiotagger.tag.id3.AbstractID3v2Tag
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX
import org.jaudiotagger.tag.id3.valuepair.ImageFormats
import org.jaudiotagger.tag.id3.valuepair.TextEncoding
import org.jaudiotagger.tag.images.ArtworkFactory
import org.jaudiotagger.tag.mp4.Mp4Tag
import org.jaudiotagger.tag.mp4.field.Mp4TagReverseDnsField
import org.jaudiotagger.tag.reference.PictureTypes

/**
 * One opened audio file. A field name is a jaudiotagger [FieldKey] name ("TITLE", "LYRICS",
 * "ALBUM_ARTIST" …) or else a custom field: an ID3 TXXX frame, a Vorbis comment, or an iTunes
 * "----" atom of that name (e.g. "TTMLLYRIC"). Changes reach the file only on [save].
 */
class AudioTagFile private constructor(private val audio: AudioFile) {

    /** Duration in milliseconds, 0 when the header gives none. */
    val durationMs: Long
        get() = (audio.audioHeader?.preciseTrackLength ?: 0.0).times(1000).toLong().coerceAtLeast(0L)

    /** The first embedded picture, or null. */
    val cover: ByteArray?
        get() = audio.tag?.firstArtwork?.binaryData?.takeIf { it.isNotEmpty() }

    /** The field's first value; null when it is missing or empty. */
    fun get(name: String): String? {
        val tag = audio.tag ?: return null
        val key = fieldKeyOf(name)
        val value = if (key != null) {
            runCatching { tag.getFirst(key) }.getOrNull()
        } else when (tag) {
            is AbstractID3v2Tag -> id3CustomFrames(tag).firstOrNull { it.second.description == name }?.second?.firstTextValue
            is FlacTag -> tag.vorbisCommentTag?.getFirst(name)
            is Mp4Tag -> tag.getFirst(mp4CustomId(name))
            else -> tag.getFirst(name)
        }
        return value?.takeIf { it.isNotEmpty() }
    }

    fun tagData(): AudioTagData = AudioTagData(
        title = get("TITLE"),
        artist = get("ARTIST"),
        album = get("ALBUM"),
        date = get("YEAR"),
        genre = get("GENRE"),
        albumArtist = get("ALBUM_ARTIST"),
        composer = get("COMPOSER"),
        lyricist = get("LYRICIST"),
        comment = get("COMMENT"),
        trackNumber = get("TRACK"),
        discNumber = get("DISC_NO"),
    )

    /** Sets a field; a null or empty value removes it. */
    fun set(name: String, value: String?) {
        val tag = writableTag()
        val key = fieldKeyOf(name)
        if (key != null) {
            if (value.isNullOrEmpty()) tag.deleteField(key) else tag.setField(key, value)
            return
        }
        when (tag) {
            is AbstractID3v2Tag -> {
                val kept: MutableList<TagField> = id3CustomFrames(tag)
                    .filter { it.second.description != name }
                    .mapTo(mutableListOf()) { it.first }
                if (!value.isNullOrEmpty()) {
                    val frame = tag.createFrame("TXXX")
                    frame.body = FrameBodyTXXX(TextEncoding.UTF_8, name, value)
                    kept.add(frame)
                }
                if (kept.isEmpty()) tag.removeFrame("TXXX") else tag.setFrame("TXXX", kept)
            }
            is FlacTag -> if (value.isNullOrEmpty()) tag.deleteField(name)
                else tag.setField(tag.createField(name, value))
            is Mp4Tag -> if (value.isNullOrEmpty()) tag.deleteField(mp4CustomId(name))
                else tag.setField(Mp4TagReverseDnsField(mp4CustomId(name), MP4_ISSUER, name, value))
            else -> if (value.isNullOrEmpty()) tag.deleteField(name)
                else throw UnsupportedOperationException("No custom field $name in ${audio.ext}")
        }
    }

    /** Replaces the embedded pictures with [bytes] as the front cover; null removes them. */
    fun setCover(bytes: ByteArray?) {
        val tag = writableTag()
        tag.deleteArtworkField()
        if (bytes == null || bytes.isEmpty()) return
        val mimeType = ImageFormats.getMimeTypeForBinarySignature(bytes) ?: ImageFormats.MIME_TYPE_JPEG
        if (tag is FlacTag) {
            // jaudiotagger's FLAC picture path decodes the image for its size, which Android lacks.
            tag.setField(MetadataBlockDataPicture(bytes, PictureTypes.DEFAULT_ID, mimeType, "", 0, 0, 0, 0))
        } else {
            tag.setField(ArtworkFactory.getNew().apply {
                binaryData = bytes
                this.mimeType = mimeType
                pictureType = PictureTypes.DEFAULT_ID
            })
        }
    }

    /** Writes the changed tags into the file. */
    fun save() {
        AudioFileIO.write(audio)
    }

    // An existing tag keeps its version (no ID3v2.4 → v2.3 conversion); a missing one is created.
    private fun writableTag(): Tag = audio.tagOrCreateAndSetDefault

    private fun id3CustomFrames(tag: AbstractID3v2Tag): List<Pair<AbstractID3v2Frame, FrameBodyTXXX>> =
        tag.getFields("TXXX").mapNotNull { field ->
            val frame = field as? AbstractID3v2Frame ?: return@mapNotNull null
            (frame.body as? FrameBodyTXXX)?.let { frame to it }
        }

    companion object {
        private const val MP4_ISSUER = "com.apple.iTunes"

        init {
            // Android has no javax.imageio: jaudiotagger must keep pictures as plain bytes.
            TagOptionSingleton.getInstance().isAndroid = true
        }

        // Held here: java.util.logging keeps loggers only weakly, and a dropped one forgets its level.
        private val logger: Logger = Logger.getLogger("org.jaudiotagger").apply { level = Level.WARNING }

        /** Opens [file]; the format is taken from its extension. Throws if it cannot be read. */
        fun open(file: File): AudioTagFile = AudioTagFile(AudioFileIO.read(file))

        private fun fieldKeyOf(name: String): FieldKey? =
            runCatching { FieldKey.valueOf(name.uppercase()) }.getOrNull()

        private fun mp4CustomId(name: String) = "${Mp4TagReverseDnsField.IDENTIFIER}:$MP4_ISSUER:$name"
    }
}
