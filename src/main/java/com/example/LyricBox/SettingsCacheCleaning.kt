/*
 * Lists every file under the app's cache folder plus the imported font files, lets the user tick
 * them one by one, by category or all at once, and deletes the chosen ones. The scan runs on the
 * IO dispatcher inside a LaunchedEffect keyed on scanRequest, and each deletion bumps that counter
 * to trigger a rescan. Selection is kept as a set of absolute paths, which are also the list keys,
 * and paths that vanish are pruned after each scan. The null file list stands for "still
 * scanning".
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The cache folders of the preview's audio copies; every other cache file is OTHER. */
private val AUDIO_CACHE_FOLDERS = setOf("preview_audio_cache", "external_preview")

/** Every file under the cache folder, and the imported lyric fonts, by type then size (blocking). */
internal fun scanCleanableCacheFiles(context: Context): List<CleanableCacheFile> {
    // Blocking work; the sheet calls this on Dispatchers.IO.
    val cacheRoot = context.cacheDir
    // Locations are shown relative to the cache folder's parent; if it has none, the cache folder
    // itself is used.
    val dataRoot = cacheRoot.parentFile ?: cacheRoot
    val cacheFiles = cacheRoot.walkTopDown().filter { it.isFile }.map { file ->
        val folder = file.relativeTo(cacheRoot).path.substringBefore(File.separatorChar)
        val category = if (folder in AUDIO_CACHE_FOLDERS) CacheFileCategory.AUDIO else CacheFileCategory.OTHER
        // parentFile is never null here, because every walked file lies below cacheRoot.
        CleanableCacheFile(file, file.name, file.parentFile!!.relativeTo(dataRoot).path, file.length(), category)
    }.toList()
    // listFiles returns null when the fonts folder is missing, which yields no fonts. Only
    // top-level files count, and index.json is excluded.
    val fonts = File(context.filesDir, "fonts").listFiles().orEmpty()
        .filter { it.isFile && it.name != "index.json" }
        .map { CleanableCacheFile(it, it.name, it.parentFile!!.relativeTo(dataRoot).path, it.length(), CacheFileCategory.FONT) }
    // Ordered by the category enum's declaration order, then largest file first within each
    // category.
    return (cacheFiles + fonts).sortedWith(compareBy<CleanableCacheFile> { it.category.ordinal }.thenByDescending { it.sizeBytes })
}

/** Deletes the files; the bytes freed. */
internal fun deleteCacheFiles(files: List<CleanableCacheFile>): Long =
    files.filter { it.file.delete() }.sumOf { it.sizeBytes }

/**
 * Bottom sheet that drives the scan, select and delete cycle described above.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ClearCacheSheet(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val files = remember { mutableStateOf<List<CleanableCacheFile>?>(null) }
    val selected = remember { mutableStateSetOf<String>() }
    val cleaning = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<String?>(null) }
    // Incremented after each deletion; changing it reruns the LaunchedEffect scan.
    val scanRequest = remember { mutableIntStateOf(0) }
    LaunchedEffect(scanRequest.intValue) {
        files.value = withContext(Dispatchers.IO) { scanCleanableCacheFiles(context) }
        // Drops selected paths that no longer exist, so deleted files do not stay ticked and the
        // delete button's enabled state matches the list.
        selected.retainAll(files.value.orEmpty().map { it.file.absolutePath }.toSet())
    }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(stringResource(R.string.settings_clear_cache), style = MaterialTheme.typography.titleLarge)
            Text(stringResource(R.string.settings_clear_cache_sheet_summary), style = MaterialTheme.typography.bodySmall)
            // Outcome of the last deletion, kept above the refreshed list.
            result.value?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            val list = files.value
            when {
                list == null -> Text(stringResource(R.string.settings_cache_scanning))
                list.isEmpty() -> Text(stringResource(R.string.settings_cache_empty))
                else -> {
                    val keys = list.map { it.file.absolutePath }
                    // Ticked only when every file is selected. Unticking clears the whole
                    // selection.
                    CacheCheckRow(stringResource(R.string.settings_cache_select_all), null, selected.containsAll(keys)) { on ->
                        if (on) selected.addAll(keys) else selected.clear()
                    }
                    LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                        // groupBy keeps the sorted order, so categories appear in enum order with
                        // the largest files first.
                        list.groupBy { it.category }.forEach { (category, group) ->
                            val groupKeys = group.map { it.file.absolutePath }
                            // The category name is unique per group, so it is a stable key for the
                            // header row.
                            item(key = category.name) {
                                CacheCheckRow(
                                    stringResource(category.labelRes), formatFileSize(group.sumOf { it.sizeBytes }),
                                    selected.containsAll(groupKeys)
                                ) { on -> if (on) selected.addAll(groupKeys) else selected.removeAll(groupKeys.toSet()) }
                            }
                            // Absolute paths are unique, so they serve as both the item key and
                            // the selection key.
                            items(group, key = { it.file.absolutePath }) { file ->
                                CacheCheckRow(
                                    file.title,
                                    stringResource(R.string.settings_cache_file_detail, file.location, formatFileSize(file.sizeBytes)),
                                    file.file.absolutePath in selected,
                                    modifier = Modifier.padding(start = 24.dp)
                                ) { on -> if (on) selected += file.file.absolutePath else selected -= file.file.absolutePath }
                            }
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = { selected.clear() }) { Text(stringResource(R.string.ml_music_library_clear_selection)) }
                        // Enabled only when something is selected and no deletion is already
                        // running.
                        Button(enabled = selected.isNotEmpty() && !cleaning.value, onClick = {
                            val chosen = list.filter { it.file.absolutePath in selected }
                            cleaning.value = true
                            scope.launch {
                                val freed = withContext(Dispatchers.IO) { deleteCacheFiles(chosen) }
                                result.value = context.getString(
                                    R.string.settings_cache_cleaned, chosen.count { !it.file.exists() }, formatFileSize(freed)
                                )
                                cleaning.value = false
                                // Triggers a rescan, which refreshes the list and prunes the
                                // selection.
                                scanRequest.intValue++
                            }
                        }) {
                            Text(stringResource(if (cleaning.value) R.string.settings_cache_cleaning else R.string.settings_cache_clean_selected))
                        }
                    }
                }
            }
        }
    }
}

/**
 * A checkbox row with a title and an optional detail line, where tapping anywhere on the row
 * toggles the value.
 */
@Composable
private fun CacheCheckRow(
    title: String,
    detail: String?,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth().toggleable(value = checked, onValueChange = onCheckedChange).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onCheckedChange is null so that a tap is handled once, by the row, and not also by the
        // checkbox.
        Checkbox(checked = checked, onCheckedChange = null)
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(title)
            if (detail != null) Text(detail, style = MaterialTheme.typography.bodySmall)
        }
    }
}
