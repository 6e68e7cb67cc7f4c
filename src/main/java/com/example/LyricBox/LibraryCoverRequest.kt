/*
 * Identifies one cover; Coil's keyer and fetcher receive it as the request's data.
 */
package com.example.LyricBox

data class LibraryCoverRequest(
    val audioPath: String,
    val mediaStoreId: Long,
    val coverCachePath: String?,
    val sourceStamp: String,
)
