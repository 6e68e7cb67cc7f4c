/*
 * Models a load as in progress, succeeded with string content, or failed with a message.
 */
package com.example.LyricBox

sealed class LoadState {
    data object Loading : LoadState()
    data class Success(val content: String) : LoadState()
    data class Error(val message: String) : LoadState()
}
