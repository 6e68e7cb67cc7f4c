/*
 * Hosts the tag editor. The activity reads its extras and hands them to SongMetadataEditScreen,
 * which keeps all editing state as remembered MutableStates. It passes those holders to the
 * loader, change, undo/redo and save helpers, which read and write them directly. Results from
 * other activities (search, crop, fetched lyrics, pickers and consent requests) come back through
 * launchers and feed the same handlers. Video cover, MV and accompaniment are separate files,
 * changed at once rather than at save. Each dialog is a flag-driven composable drawn after the
 * main surface.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.LyricBox.ui.components.CustomDropdownMenu
import com.example.LyricBox.ui.components.MenuAnchorPosition
import com.example.LyricBox.ui.components.menuAnchor
import com.example.LyricBox.ui.components.renderDropdownItem
import com.example.LyricBox.ui.theme.歌词转换Theme
import com.example.LyricBox.utils.AudioMetadataWriter
import com.lonx.audiotag.model.AudioTagData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The tag editor. Extras: `audioPath`, `mediaStoreId` (-1), `isBatchEdit`, `selectedPaths` (batch).
 * Result RESULT_OK once saved; the library refreshes from the metadata-update event.
 */
class SongMetadataEditActivity : ComponentActivity() {
    /**
     * Every resource this activity loads is resolved through the context that
     * AppLanguage.wrapContext returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, because a theme must be in place before the
        // window and its content are built.
        setTheme(R.style.Theme_歌词转换)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A missing mediaStoreId arrives as -1 and a missing selectedPaths as null. A single edit
        // passes audioPath; a batch passes isBatchEdit true with the path list.
        val audioPath = intent.getStringExtra("audioPath")
        val mediaStoreId = intent.getLongExtra("mediaStoreId", -1L)
        val isBatchEdit = intent.getBooleanExtra("isBatchEdit", false)
        val selectedPaths = intent.getStringArrayListExtra("selectedPaths")
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                // onDataSaved ignores its string and only sets RESULT_OK, so a later finish
                // returns OK to the caller.
                SongMetadataEditScreen(
                    audioPath = audioPath,
                    mediaStoreId = mediaStoreId,
                    isBatchEdit = isBatchEdit,
                    selectedPaths = selectedPaths,
                    onDataSaved = { setResult(RESULT_OK) },
                    onExit = { finish() }
                )
            }
        }
    }
}

/** Label of a built-in field key. */
internal fun builtInFieldLabel(key: String): Int? = when (key) {
    "title" -> R.string.metadata_edit_field_title
    "artist" -> R.string.metadata_edit_field_artist
    "album" -> R.string.metadata_edit_field_album
    "year" -> R.string.metadata_edit_field_year
    "trackNumber" -> R.string.metadata_edit_field_track
    "discNumber" -> R.string.metadata_edit_field_disc
    "genre" -> R.string.metadata_edit_field_genre
    "albumArtist" -> R.string.metadata_edit_field_album_artist
    "composer" -> R.string.metadata_edit_field_composer
    "lyricist" -> R.string.metadata_edit_field_lyricist
    "rating" -> R.string.metadata_edit_field_rating
    "comment" -> R.string.metadata_edit_field_comment
    "copyrightInfo" -> R.string.metadata_edit_field_copyright
    "lyrics" -> R.string.metadata_edit_field_lyrics
    "cover" -> R.string.metadata_edit_field_cover
    else -> null
}

/** The editor body: loads the file's tags, one row per enabled field, undo/redo, cover, save. */
@Composable
fun SongMetadataEditScreen(
    audioPath: String?,
    mediaStoreId: Long,
    isBatchEdit: Boolean,
    selectedPaths: ArrayList<String>?,
    onDataSaved: (String) -> Unit,
    onExit: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // In batch mode, a field holding this marker counts as unmodified under the change rule below;
    // any other text counts as a change.
    val keep = METADATA_EDIT_KEEP
    // Read once. Its order decides the order of the rows in the body, and search results for
    // fields outside it are dropped.
    val enabledFields = remember { loadEnabledMetadataFields(context) }
    val writeTargetTagsByField = remember { loadWriteTargetTagsByField(context, enabledFields) }
    // Read once from the AppSettings preferences, default false, and handed to runSaveAllData
    // together with onExit.
    val metadataSaveAutoClose = remember {
        context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("metadataSaveAutoClose", false)
    }

    // Each call makes a new empty text state. Each field wraps it in its own remember, so the
    // fourteen states are distinct and survive recomposition.
    fun text() = mutableStateOf("")
    val title = remember { text() }
    val artist = remember { text() }
    val album = remember { text() }
    val year = remember { text() }
    val trackNumber = remember { text() }
    val discNumber = remember { text() }
    val genre = remember { text() }
    val albumArtist = remember { text() }
    val composer = remember { text() }
    val lyricist = remember { text() }
    val rating = remember { text() }
    val comment = remember { text() }
    val copyright = remember { text() }
    val lyrics = remember { text() }
    // coverBitmap is what the row shows. originalCoverBitmap, coverChanged and coverRemoved go to
    // the undo/redo actions and the save; the last two are set together when the cover is removed.
    val coverBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val originalCoverBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val coverChanged = remember { mutableStateOf(false) }
    val coverRemoved = remember { mutableStateOf(false) }
    // Per-field (modified, canRedo) flags, read through flagsOf for built-in keys and through
    // customFields or canRedoCustomFields by name for custom fields. Each edit assigns a new value
    // through withFlags or copy.
    val modifiedField = remember { mutableStateOf(ModifiedField()) }
    val originalData = remember { mutableStateOf<OriginalData?>(null) }
    val redoHistory = remember { mutableStateOf(RedoHistory()) }
    // Custom fields are keyed by field name, not by field key. The original map is the baseline
    // their undo restores.
    val customFieldValues = remember { mutableStateMapOf<String, String>() }
    val originalCustomFieldValues = remember { mutableStateMapOf<String, String>() }
    val batchEditFieldValues = remember { mutableStateOf(BatchEditFieldValues()) }
    val isLoading = remember { mutableStateOf(true) }
    val tagData = remember { mutableStateOf<AudioTagData?>(null) }
    val legacyLyricsTags = remember { mutableStateOf<Set<String>>(emptySet()) }
    val hasInitializedEditableFields = remember { mutableStateOf(false) }
    val videoCoverPath = remember { mutableStateOf<String?>(null) }
    val hasVideoCover = remember { mutableStateOf(false) }
    val audioFileName = remember { mutableStateOf("") }
    val hasUnsavedChanges = remember { mutableStateOf(false) }
    val isSaving = remember { mutableStateOf(false) }
    val isBatchCancelled = remember { mutableStateOf(false) }
    val showBatchProgressDialog = remember { mutableStateOf(false) }
    // A pair shown as "first / second" in the batch progress dialog; runSaveAllData holds it and
    // updates it.
    val batchProgress = remember { mutableStateOf(0 to 0) }
    val showBatchCompleteDialog = remember { mutableStateOf(false) }
    val showPermissionDialog = remember { mutableStateOf(false) }
    val showSuccessDialog = remember { mutableStateOf(false) }
    val showErrorDialog = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val currentSelectionField = remember { mutableStateOf("") }
    val showFieldSelectionSheet = remember { mutableStateOf(false) }
    val fieldSelectionValues = remember { mutableStateOf<List<String>>(emptyList()) }
    val showLyricsMoreMenu = remember { mutableStateOf(false) }
    val lyricsMoreMenuAnchor = remember { mutableStateOf<MenuAnchorPosition?>(null) }
    val showMusicLibraryCoverSheet = remember { mutableStateOf(false) }
    val librarySongs = remember { mutableStateOf<List<AudioFile>>(emptyList()) }
    val mvPath = remember { mutableStateOf<String?>(null) }
    val copiedMvPath = remember { mutableStateOf<String?>(null) }
    val mvSourceUri = remember { mutableStateOf<Uri?>(null) }
    val isCopyingMv = remember { mutableStateOf(false) }
    val showMvCopiedDialog = remember { mutableStateOf(false) }
    val showRemoveMvConfirm = remember { mutableStateOf(false) }
    val accompanimentPath = remember { mutableStateOf("") }
    val copiedAccompanimentPath = remember { mutableStateOf("") }
    val accompanimentSourceUri = remember { mutableStateOf<Uri?>(null) }
    val isCopyingAccompaniment = remember { mutableStateOf(false) }
    val showAccompanimentCopiedDialog = remember { mutableStateOf(false) }
    val showAccompanimentDirectoryAuthDialog = remember { mutableStateOf(false) }
    val showRemoveAccompanimentConfirm = remember { mutableStateOf(false) }
    // Holds the source awaiting the system's delete consent, between the launch and its result.
    val pendingOriginalSourceDeletion = remember { mutableStateOf<Pair<Uri, Boolean>?>(null) }
    val showClearIrrelevantConfirm = remember { mutableStateOf(false) }
    val showLeaveConfirm = remember { mutableStateOf(false) }
    val cropThemeColors = rememberAppUCropThemeColors()
    // The field change handlers (declared below), for results that come back to a launcher.
    val onChangeRef = remember { mutableStateOf<((String, String) -> Unit)?>(null) }
    // Null until read, and null for a null audioPath. The fetch-lyrics request sends 0 in its
    // place.
    val resolvedAudioDuration = produceState<Long?>(null, audioPath) {
        value = audioPath?.let { ResolvedAudioDurationRead(it)() }
    }

    // Runs once per path and batch flag. The loader receives the state holders themselves and
    // writes the loaded values, baselines, cover and file name into them.
    LaunchedEffect(audioPath, isBatchEdit) {
        loadSongMetadataForEdit(
            isBatchEdit, selectedPaths, scope, audioPath, context, mediaStoreId, enabledFields,
            { hasUnsavedChanges.value = it }, batchEditFieldValues, isLoading, customFieldValues,
            originalCustomFieldValues, tagData, coverBitmap, originalCoverBitmap, legacyLyricsTags,
            hasInitializedEditableFields, title, artist, album, year, trackNumber, discNumber, genre,
            albumArtist, composer, lyricist, rating, comment, copyright, lyrics, originalData,
            videoCoverPath, hasVideoCover, audioFileName
        )
    }
    // Batch: each field starts at the value the selection shares, else at the KEEP marker.
    LaunchedEffect(batchEditFieldValues.value) {
        if (!isBatchEdit) return@LaunchedEffect
        val shared = batchEditFieldValues.value
        for (key in enabledFields) {
            val state = textStateOf(key, title, artist, album, year, trackNumber, discNumber, genre, albumArtist,
                composer, lyricist, rating, comment, copyright, lyrics)
            // textStateOf is null for the cover and custom keys, so only built-in text fields are
            // set here. Custom fields come from the shared map below.
            if (state != null) state.value = shared.values[key] ?: keep
        }
        // The same values go into both maps, so custom fields start equal to their baseline and
        // unmodified.
        customFieldValues.putAll(shared.customFields)
        originalCustomFieldValues.putAll(shared.customFields)
    }

    // Unsaved: any field flagged modified; Back then asks first.
    LaunchedEffect(modifiedField.value) {
        // Only the built-in keys in DEFAULT_METADATA_EDIT_FIELDS and the custom-field flags count.
        // Keyed on the flags, so every flag change recomputes it.
        val flags = modifiedField.value
        hasUnsavedChanges.value = DEFAULT_METADATA_EDIT_FIELDS.any { flags.flagsOf(it).first } || flags.customFields.values.any { it }
    }
    // With no unsaved changes the handler is off, and Back leaves as usual.
    BackHandler(enabled = hasUnsavedChanges.value) { showLeaveConfirm.value = true }
    // The song's MV and accompaniment, where the preview finds them.
    LaunchedEffect(audioPath) {
        // Batch edits and a missing path skip the lookup. The two reads run one after the other on
        // IO. An absent accompaniment is stored as an empty string, which the remove dialog treats
        // as nothing to remove.
        if (isBatchEdit || audioPath == null) return@LaunchedEffect
        mvPath.value = withContext(Dispatchers.IO) { loadMvPath(audioPath) }
        accompanimentPath.value = withContext(Dispatchers.IO) { loadAccompanimentPath(audioPath) }.orEmpty()
    }
    LaunchedEffect(showFieldSelectionSheet.value, currentSelectionField.value) {
        if (!showFieldSelectionSheet.value) return@LaunchedEffect
        // Keyed on the flag and the field, so opening the sheet or switching field reloads. The
        // list is emptied before the new values are assigned.
        fieldSelectionValues.value = emptyList()
        fieldSelectionValues.value = loadFieldSelectionValues(context, currentSelectionField.value, isBatchEdit, selectedPaths)
    }
    LaunchedEffect(showMusicLibraryCoverSheet.value) {
        // Library songs are reloaded every time the cover sheet opens.
        if (showMusicLibraryCoverSheet.value) librarySongs.value = loadCachedAudioFiles(context)
    }

    // A cancelled picker returns null and changes nothing. A picked image goes through the same
    // cover update as a cropped one.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) scope.launch {
            PickImageCoverUpdate(context, uri, coverBitmap, coverChanged, coverRemoved, modifiedField)()
        }
    }

    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) scope.launch {
            // The video cover is saved right away against audioPath and the album, and the outcome
            // is reported through the success or error dialog.
            PickVideoCoverSave(context, audioPath, uri, album, videoCoverPath, hasVideoCover, showSuccessDialog, errorMessage, showErrorDialog)()
        }
    }

    // The crop step's result: the cropped image becomes the cover.
    val cropLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        // Only an OK result that carries a data URI replaces the cover.
        if (result.resultCode == Activity.RESULT_OK && uri != null) scope.launch {
            PickImageCoverUpdate(context, uri, coverBitmap, coverChanged, coverRemoved, modifiedField)()
        }
    }
    // With no cover, nothing happens. Otherwise the bitmap is compressed to PNG on the Default
    // dispatcher (PNG ignores the quality value) and written to a temporary image URI. Only a
    // non-null URI starts the crop, whose result returns through cropLauncher.
    val cropCover: () -> Unit = {
        coverBitmap.value?.let { bitmap ->
            scope.launch {
                val bytes = withContext(Dispatchers.Default) {
                    java.io.ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
                }
                writeSongCoverBytesToTempImageUri(context, "cover", bytes)?.let {
                    launchCropFromSource(context, cropThemeColors, cropLauncher, it)
                }
            }
        }
    }
    // Online metadata search: the chosen fields go through their change handlers, the cover as a picked one.
    val metadataSearchLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
        // Only enabled keys pass, and they go through onChangeRef, so a searched value sets the
        // same modified flags as typing. A returned cover path is loaded as a file URI, like a
        // picked image.
        val (fields, coverPath) = AudioMetadataSearchActivity.parseResult(result.data)
        fields.forEach { (key, value) -> if (key in enabledFields) onChangeRef.value?.invoke(key, value) }
        if (coverPath != null) scope.launch {
            PickImageCoverUpdate(context, Uri.fromFile(File(coverPath)), coverBitmap, coverChanged, coverRemoved, modifiedField)()
        }
    }
    // Lyrics fetched online (VerbatimLyricsActivity) replace the field's text.
    val fetchLyricsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val content = result.data?.getStringExtra("lyricsContent")
        if (result.resultCode == Activity.RESULT_OK && !content.isNullOrBlank()) {
            // Cancelled or blank results leave the lyrics unchanged. Accepted text goes through
            // the lyrics change action, so it is flagged like an edit.
            LyricsChangeAction(isBatchEdit, keep, lyrics, modifiedField, originalData)(content)
        }
    }
    // Does nothing without audioPath. The copy's outcome is reported through the copied,
    // permission, folder-authorisation or error dialogs.
    val pickMvLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null && audioPath != null) scope.launch {
            PickMvCopy(context, audioPath, uri, isCopyingMv, mvPath, copiedMvPath, mvSourceUri, showMvCopiedDialog,
                showPermissionDialog, showAccompanimentDirectoryAuthDialog, errorMessage, showErrorDialog)()
        }
    }
    val pickAccompanimentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null && audioPath != null) scope.launch {
            copyAccompanimentFromPicker(context, audioPath, uri, isCopyingAccompaniment, accompanimentPath,
                copiedAccompanimentPath, accompanimentSourceUri, showAccompanimentCopiedDialog, showPermissionDialog,
                showAccompanimentDirectoryAuthDialog, errorMessage, showErrorDialog)
        }
    }
    // The accompaniment folder's authorisation: the picked tree is kept, then the audio is picked.
    val accompanimentTreeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri: Uri? ->
        if (uri != null) {
            // The tree is saved before the audio picker opens.
            saveAccompanimentTreeUri(context, uri)
            pickAccompanimentLauncher.launch(arrayOf("audio/*"))
        }
    }
    // Asks for the folder only when no tree is saved and the default folder can neither be found
    // nor made writable. With a saved tree, or with a writable default folder, the audio picker
    // opens directly.
    val requestAccompanimentDirectoryPermissionAndPickAudio: () -> Unit = {
        val dir = defaultAccompanimentDir()
        if (getAccompanimentTreeUri(context) == null && !((dir.isDirectory || dir.mkdirs()) && dir.canWrite())) {
            showAccompanimentDirectoryAuthDialog.value = true
        } else {
            pickAccompanimentLauncher.launch(arrayOf("audio/*"))
        }
    }
    // The system's consent to delete a picked source: once given, the deletion is reported.
    val deleteOriginalSourcePermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        val pending = pendingOriginalSourceDeletion.value
        // Cleared before the result check, so a refused consent also drops the pending source.
        pendingOriginalSourceDeletion.value = null
        if (result.resultCode == Activity.RESULT_OK && pending != null) scope.launch {
            deleteOriginalSourceAndReport(context, pending, errorMessage, showErrorDialog)
        }
    }

    // The recoverable-write consent: once given, the same save runs again.
    val saveRequest = remember { mutableStateOf<(() -> Unit)?>(null) }
    // On consent, the latest save lambda runs again; a refusal leaves everything as it is.
    val recoverableWritePermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result -> if (result.resultCode == Activity.RESULT_OK) saveRequest.value?.invoke() }
    // runSaveAllData gets the state holders themselves, so it reads the current values when it
    // runs and writes flags, dialogs and progress back into them.
    val save: () -> Unit = {
        runSaveAllData(
            isBatchEdit, selectedPaths, scope, enabledFields, context, keep, writeTargetTagsByField,
            recoverableWritePermissionLauncher, onDataSaved, metadataSaveAutoClose, onExit, isBatchCancelled,
            showBatchProgressDialog, batchProgress, customFieldValues, title, artist, album, year, trackNumber,
            discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, modifiedField,
            coverChanged, coverBitmap, coverRemoved, showPermissionDialog, showBatchCompleteDialog, audioPath,
            mediaStoreId, isSaving, tagData, hasVideoCover, videoCoverPath, errorMessage, showErrorDialog,
            null, resolvedAudioDuration, originalCustomFieldValues, originalData, originalCoverBitmap,
            showSuccessDialog
        )
    }
    // Reassigned on every composition, so the consent launcher always re-runs the current save.
    saveRequest.value = save
    val clearIrrelevantTags: () -> Unit = {
        scope.launch {
            // Every irrelevant tag maps to null and is written that way to each file. Batch writes
            // pass -1 as the MediaStore id.
            val values = irrelevantMetadataTags(context, enabledFields).associateWith { null as String? }
            val paths = if (isBatchEdit) selectedPaths.orEmpty() else listOfNotNull(audioPath)
            val results = paths.map { path ->
                path to AudioMetadataWriter.write(context, path, if (isBatchEdit) -1L else mediaStoreId, values)
            }
            // Each file written successfully is announced as a FULL update, even when another file
            // failed. The error dialog shows the first failure's message, or a default text. With
            // no paths at all, nothing is written and the success dialog shows.
            results.filter { it.second.success }.forEach { AudioMetadataUpdates.publish(it.first, AudioMetadataUpdateKind.FULL) }
            val failed = results.map { it.second }.firstOrNull { !it.success }
            // The legacy lyrics tag set is emptied only when every write succeeded.
            if (failed == null) {
                legacyLyricsTags.value = emptySet()
                showSuccessDialog.value = true
            } else {
                errorMessage.value = failed.errorMessage ?: context.getString(R.string.metadata_edit_clear_irrelevant_tags_failed)
                showErrorDialog.value = true
            }
        }
    }
    // Label taps by field key. trackNumber and any custom key have no entry here, so selectField
    // gives them a SelectFieldForEditAction for that key.
    val selectionActions = mapOf(
        "title" to SelectTitleFieldAction(currentSelectionField, showFieldSelectionSheet),
        "artist" to ArtistFieldClick(currentSelectionField, showFieldSelectionSheet),
        "album" to ShowAlbumSelectionAction(currentSelectionField, showFieldSelectionSheet),
        "year" to SelectYearFieldAction(currentSelectionField, showFieldSelectionSheet),
        "discNumber" to SelectDiscNumberFieldAction(currentSelectionField, showFieldSelectionSheet),
        "genre" to OpenGenreSelectionAction(currentSelectionField, showFieldSelectionSheet),
        "albumArtist" to SelectAlbumArtistField(currentSelectionField, showFieldSelectionSheet),
        "composer" to SelectComposerField(currentSelectionField, showFieldSelectionSheet),
        "lyricist" to SelectLyricistFieldAction(currentSelectionField, showFieldSelectionSheet),
        "rating" to SelectRatingFieldAction(currentSelectionField, showFieldSelectionSheet),
        "comment" to SelectCommentFieldAction(currentSelectionField, showFieldSelectionSheet),
        "copyrightInfo" to SelectCopyrightFieldAction(currentSelectionField, showFieldSelectionSheet),
        "lyrics" to OpenFieldSelectionSheetAction(currentSelectionField, showFieldSelectionSheet)
    )
    fun selectField(key: String): () -> Unit =
        selectionActions[key] ?: SelectFieldForEditAction(key, currentSelectionField, showFieldSelectionSheet)
    // Built-in keys use their string resource; any other key is treated as a custom field and
    // named from its key.
    fun fieldLabel(key: String): String =
        builtInFieldLabel(key)?.let { context.getString(it) } ?: customMetadataFieldNameFromKey(key)
    // Needs audioPath. The format is chosen from the first non-space character: lyrics starting
    // with '<', such as "  <tt ...", go as TTML, and anything else, even empty text, goes as LRC.
    fun openTiming() {
        val path = audioPath ?: return
        val text = lyrics.value
        context.startActivity(LyricTimingActivity.createIntent(
            context, path, mediaStoreId, title.value, artist.value, false, text,
            if (text.trimStart().startsWith("<")) TIMING_LYRICS_FORMAT_TTML else TIMING_LYRICS_FORMAT_LRC
        ))
    }
    // Needs audioPath. The lyrics are parsed into preview lines first; if there are no lines, an
    // error shows instead of the preview.
    fun openPreview() {
        val path = audioPath ?: return
        val lines = buildPlayerLyricPreviewPayloadFromContent(lyrics.value)?.lines.orEmpty()
        if (lines.isEmpty()) {
            errorMessage.value = context.getString(R.string.metadata_edit_lyrics_empty_error)
            showErrorDialog.value = true
            return
        }
        context.startActivity(LyricPreviewActivity.createIntent(
            context, path, lines, title = title.value, artist = artist.value, sourceAudioPath = path, mediaStoreId = mediaStoreId
        ))
    }

    // Genre, disc number, cover and any other key have no dedicated action and use undoField with
    // the key. Custom-field rows use their own restore action instead.
    fun undo(key: String): () -> Unit = when (key) {
        "title" -> UndoTitleAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "artist" -> UndoArtistAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "album" -> UndoAlbumAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "year" -> UndoYearAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "trackNumber" -> UndoTrackNumberAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "albumArtist" -> UndoAlbumArtistAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "composer" -> UndoComposer(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "lyricist" -> UndoLyricist(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "rating" -> UndoRatingAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "comment" -> UndoCommentAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "copyrightInfo" -> UndoCopyrightAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "lyrics" -> UndoLyricsAction(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        else -> { -> undoField(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved, key) }
    }

    // Unlike undo, genre has a dedicated redo action here. Disc number, cover and other keys fall
    // back to redoField.
    fun redo(key: String): () -> Unit = when (key) {
        "title" -> RedoTitleAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "artist" -> RedoArtistAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "album" -> RedoAlbumAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "year" -> RedoYearAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "trackNumber" -> RedoTrackNumberAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "genre" -> RedoGenreAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "albumArtist" -> RedoAlbumArtistAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "composer" -> RedoComposer(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "lyricist" -> RedoLyricistAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "rating" -> RedoRatingAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "comment" -> RedoCommentAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "copyrightInfo" -> RedoCopyrightAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        "lyrics" -> LyricsRedoAction(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved)
        else -> { -> redoField(redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved, key) }
    }

    // Built on each call. Each handler gets the batch flag, the keep marker, its field's state,
    // the flags and the originals.
    fun onChange(key: String): (String) -> Unit = when (key) {
        "title" -> TitleChangeListener(isBatchEdit, keep, title, modifiedField, originalData)
        "artist" -> ArtistChangeAction(isBatchEdit, keep, artist, modifiedField, originalData)
        "album" -> AlbumChangeListener(isBatchEdit, keep, album, modifiedField, originalData)
        "year" -> YearChangeHandler(isBatchEdit, keep, year, modifiedField, originalData)
        "trackNumber" -> TrackNumberChangeHandler(isBatchEdit, keep, trackNumber, modifiedField, originalData)
        "albumArtist" -> AlbumArtistChangeHandler(isBatchEdit, keep, albumArtist, modifiedField, originalData)
        "composer" -> ComposerChanged(isBatchEdit, keep, composer, modifiedField, originalData)
        "lyricist" -> LyricistChanged(isBatchEdit, keep, lyricist, modifiedField, originalData)
        "rating" -> RatingChangedHandler(isBatchEdit, keep, rating, modifiedField, originalData)
        "comment" -> CommentChangeHandler(isBatchEdit, keep, comment, modifiedField, originalData)
        "copyrightInfo" -> CopyrightChangeHandler(isBatchEdit, keep, copyright, modifiedField, originalData)
        "lyrics" -> LyricsChangeAction(isBatchEdit, keep, lyrics, modifiedField, originalData)
        // Disc number and genre have no handler class of their own: the same rule, written here.
        else -> { value ->
            textStateOf(key, title, artist, album, year, trackNumber, discNumber, genre, albumArtist,
                composer, lyricist, rating, comment, copyright, lyrics)?.value = value
            // With an original disc number of "1" in a single edit, typing "2" flags the field and
            // typing "1" again clears it. In a batch, any value other than the keep marker flags
            // it. canRedo is set to false, so a new edit ends the field's redo.
            val original = if (key == "genre") originalData.value?.genre else originalData.value?.discNumber
            val modified = if (isBatchEdit) value != keep else value != original
            modifiedField.value = modifiedField.value.withFlags(key, modified, canRedo = false)
        }
    }

    // Refreshed on each composition, so launcher results reach the current handlers.
    onChangeRef.value = { key, value -> onChange(key)(value) }
    // The search keyword is the non-blank title and artist joined by a space. The duration extra
    // is 0 while the duration is unknown.
    val lyricsMenu: @Composable () -> Unit = {
        LyricsMoreMenu(
            showMenu = showLyricsMoreMenu,
            anchor = lyricsMoreMenuAnchor,
            onFetchLyrics = {
                fetchLyricsLauncher.launch(
                    android.content.Intent(context, VerbatimLyricsActivity::class.java)
                        .putExtra("autoSearchKeyword", listOf(title.value, artist.value).filter { it.isNotBlank() }.joinToString(" "))
                        .putExtra("audioDuration", resolvedAudioDuration.value ?: 0L)
                        .putExtra("sourceAudioPath", audioPath)
                        .putExtra("sourceMediaStoreId", mediaStoreId)
                )
            },
            onOpenTiming = ::openTiming,
            onPreview = ::openPreview
        )
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize().safeDrawingPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same rule as the BackHandler: unsaved changes ask first; otherwise the editor
                // closes.
                TextButton(onClick = { if (hasUnsavedChanges.value) showLeaveConfirm.value = true else onExit() }) {
                    Text(stringResource(R.string.common_back))
                }
                // A single edit shows the file name once it is loaded, and a generic title before
                // that.
                Text(
                    text = if (isBatchEdit) stringResource(R.string.metadata_edit_title_batch)
                    else audioFileName.value.ifEmpty { stringResource(R.string.metadata_edit_title_single) },
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold
                )
                // The keyword leaves out blank values and the keep marker, so batch fields that
                // differ between files add nothing.
                IconButton(
                    onClick = {
                        metadataSearchLauncher.launch(AudioMetadataSearchActivity.createIntent(
                            context,
                            listOf(title.value, artist.value).filter { it.isNotBlank() && it != keep }.joinToString(" ")
                        ))
                    },
                    enabled = !isLoading.value && !isSaving.value,
                    modifier = Modifier.testTag("search_metadata")
                ) { drawSearchIcon() }
                // Search, clear and save share one rule: they are disabled while loading or
                // saving.
                TextButton(
                    onClick = { showClearIrrelevantConfirm.value = true },
                    enabled = !isLoading.value && !isSaving.value
                ) { drawClearIrrelevantTags() }
                IconButton(
                    onClick = save,
                    enabled = !isLoading.value && !isSaving.value,
                    modifier = Modifier.testTag("metadata_save")
                ) {
                    Icon(painterResource(R.drawable.save), contentDescription = stringResource(R.string.common_save))
                }
            }
            // The spinner sits above the fields, which are still drawn while loading.
            if (isLoading.value) {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows follow enabledFields; cover, custom and built-in keys each take their own
                // branch.
                for (key in enabledFields) {
                    when {
                        key == "cover" -> {
                            // Removing the cover sets coverRemoved and the cover flag, and clears
                            // modifiedField.coverRemoved, which is this row's redo flag, so a
                            // removal ends any cover redo.
                            CoverFieldRow(
                                coverBitmap = coverBitmap.value,
                                modified = modifiedField.value.cover,
                                canRedo = modifiedField.value.coverRemoved,
                                onPick = { pickImage.launch(arrayOf("image/*")) },
                                onPickFromLibrary = { showMusicLibraryCoverSheet.value = true },
                                onCrop = cropCover,
                                onRemove = {
                                    coverBitmap.value = null
                                    coverChanged.value = true
                                    coverRemoved.value = true
                                    modifiedField.value = modifiedField.value.copy(cover = true, coverRemoved = false)
                                },
                                onUndo = undo(key),
                                onRedo = redo(key)
                            )
                            // The album's video cover is a file of its own, written at once.
                            if (!isBatchEdit) {
                                // Removal deletes the video file at once, without a confirm step,
                                // and clears both states.
                                VideoCoverRow(
                                    hasVideoCover = hasVideoCover.value,
                                    onPick = { pickVideo.launch(arrayOf("video/*")) },
                                    onRemove = {
                                        videoCoverPath.value?.let { java.io.File(it).delete() }
                                        videoCoverPath.value = null
                                        hasVideoCover.value = false
                                    }
                                )
                                // The MV and the accompaniment are files of their own, copied at once.
                                CompanionFileRow(
                                    label = stringResource(R.string.metadata_edit_mv),
                                    path = mvPath.value,
                                    addLabel = stringResource(R.string.metadata_edit_add_mv),
                                    tag = "mv",
                                    onAdd = PickMvAction(pickMvLauncher),
                                    onRemove = ShowRemoveMvConfirmAction(showRemoveMvConfirm)
                                )
                                // The add action runs the folder check before the audio picker.
                                // Removal in both rows goes through a confirm dialog.
                                CompanionFileRow(
                                    label = stringResource(R.string.metadata_edit_accompaniment),
                                    path = accompanimentPath.value,
                                    addLabel = stringResource(R.string.metadata_edit_add_accompaniment),
                                    tag = "accompaniment",
                                    onAdd = RequestAccompanimentPermissionAction(requestAccompanimentDirectoryPermissionAndPickAudio),
                                    onRemove = { setShowRemoveAccompanimentConfirm(showRemoveAccompanimentConfirm, true) }
                                )
                                // One indicator serves both copies.
                                if (isCopyingMv.value || isCopyingAccompaniment.value) drawCopyingIndicatorRow()
                            }
                        }
                        isCustomMetadataFieldKey(key) -> {
                            // A custom field's value, flags and undo baseline are all keyed by its
                            // name. Only the TTML field is multi-line, and the update action is
                            // told when the field is that one.
                            val name = customMetadataFieldNameFromKey(key)
                            MetadataTextFieldRow(
                                fieldKey = key,
                                label = name,
                                onLabelClick = selectField(key),
                                value = customFieldValues[name].orEmpty(),
                                modified = modifiedField.value.customFields[name] == true,
                                canRedo = modifiedField.value.canRedoCustomFields[name] == true,
                                onValueChange = CustomFieldUpdateAction(
                                    name == TTML_LYRIC_FIELD, customFieldValues, name, isBatchEdit, keep,
                                    originalCustomFieldValues, modifiedField
                                ),
                                onUndo = CustomFieldRestoreAction(originalCustomFieldValues, name, customFieldValues, redoHistory, modifiedField),
                                onRedo = RestoreCustomFieldAction(name, redoHistory, customFieldValues, modifiedField),
                                singleLine = name != TTML_LYRIC_FIELD
                            )
                        }
                        else -> {
                            // continue skips any key with no text state, so such a key draws no
                            // row.
                            val state = textStateOf(key, title, artist, album, year, trackNumber, discNumber, genre,
                                albumArtist, composer, lyricist, rating, comment, copyright, lyrics) ?: continue
                            val (modified, canRedo) = modifiedField.value.flagsOf(key)
                            // Only lyrics and comment are multi-line, and the lyrics menu appears
                            // only in a single edit.
                            MetadataTextFieldRow(
                                fieldKey = key,
                                label = builtInFieldLabel(key)?.let { stringResource(it) } ?: key,
                                onLabelClick = selectField(key),
                                value = state.value,
                                modified = modified,
                                canRedo = canRedo,
                                onValueChange = onChange(key),
                                onUndo = undo(key),
                                onRedo = redo(key),
                                singleLine = key != "lyrics" && key != "comment",
                                menu = if (key != "lyrics" || isBatchEdit) null else lyricsMenu
                            )
                        }
                    }
                }
            }
        }
    }
    // The sheet closes before the pick is applied. The pick goes through the same update path as
    // typing, so it is flagged as an edit.
    if (showFieldSelectionSheet.value) {
        val key = currentSelectionField.value
        SelectionListDialog(
            title = "${stringResource(R.string.metadata_edit_select_field)}: ${fieldLabel(key)}",
            items = fieldSelectionValues.value,
            emptyText = stringResource(R.string.metadata_edit_no_matched_songs),
            label = { it },
            onSelect = { value ->
                setShowFieldSelectionSheet(showFieldSelectionSheet, false)
                if (isCustomMetadataFieldKey(key)) {
                    val name = customMetadataFieldNameFromKey(key)
                    CustomFieldUpdateAction(name == TTML_LYRIC_FIELD, customFieldValues, name, isBatchEdit, keep,
                        originalCustomFieldValues, modifiedField)(value)
                } else onChange(key)(value)
            },
            onDismiss = { setShowFieldSelectionSheet(showFieldSelectionSheet, false) }
        )
    }
    // The chosen song's cover is loaded into the editor as a new cover; the sheet's flag is passed
    // along with the cover state.
    if (showMusicLibraryCoverSheet.value) SelectionListDialog(
        title = stringResource(R.string.metadata_edit_select_song_cover),
        items = librarySongs.value,
        emptyText = stringResource(R.string.metadata_edit_no_songs_in_library),
        label = { "${it.getDisplayTitle()} - ${it.getDisplayArtist()}" },
        onSelect = { song ->
            scope.launch {
                loadCoverFromAudio(context, song.path, coverBitmap, coverChanged, coverRemoved, modifiedField, showMusicLibraryCoverSheet)
            }
        },
        onDismiss = { showMusicLibraryCoverSheet.value = false }
    )
    // Confirming deletes the MV's source. The helper gets the consent launcher and the pending
    // holder, so a delete that needs consent resumes through
    // deleteOriginalSourcePermissionLauncher.
    if (showMvCopiedDialog.value) EditorConfirmDialog(
        title = { drawMvAddedTitle() },
        text = { Text(stringResource(R.string.metadata_edit_mv_copied_message, copiedMvPath.value.orEmpty())) },
        confirm = { drawDeleteOriginalMvText() },
        dismiss = { drawKeepOriginalMvText() },
        onConfirm = {
            showMvCopiedDialog.value = false
            scope.launch {
                deleteOriginalAccompanimentSourceWithPermissionRecovery(context, mvSourceUri.value,
                    deleteOriginalSourcePermissionLauncher, pendingOriginalSourceDeletion, showPermissionDialog,
                    errorMessage, showErrorDialog)
            }
        },
        onDismiss = { showMvCopiedDialog.value = false }
    )
    // The accompaniment's source is deleted without the consent launcher; problems surface through
    // the permission and error dialogs.
    if (showAccompanimentCopiedDialog.value) EditorConfirmDialog(
        title = { drawAccompanimentAddedTitle() },
        text = { Text(stringResource(R.string.metadata_edit_accompaniment_copied_message, copiedAccompanimentPath.value)) },
        confirm = { drawDeleteText() },
        dismiss = { drawKeepFileText() },
        onConfirm = {
            showAccompanimentCopiedDialog.value = false
            scope.launch {
                deleteOriginalAccompanimentSourceWithDialogs(context, accompanimentSourceUri.value, showPermissionDialog,
                    errorMessage, showErrorDialog)
            }
        },
        onDismiss = { showAccompanimentCopiedDialog.value = false }
    )
    // Confirming opens the system folder picker with no starting folder; the result goes to
    // accompanimentTreeLauncher.
    if (showAccompanimentDirectoryAuthDialog.value) EditorConfirmDialog(
        title = { drawAuthPromptTitle() },
        text = { drawAuthPromptMessage() },
        confirm = { drawGoAuthorizeText() },
        dismiss = { drawCancelText() },
        onConfirm = {
            showAccompanimentDirectoryAuthDialog.value = false
            accompanimentTreeLauncher.launch(null)
        },
        onDismiss = { showAccompanimentDirectoryAuthDialog.value = false }
    )
    // A missing path and a failed delete both show the removal error; only a real delete clears
    // mvPath.
    if (showRemoveMvConfirm.value) EditorConfirmDialog(
        title = null,
        text = { drawRemoveMvConfirmText() },
        confirm = { drawConfirmRemoveLabel() },
        dismiss = { drawCancelAction() },
        onConfirm = {
            setShowRemoveMvConfirm(showRemoveMvConfirm, false)
            val path = mvPath.value
            if (path != null && File(path).delete()) mvPath.value = null else {
                errorMessage.value = context.getString(R.string.metadata_edit_remove_mv_failed)
                showErrorDialog.value = true
            }
        },
        onDismiss = { setShowRemoveMvConfirm(showRemoveMvConfirm, false) }
    )
    // Three outcomes: a blank path shows "nothing to remove", a successful delete clears the path
    // to "", and a failed delete shows the removal error.
    if (showRemoveAccompanimentConfirm.value) EditorConfirmDialog(
        title = null,
        text = { drawRemoveAccompanimentConfirm() },
        confirm = { drawConfirmRemoveLabel() },
        dismiss = { drawCancelAction() },
        onConfirm = {
            setShowRemoveAccompanimentConfirm(showRemoveAccompanimentConfirm, false)
            val path = accompanimentPath.value
            when {
                path.isBlank() -> {
                    errorMessage.value = context.getString(R.string.metadata_edit_no_accompaniment_to_remove)
                    showErrorDialog.value = true
                }
                File(path).delete() -> accompanimentPath.value = ""
                else -> {
                    errorMessage.value = context.getString(R.string.metadata_edit_remove_accompaniment_failed)
                    showErrorDialog.value = true
                }
            }
        },
        onDismiss = { setShowRemoveAccompanimentConfirm(showRemoveAccompanimentConfirm, false) }
    )
    // The flag is cleared before the clearing starts.
    if (showClearIrrelevantConfirm.value) EditorConfirmDialog(
        title = { Text(stringResource(R.string.metadata_edit_clear_irrelevant_tags_title)) },
        text = { Row { drawClearIrrelevantConfirmText() } },
        confirm = { drawConfirmDialogText() },
        dismiss = { drawCancelOption() },
        onConfirm = { showClearIrrelevantConfirm.value = false; clearIrrelevantTags() },
        onDismiss = { showClearIrrelevantConfirm.value = false }
    )
    // Discarding exits without saving; continuing only closes the dialog.
    if (showLeaveConfirm.value) EditorConfirmDialog(
        title = { drawHintTitle() },
        text = { drawLeaveUnsavedConfirm() },
        confirm = { drawDiscardChangesText() },
        dismiss = { drawContinueEditingText() },
        onConfirm = { showLeaveConfirm.value = false; onExit() },
        onDismiss = { showLeaveConfirm.value = false }
    )
    // Each MessageDialog draws only while its flag is true and clears the flag when it is closed.
    MessageDialog(showSuccessDialog, stringResource(R.string.common_saved))
    MessageDialog(showBatchCompleteDialog, stringResource(R.string.metadata_edit_batch_update_success))
    MessageDialog(showErrorDialog, errorMessage.value)
    MessageDialog(showPermissionDialog, stringResource(R.string.metadata_edit_all_files_permission_required))
    // An outside tap does nothing. Cancel sets isBatchCancelled, which runSaveAllData holds, and
    // leaves closing this dialog to whatever clears showBatchProgressDialog.
    if (showBatchProgressDialog.value) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = { isBatchCancelled.value = true }) { Text(stringResource(R.string.common_cancel)) }
            },
            text = { Text("${batchProgress.value.first} / ${batchProgress.value.second}") }
        )
    }
}

