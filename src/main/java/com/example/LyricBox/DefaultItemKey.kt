/*
 * Supplies a key function that maps every item to null, whatever its argument.
 */
package com.example.LyricBox

val DefaultItemKey: (Any) -> Any? = { null }
