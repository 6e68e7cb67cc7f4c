/*
 * Saves a fixed list of SharedPreferences files as tagged JSON in the public Downloads folder, and
 * restores them from a document the user picks. On the backup path, buildSettingsBackupJson turns
 * each preference entry into a type/value pair, and backupSettings writes those bytes off the main
 * thread. On the restore path, the picker passes a Uri to readBackupDocument for a name, a confirm
 * dialog follows, and then restoreSettings reads the text and hands it to restoreSettingsJson.
 * That function parses the whole backup before it writes anything, so a malformed file leaves
 * every preference as it was. BackupRestoreSheet shares its working, message and pending states
 * across both flows, and while one runs both buttons are disabled.
 */
package com.example.LyricBox

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The preference files a settings backup holds (not the queue, update or hub state). */
private val BACKUP_PREFERENCE_FILES =
    listOf("AppSettings", LyricPreviewActivity.PREFS_NAME, MUSIC_LIBRARY_PREFS, "CustomMetadataFields", "lyric_timing")
/**
 * Restore rejects any JSON whose "format" differs from this marker; the "version" field is written
 * but never read back.
 */
private const val BACKUP_FORMAT = "LunaBeatSettingsBackup"
private const val BACKUP_FOLDER = "LunaBeat"

/** The app's settings as JSON: per file, each key with its type and value. */
internal fun buildSettingsBackupJson(context: Context): String {
    // Maps each preference file name to an object of its entries.
    val files = JSONObject()
    BACKUP_PREFERENCE_FILES.forEach { name ->
        val entries = JSONObject()
        // A key whose value is none of the listed types is skipped alone; the other keys of that
        // file are still written.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).all.forEach { (key, value) ->
            val (type, stored) = when (value) {
                is Boolean -> "boolean" to value
                is Int -> "int" to value
                is Long -> "long" to value
                is Float -> "float" to value.toDouble()
                is String -> "string" to value
                is Set<*> -> "stringSet" to JSONArray(value.map { it.toString() })
                else -> return@forEach
            }
            // Each entry becomes {"type": ..., "value": ...}. Floats are widened to double, so
            // 0.1f appears as 0.10000000149011612, and restore's toFloat turns it back into 0.1f.
            entries.put(key, JSONObject().put("type", type).put("value", stored))
        }
        // A file with no keys is still written as an empty object, so restoring it clears that
        // file.
        files.put(name, entries)
    }
    // Indented by two spaces so the saved file is readable.
    return JSONObject().put("format", BACKUP_FORMAT).put("version", 1).put("preferences", files).toString(2)
}

/**
 * Replaces each preference file the backup holds by its values; false (nothing changed) when the
 * text is no settings backup.
 */
internal fun restoreSettingsJson(context: Context, text: String): Boolean {
    // Any missing field, wrong JSON type or unknown type name throws inside runCatching and turns
    // into a false return before any preference is touched.
    val parsed = runCatching {
        val root = JSONObject(text)
        // require throws when the marker differs, which takes the same false path.
        require(root.getString("format") == BACKUP_FORMAT)
        val files = root.getJSONObject("preferences")
        // Names outside BACKUP_PREFERENCE_FILES are ignored. Listed files that are absent from the
        // backup are left unchanged.
        files.keys().asSequence().filter { it in BACKUP_PREFERENCE_FILES }.associateWith { name ->
            val entries = files.getJSONObject(name)
            entries.keys().asSequence().associateWith { key ->
                val entry = entries.getJSONObject(key)
                // An unrecognised type throws, which aborts the whole restore, not just that key.
                when (entry.getString("type")) {
                    "boolean" -> entry.getBoolean("value")
                    "int" -> entry.getInt("value")
                    "long" -> entry.getLong("value")
                    "float" -> entry.getDouble("value").toFloat()
                    "string" -> entry.getString("value")
                    "stringSet" -> entry.getJSONArray("value").let { array -> (0 until array.length()).map(array::getString).toSet() }
                    else -> throw IllegalArgumentException(key)
                }
            }
        }
    }.getOrNull() ?: return false
    // Writing starts only after every file has parsed.
    parsed.forEach { (name, values) ->
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear()
        // Because the editor starts with clear(), keys that are present now but missing from the
        // backup are removed from the file.
        values.forEach { (key, value) ->
            @Suppress("UNCHECKED_CAST")
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                is Set<*> -> editor.putStringSet(key, value as Set<String>)
            }
        }
        // commit writes synchronously, so the new values are stored before the language check in
        // restoreSettings. Its Boolean result is ignored.
        editor.commit()
    }
    // True means the backup parsed; it does not reflect the outcome of each commit.
    return true
}

/** Writes the settings to Download/LunaBeat/LunaBeat_settings_<time>.json. */
internal suspend fun backupSettings(context: Context): LunaBeatBackupResult = withContext(Dispatchers.IO) {
    // Locale.US keeps the timestamp in ASCII digits. The resolution is one second.
    val fileName = "LunaBeat_settings_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".json"
    val content = buildSettingsBackupJson(context).toByteArray()
    // From Android Q onward the file goes through MediaStore Downloads. Older versions write
    // straight to the public Downloads directory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, "application/json")
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + BACKUP_FOLDER)
            // IS_PENDING=1 keeps the entry hidden from other apps until the bytes are written and
            // the flag is reset below.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        // A null insert becomes an IOException with a localized message, which the sheet shows as
        // the failure text.
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException(context.getString(R.string.settings_backup_restore_create_failed))
        try {
            (resolver.openOutputStream(uri) ?: throw IOException(context.getString(R.string.settings_backup_restore_create_failed)))
                .use { it.write(content) }
        } catch (e: Exception) {
            // Removes the half-created entry so that a failed write leaves no empty file, then
            // rethrows to the caller.
            resolver.delete(uri, null, null)
            throw e
        }
        // Cleared so that the update changes only IS_PENDING.
        values.clear()
        values.put(MediaStore.Downloads.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
    } else {
        // The result of mkdirs is ignored. If the folder still does not exist, writeBytes throws.
        @Suppress("DEPRECATION")
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), BACKUP_FOLDER)
        folder.mkdirs()
        File(folder, fileName).writeBytes(content)
    }
    // displayPath is a readable path built from the name, not the content Uri.
    LunaBeatBackupResult(fileName, "Download/$BACKUP_FOLDER/$fileName")
}

