/*
 * Shows the set-timestamp bottom sheet, suspending until SheetState.show returns.
 */
package com.example.LyricBox

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

class SetTimestampSheetShowAction(
    private val setTimestampSheetState: SheetState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        setTimestampSheetState.show()
    }
}
