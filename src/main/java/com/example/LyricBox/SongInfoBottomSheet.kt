/*
 * Holds the song info sheet and the file actions it calls. The sheet keeps only view state of its
 * own (dialog flags, a local favourite flag and a ticking clock) and reports every lasting change
 * through its callbacks. Renames go through renameSongFile and end in onRenamed, deletions end in
 * onDeleted with the path, and playlist edits end in onFavoritesChanged or onPlaylistChanged. The
 * playlist picker, delete and rename dialogs are drawn after the sheet, outside it, driven by
 * those flags. Delete tries a direct delete first and falls back to the system's consent request.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * The song info sheet of the library (a row's info button): the song's cover and tags, and what
 * can be done with it: play next, rename, delete, share, edit tags or lyrics, open its album or
 * artist, and the sleep timer.
 */

/**
 * Renames [audio]'s file to [input] plus its extension, with its same-name lyric and companion
 * files (the batch rename's route); a toast tells the outcome. Null when nothing was renamed.
 */
internal suspend fun renameSongFile(context: Context, audio: AudioFile, input: String): RenameResult? {
    val source = File(audio.path)
    val baseName = input.trim()
    // Checks run in order and stop at the first refusal: a blank name, then a name equal to the
    // current one without its extension (compared exactly, so a change of letter case passes),
    // then a missing source file.
    val refusal = when {
        baseName.isEmpty() -> R.string.song_info_filename_empty
        baseName == source.nameWithoutExtension -> R.string.song_info_filename_unchanged
        !source.exists() -> R.string.song_info_source_missing
        else -> null
    }
    if (refusal != null) {
        Toast.makeText(context, refusal, Toast.LENGTH_SHORT).show()
        return null
    }
    // The single-song rename reuses the batch path: the trimmed name becomes the template and the
    // preview is made for a one-item list. single() needs exactly one preview item back; any other
    // count throws.
    val config = RenameConfig(template = baseName)
    val item = generateRenamePreview(context, listOf(audio), config).single()
    // A conflicting target stops the rename before any file is touched.
    if (item.conflict) {
        Toast.makeText(context, R.string.song_info_target_exists, Toast.LENGTH_SHORT).show()
        return null
    }
    // result is read right after performBatchRename returns, so it counts only if onComplete has
    // run by then. If it has not, result stays null and the failure toast shows.
    var result: RenameResult? = null
    performBatchRename(context, listOf(item), config, onProgress = { _, _ -> }, onComplete = { result = it })
    // Success means exactly one renamed file. Any other count, or no result at all, reports
    // failure and returns null.
    val renamed = result?.takeIf { it.successCount == 1 }
    Toast.makeText(
        context, if (renamed != null) R.string.song_info_rename_success else R.string.song_info_rename_failed, Toast.LENGTH_SHORT
    ).show()
    return renamed
}

/** Offers [audio]'s file to other apps (the system chooser), through MediaStore or the app's FileProvider. */
internal fun shareSongFile(context: Context, audio: AudioFile) {
    // The URI is null when the file is gone or the lookup throws. A positive mediaStoreId uses the
    // MediaStore row; anything else goes through FileProvider, whose authority is the package name
    // plus .fileprovider and must match the provider the app declares.
    val file = File(audio.path)
    val uri = if (!file.exists()) null else runCatching {
        if (audio.mediaStoreId > 0) {
            ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio.mediaStoreId)
        } else {
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        }
    }.getOrNull()
    // shared is false when there is no URI or when starting the chooser throws. The read-grant
    // flag lets the receiving app open the content URI.
    val shared = uri != null && runCatching {
        val send = Intent(Intent.ACTION_SEND)
            .setType("audio/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, context.getString(R.string.song_info_share_audio_chooser)))
    }.isSuccess
    if (!shared) Toast.makeText(context, R.string.song_info_share_failed, Toast.LENGTH_SHORT).show()
}

/** The MediaStore row of [audio] when it has one, else its file. */
private fun songMediaUri(audio: AudioFile): Uri =
    if (audio.mediaStoreId > 0) ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio.mediaStoreId)
    else Uri.fromFile(File(audio.path))

