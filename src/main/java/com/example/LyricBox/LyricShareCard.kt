/*
 * Renders selected lyric lines into a share card bitmap and sends it out either through the system
 * share sheet or into the device's picture library. buildLyricShareLineItems turns the chosen
 * preview rows into share items. buildLyricShareCardBitmap wraps every text block with
 * StaticLayout and adds up their heights first, then draws into a bitmap of exactly that height.
 * The resulting LyricShareImageInfo is what shareLyricCardImage and saveLyricCardImageToDevice
 * both take. The card is always 1080 px wide, and every size in it is a raw pixel count that is
 * not scaled by screen density.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.FileProvider
import java.io.File

/** At most this many lines go on one share card. */
internal const val LYRIC_SHARE_MAX_LINES = 12

/**
 * Fixed card width in pixels; the height is computed from the content instead.
 */
private const val SHARE_CARD_WIDTH = 1080
/**
 * Padding on every side, so the content column is 1080 - 2 * 72 = 936 px wide.
 */
private const val SHARE_CARD_PADDING = 72

/**
 * Wraps the text at the given width with the locale's natural alignment; the layout's height is
 * what the card-height sum uses.
 */
private fun shareTextLayout(text: String, paint: TextPaint, width: Int): StaticLayout =
    StaticLayout.Builder.obtain(text, 0, text.length, paint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL).build()

/**
 * Draws the share card: the page background (or the video frame / cover, darkened, for the
 * dynamic page modes 2 and 3), the cover with title, artist and album, then the chosen lines with
 * their translations in the lyric font and the app's subtitle at the bottom.
 */
internal fun buildLyricShareCardBitmap(
    context: Context,
    title: String,
    artist: String,
    album: String,
    selectedItems: List<LyricShareLineItem>,
    isDarkTheme: Boolean,
    backgroundColor: Color,
    accentColor: Color,
    coverBitmap: Bitmap?,
    videoFrameBitmap: Bitmap?,
    pageBackgroundMode: Int,
    fileName: String,
    lyricTypeface: Typeface?,
): LyricShareImageInfo {
    // The text colour follows only the theme flag, not backgroundColor, so a light background with
    // isDarkTheme true still gets white text.
    val textColor = if (isDarkTheme) android.graphics.Color.WHITE else android.graphics.Color.BLACK
    val contentWidth = SHARE_CARD_WIDTH - SHARE_CARD_PADDING * 2
    val coverSize = 180
    val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = textColor; textSize = 48f; typeface = Typeface.DEFAULT_BOLD }
    val infoPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = textColor; alpha = 170; textSize = 34f }
    val lyricPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = textColor; textSize = 60f; typeface = lyricTypeface ?: Typeface.DEFAULT_BOLD }
    val translationPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = textColor; alpha = 190; textSize = 38f; typeface = lyricTypeface }
    val subtitlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = accentColor.toArgb(); textSize = 30f }

    // With a cover the header text starts to the right of it, leaving 936 - (180 + 36) = 720 px;
    // without one it gets the full 936 px.
    val headerTextWidth = contentWidth - if (coverBitmap != null) coverSize + 36 else 0
    // Title on the first line and "artist · album" on the second, with blank parts dropped: an
    // empty album gives just the artist, and an all-blank header gives an empty layout of zero
    // text.
    val header = shareTextLayout(listOf(title, listOf(artist, album).filter { it.isNotBlank() }.joinToString(" · "))
        .filter { it.isNotBlank() }.joinToString("\n"), titlePaint, headerTextWidth)
    // Each block pairs the wrapped lyric line with its wrapped non-blank translation lines, all at
    // the full content width.
    val blocks = selectedItems.map { item ->
        shareTextLayout(item.text, lyricPaint, contentWidth) to
            item.translationLines.filter { it.isNotBlank() }.map { shareTextLayout(it, translationPaint, contentWidth) }
    }
    val subtitle = context.getString(R.string.lyric_preview_share_subtitle)
    // The header row is as tall as the taller of its text and the 180 px cover.
    val headerHeight = maxOf(header.height, if (coverBitmap != null) coverSize else 0)
    // Each block counts its line height, then each translation height plus 8, then 40. The 40
    // equals the 8 after the lyric plus the 32 after the translations in the draw loop, so the
    // measured and drawn heights agree; changing one spacing needs the other changed too.
    val lyricsHeight = blocks.sumOf { (line, translations) -> line.height + translations.sumOf { it.height + 8 } + 40 }
    // For example, a 180 px header and two 150 px blocks give 144 + 180 + 64 + 300 + 80 = 768 px.
    // The final 80 is the room below the lyrics where the subtitle goes.
    val height = SHARE_CARD_PADDING * 2 + headerHeight + 64 + lyricsHeight + 80

    val bitmap = Bitmap.createBitmap(SHARE_CARD_WIDTH, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(backgroundColor.toArgb())
    // The backdrop image is used only for page modes 2 and above, preferring the video frame and
    // falling back to the cover; lower modes keep the plain colour.
    val backdrop = if (pageBackgroundMode >= 2) videoFrameBitmap ?: coverBitmap else null
    if (backdrop != null) {
        // The backdrop is stretched to the whole card with no regard to its aspect ratio.
        canvas.drawBitmap(backdrop, null, Rect(0, 0, SHARE_CARD_WIDTH, height), Paint(Paint.FILTER_BITMAP_FLAG))
        // A black wash darkens the backdrop, stronger in the dark theme (alpha 150) than in the
        // light one (110).
        canvas.drawColor(android.graphics.Color.argb(if (isDarkTheme) 150 else 110, 0, 0, 0))
    }
    var y = SHARE_CARD_PADDING.toFloat()
    if (coverBitmap != null) {
        canvas.drawBitmap(coverBitmap, null, RectF(SHARE_CARD_PADDING.toFloat(), y, SHARE_CARD_PADDING + coverSize.toFloat(), y + coverSize), Paint(Paint.FILTER_BITMAP_FLAG))
    }
    canvas.save()
    // Moves the origin to the header's left edge: 72 + 216 = 288 px with a cover, or 72 px without
    // one.
    canvas.translate(SHARE_CARD_PADDING + (contentWidth - headerTextWidth).toFloat(), y)
    header.draw(canvas)
    canvas.restore()
    // The same 64 px gap counted in the height sum.
    y += headerHeight + 64
    blocks.forEach { (line, translations) ->
        canvas.save(); canvas.translate(SHARE_CARD_PADDING.toFloat(), y); line.draw(canvas); canvas.restore()
        y += line.height + 8
        translations.forEach { translation ->
            canvas.save(); canvas.translate(SHARE_CARD_PADDING.toFloat(), y); translation.draw(canvas); canvas.restore()
            y += translation.height + 8
        }
        // Together with the 8 added after the last translation, this makes the 40 px block gap
        // that was measured.
        y += 32
    }
    // drawText places the baseline at y, so the subtitle baseline sits 72 px above the bottom
    // edge, inside the 80 px reserved for it.
    canvas.drawText(subtitle, SHARE_CARD_PADDING.toFloat(), height - SHARE_CARD_PADDING.toFloat(), subtitlePaint)
    return LyricShareImageInfo(bitmap, fileName)
}

