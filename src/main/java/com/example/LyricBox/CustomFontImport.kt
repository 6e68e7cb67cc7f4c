/*
 * Imports a font from a uri and, on success, reloads the full custom-font list and selects the new
 * font. On failure it shows a short toast with the error message. Both store calls run on the IO
 * dispatcher.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CustomFontImport(
    val context: Context,
    val uri: Uri,
    val customFontOptions: MutableState<List<LyricCustomFontOption>>,
    val selectedCustomFontId: MutableState<String>
) {
    /**
     * 自定字体导入
     */
    suspend operator fun invoke() {
        // The import runs on the IO dispatcher, and its Result is read back in the caller's
        // context.
        val importResult = withContext(Dispatchers.IO) {
            ImportFontResult(context, uri)()
        }
        if (importResult.isSuccess) {
            // The whole list is reloaded, not just the new option appended, so the state matches
            // what the store now holds.
            val option = importResult.getOrThrow()
            val fonts = withContext(Dispatchers.IO) {
                LoadedFontOptions(context)()
            }
            customFontOptions.value = fonts
            selectedCustomFontId.value = option.id
        } else {
            // When the failure carries no message, the fixed fallback text is shown.
            Toast.makeText(
                context,
                importResult.exceptionOrNull()?.message ?: "字体导入失败",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