/**
 * The actions are listed in a fixed order, and those that leave the sheet call onDismiss before
 * their callback. The favourite action exists only while the song is not a favourite, and the
 * playlist removal only when currentPlaylistId is not null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SongInfoBottomSheet(
    audio: AudioFile,
    playbackController: MusicPlaybackController,
    favoritePaths: Set<String>,
    currentPlaylistId: String?,
    onDismiss: () -> Unit,
    onEditMetadata: (AudioFile) -> Unit,
    onEditLyrics: (AudioFile) -> Unit,
    onOpenAlbum: (AudioFile) -> Unit,
    onOpenArtist: (AudioFile) -> Unit,
    onRenamed: (RenameResult) -> Unit,
    onDeleted: (String) -> Unit,
    onFavoritesChanged: () -> Unit,
    onPlaylistChanged: () -> Unit,
    onShowSleepTimer: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Recomputed only when audio changes.
    val info = remember(audio) { SongInfoState(audio.getDisplayTitle(), audio.artist, audio.album, audio.albumArtist) }
    var showRenameDialog by remember { mutableStateOf(false) }
    var showPlaylistPicker by remember { mutableStateOf(false) }
    // Remembered without a key, so one repository serves the sheet for as long as it stays
    // composed.
    val repository = remember { PlaylistRepository(context) }
    val favoritesName = stringResource(R.string.playlist_favorites_name)
    val isFavorite = audio.path in favoritePaths
    // Starts from favoritePaths and resets when the song or that membership changes. The add
    // action sets it to true at once, so the add button disappears without waiting for
    // favoritePaths to change.
    val favoriteState = remember(audio, isFavorite) { mutableStateOf(isFavorite) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // On success, the sheet closes before onDeleted gets the path. On failure, the toast joins the
    // failure text and any error detail with ': ', or shows the failure text alone when there is
    // no detail.
    fun reportDeleted(deleted: Boolean, errorMessage: String? = null) {
        if (deleted) {
            Toast.makeText(context, R.string.song_info_deleted, Toast.LENGTH_SHORT).show()
            onDismiss()
            onDeleted(audio.path)
        } else {
            val failed = context.getString(R.string.song_info_delete_failed)
            Toast.makeText(context, listOfNotNull(failed, errorMessage).joinToString(": "), Toast.LENGTH_SHORT).show()
        }
    }
    // A MediaStore file of another app (Android 11+) is deleted once the user consents.
    val deleteConsent = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        reportDeleted(result.resultCode == Activity.RESULT_OK)
    }
    // Toggles the indented album and artist entries under the view album/artist action.
    var showAlbumArtist by remember { mutableStateOf(false) }
    // The sleep timer's time left, counted down while it runs.
    var now by remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    val timerEnd = playbackController.sleepTimerEndElapsedMs
    // Keyed on the end time: the loop runs only while an end time is set and stops when the key
    // changes or the sheet closes. With no timer, now is not updated.
    LaunchedEffect(timerEnd) {
        while (timerEnd > 0L) {
            now = SystemClock.elapsedRealtime()
            delay(1000L)
        }
    }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            Text(
                stringResource(R.string.song_info_title),
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(horizontal = 20.dp)
            )
            Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
                LibraryCachedCoverImage(
                    request = buildLibraryCoverRequest(audio),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    contentDescription = stringResource(R.string.song_info_cover_cd),
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                )
                Column(modifier = Modifier.padding(start = 14.dp)) {
                    Text(info.title, fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    // Album artist is blanked when it equals the artist, and blank lines are
                    // dropped. For example, artist A, an empty album and album artist A leave the
                    // single line "A".
                    listOf(info.artist, info.album, info.albumArtist.takeIf { it != info.artist }.orEmpty())
                        .filter { it.isNotBlank() }
                        .forEach { line ->
                            Text(
                                line,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                }
            }
            HorizontalDivider()
            SongInfoAction(stringResource(R.string.song_info_play_next)) {
                // Not ready gives its own toast, a true playNext gives the added toast, and a
                // false one shows nothing. The sheet closes in every case.
                val message = when {
                    !playbackController.isReady() -> R.string.song_info_playback_not_ready
                    playbackController.playNext(audio) -> R.string.song_info_added_next
                    else -> null
                }
                if (message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                onDismiss()
            }
            SongInfoAction(stringResource(R.string.song_info_add_to_playlist)) { showPlaylistPicker = true }
            if (!favoriteState.value) {
                SongInfoAction(stringResource(R.string.ml_music_library_add_to_favorites), rememberFavoritePlaylistIconRes()) {
                    scope.launch {
                        val favorites = PlaylistSummary(FAVORITES_PLAYLIST_ID, favoritesName, 0, 0L, null)
                        // The flag, the toast and the callback follow only when the add reports
                        // success.
                        if (addToPlaylistAction(repository, favorites, audio, favoritesName)) {
                            favoriteState.value = true
                            Toast.makeText(context, R.string.ml_music_library_added_to_favorites_result, Toast.LENGTH_SHORT).show()
                            onFavoritesChanged()
                        }
                    }
                }
            }
            if (currentPlaylistId != null) {
                SongInfoAction(stringResource(R.string.song_info_remove_from_this_playlist)) {
                    scope.launch {
                        removeFromPlaylistAction(
                            repository, currentPlaylistId, audio, favoritesName, context, isFavorite,
                            onToggleFavorite = onFavoritesChanged, onPlaylistChanged = onPlaylistChanged,
                            onDismiss = onDismiss, favoriteState = favoriteState
                        )
                    }
                }
            }
            SongInfoAction(stringResource(R.string.song_info_rename_file)) { showRenameDialog = true }
            SongInfoAction(stringResource(R.string.song_info_delete_file)) { showDeleteDialog = true }
            SongInfoAction(stringResource(R.string.song_info_share_file)) { shareSongFile(context, audio) }
            SongInfoAction(stringResource(R.string.song_info_edit_metadata)) {
                onDismiss()
                onEditMetadata(audio)
            }
            SongInfoAction(stringResource(R.string.song_info_edit_timing_lyrics)) {
                onDismiss()
                onEditLyrics(audio)
            }
            SongInfoAction(stringResource(R.string.song_info_view_album_artist)) { showAlbumArtist = !showAlbumArtist }
            if (showAlbumArtist) {
                if (audio.album.isNotBlank()) {
                    // The leading spaces indent these entries under the toggle. Each one appears
                    // only when its tag is not blank.
                    SongInfoAction("    " + audio.album) {
                        onDismiss()
                        onOpenAlbum(audio)
                    }
                }
                if (audio.artist.isNotBlank()) {
                    SongInfoAction("    " + audio.artist) {
                        onDismiss()
                        onOpenArtist(audio)
                    }
                }
            }
            val sleepTimerLabel = if (timerEnd > 0L) {
                // Minutes are not split into hours here: 90 minutes left is 5400 s, shown as
                // 90:00. The + 999 rounds up, as in the sleep timer sheet.
                val seconds = ((timerEnd - now).coerceAtLeast(0L) + 999L) / 1000L
                stringResource(R.string.song_info_sleep_timer_running, "%d:%02d".format(seconds / 60, seconds % 60))
            } else {
                stringResource(R.string.song_info_sleep_timer)
            }
            SongInfoAction(sleepTimerLabel) {
                onDismiss()
                onShowSleepTimer()
            }
        }
    }
    // favoritesChanged picks the one callback to call after an add.
    if (showPlaylistPicker) {
        PlaylistPickerDialog(
            audios = listOf(audio),
            onDismiss = { showPlaylistPicker = false },
            onAdded = { favoritesChanged ->
                showPlaylistPicker = false
                if (favoritesChanged) onFavoritesChanged() else onPlaylistChanged()
            }
        )
    }
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text(stringResource(R.string.song_info_delete_file)) },
            text = { Text(stringResource(R.string.song_info_delete_confirm_message, File(audio.path).name)) },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    scope.launch {
                        // A song with a MediaStore id is deleted through its MediaStore row; any
                        // other song is deleted through its file URI.
                        val uri = songMediaUri(audio)
                        val result = deleteSelectedSourceMedia(context, uri)
                        // Only a failed delete of a MediaStore song on API 30 or later falls back
                        // to the system delete request. The user's answer arrives in
                        // deleteConsent, which reports it. Every other outcome is reported at
                        // once.
                        if (!result.success && audio.mediaStoreId > 0 && Build.VERSION.SDK_INT >= 30) {
                            val request = MediaStore.createDeleteRequest(context.contentResolver, listOf(uri))
                            deleteConsent.launch(IntentSenderRequest.Builder(request.intentSender).build())
                        } else {
                            reportDeleted(result.success, result.errorMessage)
                        }
                    }
                }) { Text(stringResource(R.string.common_delete)) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text(stringResource(R.string.common_cancel)) }
            }
        )
    }
    if (showRenameDialog) {
        // Remembered inside the if, so the text leaves composition with the dialog and starts
        // again from the current file name each time the dialog opens.
        var name by remember { mutableStateOf(File(audio.path).nameWithoutExtension) }
        AlertDialog(
            onDismissRequest = { showRenameDialog = false },
            title = { Text(stringResource(R.string.song_info_rename_file)) },
            text = {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    singleLine = true,
                    label = { Text(stringResource(R.string.song_info_input_filename)) }
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // A null result keeps the dialog open with the typed name so it can be
                        // corrected; renameSongFile has already shown the reason in a toast.
                        val result = renameSongFile(context, audio, name) ?: return@launch
                        showRenameDialog = false
                        onDismiss()
                        onRenamed(result)
                    }
                }) { Text(stringResource(R.string.common_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showRenameDialog = false }) { Text(stringResource(R.string.common_cancel)) }
            }
        )
    }
}

/**
 * One full-width clickable row, with an optional 20 dp icon before the label.
 */
@Composable
private fun SongInfoAction(label: String, iconRes: Int? = null, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (iconRes != null) {
            Image(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(20.dp).padding(end = 4.dp))
        }
        Text(label, style = MaterialTheme.typography.bodyLarge)
    }
}
