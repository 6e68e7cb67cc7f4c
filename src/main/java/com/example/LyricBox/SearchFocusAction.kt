/*
 * Waits 80 ms, then focuses the search field and shows the software keyboard if there is a
 * keyboard controller.
 */
package com.example.LyricBox

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

suspend fun requestSearchFocus(searchFocusRequester: FocusRequester, keyboardController: SoftwareKeyboardController?) {
    delay(80)
    searchFocusRequester.requestFocus()
    keyboardController?.show()
}