/** The picked file's name, for the restore confirmation. */
internal fun readBackupDocument(context: Context, uri: Uri): LunaBeatBackupDocument {
    // Any query failure, and a cursor with no rows, both yield null.
    val name = runCatching {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }.getOrNull()
    // Falls back to the Uri's last path segment, or to an empty string when it has none.
    return LunaBeatBackupDocument(name ?: uri.lastPathSegment.orEmpty())
}

/** Restores the settings from the file; false when it is no settings backup, IOException when unreadable. */
internal suspend fun restoreSettings(context: Context, uri: Uri): Boolean = withContext(Dispatchers.IO) {
    // A null stream becomes an IOException carrying the Uri text. The content is read as UTF-8.
    val text = (context.contentResolver.openInputStream(uri) ?: throw IOException(uri.toString()))
        .bufferedReader().use { it.readText() }
    // The tag is captured before the restore so that a language change in the restored settings
    // can be detected.
    val languageBefore = AppLanguage.languageTag(context)
    restoreSettingsJson(context, text).also { restored ->
        if (restored && AppLanguage.languageTag(context) != languageBefore) {
            // Runs on the main thread, and only when the restore succeeded and the tag actually
            // changed.
            withContext(Dispatchers.Main) { AppLanguage.recreateActivities() }
        }
    }
}

/**
 * Bottom sheet with a backup button and a restore button. Backup runs straight away. Restore first
 * picks a file, stores it in pending to show a confirm dialog, and only runs after confirmation.
 * Each outcome is put into message, which opens a result dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BackupRestoreSheet(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // True while a backup or restore coroutine runs; it disables both buttons.
    val working = remember { mutableStateOf(false) }
    // The non-null text of the result dialog.
    val message = remember { mutableStateOf<String?>(null) }
    // A picked file awaiting confirmation; non-null while the confirm dialog is shown.
    val pending = remember { mutableStateOf<Pair<Uri, LunaBeatBackupDocument>?>(null) }
    // A cancelled pick returns null and changes nothing. The display-name query runs in this
    // callback on the main thread.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) pending.value = uri to readBackupDocument(context, uri)
    }
    // skipPartiallyExpanded opens the sheet fully expanded.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(stringResource(R.string.settings_backup_restore_title), style = MaterialTheme.typography.titleLarge)
            Text(stringResource(R.string.settings_backup_restore_sheet_summary), style = MaterialTheme.typography.bodySmall)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Sets working before launching so that a second tap cannot start a parallel
                // backup.
                Button(enabled = !working.value, onClick = {
                    working.value = true
                    scope.launch {
                        // On failure the exception message is inserted, or an empty string when
                        // there is none.
                        message.value = runCatching { backupSettings(context) }.fold(
                            onSuccess = { context.getString(R.string.settings_backup_restore_backup_success, it.fileName, it.displayPath) },
                            onFailure = { context.getString(R.string.settings_backup_restore_backup_failed, it.message.orEmpty()) }
                        )
                        working.value = false
                    }
                }) { Text(stringResource(R.string.settings_backup_restore_backup_action)) }
                OutlinedButton(enabled = !working.value, onClick = { picker.launch(arrayOf("*/*")) }) { RestoreActionText() }
            }
            // Shown for the whole time a backup or restore coroutine runs.
            if (working.value) Text(stringResource(R.string.settings_backup_restore_working))
        }
    }
    // Pending is cleared on confirm before the coroutine starts, so the dialog closes at once.
    pending.value?.let { (uri, document) ->
        AlertDialog(
            onDismissRequest = { pending.value = null },
            title = { Text(stringResource(R.string.settings_backup_restore_restore_confirm_title)) },
            text = { Text(stringResource(R.string.settings_backup_restore_restore_confirm_message, document.displayName)) },
            confirmButton = {
                TextButton(onClick = {
                    pending.value = null
                    working.value = true
                    scope.launch {
                        // False (not a settings backup) shows the invalid-file text. Any
                        // exception, such as an unreadable Uri, shows the open-failed text.
                        message.value = runCatching { restoreSettings(context, uri) }.fold(
                            onSuccess = { restored ->
                                context.getString(
                                    if (restored) R.string.settings_backup_restore_restore_success
                                    else R.string.settings_backup_restore_invalid_file
                                )
                            },
                            onFailure = { context.getString(R.string.settings_backup_restore_open_failed) }
                        )
                        working.value = false
                    }
                }) { ConfirmText3() }
            },
            dismissButton = { TextButton(onClick = { pending.value = null }) { CancelText3() } }
        )
    }
    // Shows the last outcome until it is dismissed.
    message.value?.let { text ->
        AlertDialog(
            onDismissRequest = { message.value = null },
            text = { Text(text) },
            confirmButton = { TextButton(onClick = { message.value = null }) { ConfirmText4() } }
        )
    }
}