/**
 * Returns before drawing when its flag is false. Either way of closing clears the flag, and
 * confirm then runs onConfirm.
 */
@Composable
private fun MessageDialog(state: MutableState<Boolean>, text: String, onConfirm: () -> Unit = {}) {
    if (!state.value) return
    AlertDialog(
        onDismissRequest = { state.value = false },
        confirmButton = {
            TextButton(onClick = { state.value = false; onConfirm() }) { Text(stringResource(R.string.common_confirm)) }
        },
        text = { Text(text) }
    )
}

/** The text state of a built-in field key; null for the cover and custom fields. */
internal fun textStateOf(
    key: String, title: MutableState<String>, artist: MutableState<String>, album: MutableState<String>,
    year: MutableState<String>, trackNumber: MutableState<String>, discNumber: MutableState<String>,
    genre: MutableState<String>, albumArtist: MutableState<String>, composer: MutableState<String>,
    lyricist: MutableState<String>, rating: MutableState<String>, comment: MutableState<String>,
    copyright: MutableState<String>, lyrics: MutableState<String>
): MutableState<String>? = when (key) {
    "title" -> title; "artist" -> artist; "album" -> album; "year" -> year
    "trackNumber" -> trackNumber; "discNumber" -> discNumber; "genre" -> genre
    "albumArtist" -> albumArtist; "composer" -> composer; "lyricist" -> lyricist
    "rating" -> rating; "comment" -> comment; "copyrightInfo" -> copyright; "lyrics" -> lyrics
    else -> null
}

