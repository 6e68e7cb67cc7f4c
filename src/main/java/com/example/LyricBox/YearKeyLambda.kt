/*
 * Turns a per-year key function into an index-based key function over items.
 */
package com.example.LyricBox

internal class YearKeyLambda(
    private val yearKey: (YearSummary) -> Any,
    private val items: List<YearSummary>,
) : (Int) -> Any {
    override fun invoke(index: Int) = yearKey(items[index])
}
