package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Row content for one folder. The index must be in 0 until items.size.
 */
private class FoldersItemContent(
    private val items: List<FolderSummary>,
    private val onFolderClick: (String) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val folder = items[index]
        // A click reports this row's folderPath, not its index.
        FolderListItem(folder, { onFolderClick(folder.folderPath) })
    }
}
