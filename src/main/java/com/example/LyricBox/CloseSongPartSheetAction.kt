/*
 * Binds a coroutine scope, sheet state and dismiss callback so the song part sheet can be closed
 * with a no-argument call.
 */
package com.example.LyricBox

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

class CloseSongPartSheetAction(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onDismissSheet: () -> Unit,
) {
    operator fun invoke() {
        closeSheet(
            scope = scope,
            sheetState = sheetState,
            onDismissSheet = onDismissSheet
        )
    }
}
