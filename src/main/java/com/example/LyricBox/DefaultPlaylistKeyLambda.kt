/*
 * A key function for playlists that ignores its argument and always returns null.
 */
package com.example.LyricBox

internal val defaultPlaylistKey = { _: Any -> null }
