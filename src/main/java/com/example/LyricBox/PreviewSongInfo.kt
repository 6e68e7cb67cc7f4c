/*
 * Keeps the preview's song-info state in Compose snapshot state and shows it in a bottom sheet.
 * The holder starts with a song and a coroutine scope. The favourite toggle launches on that scope
 * and writes the result back into isFavorite. The sheet reads info, fileStats and audio from the
 * holder. It draws nothing until info has been set.
 */
package com.example.LyricBox

import android.content.Context
import android.text.format.DateFormat
import android.text.format.Formatter
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The preview's song info: the sheet's visibility, the song's tags, its file stats and whether it is a favourite. */
@Stable
class PreviewSongInfoStateHolder(audio: AudioFile, internal val scope: CoroutineScope) {
    var audio by mutableStateOf(audio)
    var visible by mutableStateOf(false)
    var info by mutableStateOf<SongInfoState?>(null)
    var isFavorite by mutableStateOf(false)
    internal var fileStats by mutableStateOf(PreviewSongFileStats.Empty)
}

/** Takes the song out of favourites.m3u8 when it is there, else adds it. */
internal fun togglePreviewSongFavorite(context: Context, holder: PreviewSongInfoStateHolder) {
    // The song is captured before launch, so the toggle acts on the song shown at the tap even if
    // holder.audio changes before the coroutine runs.
    val audio = holder.audio
    holder.scope.launch {
        // When removeFavorite returns true, the && short-circuits, addFavorite is skipped and the
        // flag becomes false. When it returns false, addFavorite runs and its result becomes the
        // flag.
        holder.isFavorite = !LocalPlaylistStore.removeFavorite(context, audio.path) && LocalPlaylistStore.addFavorite(context, audio)
    }
}

/** The song info sheet of the preview: tags, path, format and bit rate, file size and date. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PreviewSongInfoSheet(holder: PreviewSongInfoStateHolder, metadata: PreviewAudioMetadata?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // With info still null the function returns before ModalBottomSheet, so no sheet appears and
    // onDismiss cannot be called.
    val info = holder.info ?: return
    val stats = holder.fileStats
    // The sheet opens fully expanded, with no half-height stop.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(stringResource(R.string.song_info_title), style = MaterialTheme.typography.titleMedium)
            Text(info.title, fontWeight = FontWeight.Medium, modifier = Modifier.padding(top = 12.dp))
            // Blank artist, album or path entries are dropped, so no empty lines appear.
            listOf(info.artist, info.album, holder.audio.path).filter { it.isNotBlank() }.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
            // Each part is left out when unknown: a blank codec, a bit rate of 0 or less, or a
            // size of 0 or less. Codec "FLAC", 0 kbps and a known size give "FLAC · " followed by
            // the formatted size.
            val format = listOfNotNull(
                metadata?.codec?.takeIf { it.isNotBlank() },
                metadata?.bitRateKbps?.takeIf { it > 0 }?.let { "$it kbps" },
                stats.fileSize.takeIf { it > 0 }?.let { Formatter.formatFileSize(context, it) },
            )
            if (format.isNotEmpty()) Text(format.joinToString(" · "), modifier = Modifier.padding(top = 8.dp))
            // A time of 0 counts as unknown and hides the line. Date and time follow the device's
            // locale and its 12/24-hour setting.
            if (stats.lastModified > 0) {
                Text(DateFormat.getDateFormat(context).format(stats.lastModified) + " " + DateFormat.getTimeFormat(context).format(stats.lastModified))
            }
        }
    }
}