/**
 * Undo is enabled only while the field is modified, and redo only while canRedo is true. The
 * label, undo and redo carry test tags built from fieldKey. Without onLabelClick, the label is not
 * clickable.
 */
@Composable
private fun FieldHeader(
    label: String, modified: Boolean, canRedo: Boolean, fieldKey: String, onUndo: () -> Unit, onRedo: () -> Unit,
    onLabelClick: (() -> Unit)? = null, menu: (@Composable () -> Unit)? = null
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A tap on the label opens the field-selection sheet.
        Text(
            label,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.weight(1f).testTag("label_$fieldKey")
                .then(if (onLabelClick != null) Modifier.clickable(onClick = onLabelClick) else Modifier)
        )
        menu?.invoke()
        if (modified) {
            Text(
                stringResource(R.string.metadata_edit_modified_label),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall
            )
        }
        IconButton(onClick = onUndo, enabled = modified, modifier = Modifier.size(36.dp).testTag("undo_$fieldKey")) {
            Icon(painterResource(R.drawable.undo), contentDescription = stringResource(R.string.common_undo))
        }
        IconButton(onClick = onRedo, enabled = canRedo, modifier = Modifier.size(36.dp).testTag("redo_$fieldKey")) {
            Icon(painterResource(R.drawable.redo), contentDescription = stringResource(R.string.common_redo))
        }
    }
}

