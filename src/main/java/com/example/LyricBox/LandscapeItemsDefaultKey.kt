/*
 * A key function that returns null for every song it is given.
 */
package com.example.LyricBox

internal val LandscapeItemsDefaultKey = { _: AudioFile -> null }
