/*
 * Holds two lists of time-and-integer pairs, for the top and bottom lanes.
 */
package com.example.LyricBox

private data class MvLyricLaneSchedule(
    val topEvents: List<Pair<Long, Int>>,
    val bottomEvents: List<Pair<Long, Int>>
)
