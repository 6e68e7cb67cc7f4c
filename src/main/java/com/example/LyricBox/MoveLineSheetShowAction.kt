/*
 * Shows the move-line bottom sheet by suspending on SheetState.show until it returns.
 */
package com.example.LyricBox

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

class MoveLineSheetShowAction(
    private val sheetState: SheetState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        sheetState.show()
    }
}
