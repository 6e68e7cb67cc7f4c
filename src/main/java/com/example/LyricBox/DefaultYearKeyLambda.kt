/*
 * A key function for years that ignores its argument and always returns null.
 */
package com.example.LyricBox

internal val defaultYearKey = { _: Any -> null }
