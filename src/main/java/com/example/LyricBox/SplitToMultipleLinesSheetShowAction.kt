/*
 * Shows the split-to-multiple-lines bottom sheet by suspending on SheetState.show.
 */
package com.example.LyricBox

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

class SplitToMultipleLinesSheetShowAction(
    private val sheetState: SheetState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        sheetState.show()
    }
}