/**
 * A header above a full-width text field tagged field_ plus the key. Every keystroke goes to
 * onValueChange, since the state lives with the caller.
 */
@Composable
private fun MetadataTextFieldRow(
    fieldKey: String,
    label: String,
    onLabelClick: () -> Unit,
    value: String,
    modified: Boolean,
    canRedo: Boolean,
    onValueChange: (String) -> Unit,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    singleLine: Boolean,
    menu: (@Composable () -> Unit)? = null
) {
    Column {
        FieldHeader(label, modified, canRedo, fieldKey, onUndo, onRedo, onLabelClick, menu)
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = singleLine,
            modifier = Modifier.fillMaxWidth().testTag("field_$fieldKey")
        )
    }
}

/**
 * Remove and crop appear only when a cover is present. The header uses the fixed key "cover" for
 * its tags.
 */
@Composable
private fun CoverFieldRow(
    coverBitmap: Bitmap?,
    modified: Boolean,
    canRedo: Boolean,
    onPick: () -> Unit,
    onPickFromLibrary: () -> Unit,
    onCrop: () -> Unit,
    onRemove: () -> Unit,
    onUndo: () -> Unit,
    onRedo: () -> Unit
) {
    Column {
        FieldHeader(stringResource(R.string.metadata_edit_field_cover), modified, canRedo, "cover", onUndo, onRedo)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (coverBitmap != null) {
                Image(coverBitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.size(96.dp))
            }
            Column {
                TextButton(onClick = onPick, modifier = Modifier.testTag("pick_cover")) {
                    Text(stringResource(R.string.metadata_edit_select_image_cover))
                }
                TextButton(onClick = onPickFromLibrary, modifier = Modifier.testTag("pick_library_cover")) { drawCoverSourceLibraryText() }
                if (coverBitmap != null) {
                    TextButton(onClick = onRemove) { Text(stringResource(R.string.metadata_edit_remove_image_cover)) }
                    IconButton(onClick = onCrop, modifier = Modifier.testTag("crop_cover")) { drawCropIcon() }
                }
            }
        }
    }
}

