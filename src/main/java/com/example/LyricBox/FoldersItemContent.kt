/*
 * Adapts a folder list to an index-based composable item body. The index picks a FolderSummary,
 * FolderListItem draws it, and a click reports that folder's folderPath to onFolderClick.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class FoldersItemContent(
    private val items: List<FolderSummary>,
    private val onFolderClick: (String) -> Unit
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val folder = items[index]
        FolderListItem(folder, { onFolderClick(folder.folderPath) })
    }
}