/** The selected lines of the list, in list order, as share items (interludes left out). */
internal fun buildLyricShareLineItems(lines: List<NewPreviewLyricLine>, selected: Set<Int>): List<LyricShareLineItem> =
    selected.sorted().mapNotNull { index ->
        val line = lines.getOrNull(index)?.takeUnless { it.isInterlude } ?: return@mapNotNull null
        // Negative source indices mean there is no source line, so they are left out of the
        // related set; when the two indices are equal the set has one entry.
        LyricShareLineItem(
            sourceLineIndex = line.sourceParsedLineIndex,
            relatedSourceLineIndices = setOfNotNull(line.sourceParsedLineIndex.takeIf { it >= 0 }, line.associatedMainSourceParsedLineIndex.takeIf { it >= 0 }),
            text = line.words.joinToString("") { it.text },
            translationLines = line.translation.lines(),
        )
    }

/** Writes the card as a PNG to the cache and opens the share sheet for it. */
internal fun shareLyricCardImage(context: Context, info: LyricShareImageInfo) {
    // The folder is created if it is missing; sharing again with the same fileName overwrites the
    // earlier PNG.
    val dir = File(context.cacheDir, "lyric_share").apply { mkdirs() }
    // The name gets a .png suffix here, so fileName should not already carry one.
    val file = File(dir, "${info.fileName}.png")
    file.outputStream().use { info.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // The receiving app gets a content URI from the FileProvider rather than a file path.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    // The read grant lets whichever app is picked open the URI.
    val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // The grant is also put on the chooser intent, and the chooser has no title.
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
}

/** Saves the card as a PNG in the device's Pictures (MediaStore) and says whether it worked. */
internal suspend fun saveLyricCardImageToDevice(context: Context, info: LyricShareImageInfo) {
    // The MediaStore insert and the PNG encoding run on the IO dispatcher; the toast is shown
    // afterwards, back on the caller's dispatcher.
    val saved = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching {
            val values = android.content.ContentValues().apply {
                put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "${info.fileName}.png")
                put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png")
                // Places the image under Pictures/LyricBox in shared storage.
                put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES + "/LyricBox")
            }
            val resolver = context.contentResolver
            // When the insert returns no URI, the save counts as failed.
            val uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@runCatching false
            // The result is compress's success flag; a null output stream counts as false, and any
            // thrown exception becomes false through getOrDefault.
            resolver.openOutputStream(uri)?.use { info.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        }.getOrDefault(false)
    }
    // The toast only tells whether the save worked; it does not show where the image went.
    android.widget.Toast.makeText(
        context,
        if (saved) R.string.lyric_preview_share_save_success else R.string.lyric_preview_share_save_failed,
        android.widget.Toast.LENGTH_SHORT,
    ).show()
}