/**
 * Pick is always offered; remove is offered only when a video cover exists.
 */
@Composable
private fun VideoCoverRow(hasVideoCover: Boolean, onPick: () -> Unit, onRemove: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.metadata_edit_video_cover), style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
        TextButton(onClick = onPick) { Text(stringResource(R.string.metadata_edit_select_video_cover)) }
        if (hasVideoCover) {
            TextButton(onClick = onRemove) { Text(stringResource(R.string.metadata_edit_remove_video_cover)) }
        }
    }
}

/** The lyrics field's "more" button and its menu: fetch lyrics, open in the timing editor, preview. */
@Composable
private fun LyricsMoreMenu(
    showMenu: MutableState<Boolean>,
    anchor: MutableState<MenuAnchorPosition?>,
    onFetchLyrics: () -> Unit,
    onOpenTiming: () -> Unit,
    onPreview: () -> Unit
) {
    // Each item closes the menu before running its action. The button records its position in the
    // anchor state, and the dropdown opens from that position.
    val close = CloseLyricsMoreMenuAction(showMenu)
    Box {
        TextButton(
            onClick = OpenLyricsMoreMenuAction(showMenu),
            modifier = Modifier.menuAnchor(LyricsMoreMenuAnchorAction(anchor)).testTag("lyrics_more")
        ) { Text(stringResource(R.string.common_more)) }
        CustomDropdownMenu(expanded = showMenu.value, anchor = anchor.value, onDismissRequest = close) {
            val color = MaterialTheme.colorScheme.onSurface
            val container = MaterialTheme.colorScheme.surface
            renderDropdownItem(stringResource(R.string.metadata_edit_menu_fetch_lyrics), color, container, { close(); onFetchLyrics() })
            renderDropdownItem(stringResource(R.string.metadata_edit_menu_open_timing), color, container, { close(); onOpenTiming() })
            renderDropdownItem(stringResource(R.string.metadata_edit_click_to_preview_lyrics), color, container, { close(); onPreview() })
        }
    }
}
