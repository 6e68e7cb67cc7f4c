/*
 * Adapts a per-year content-type function into the index-based form lazy grids use, by looking up
 * items[index].
 */
package com.example.LyricBox

internal class YearContentTypeLambda(
    private val yearContentType: (YearSummary) -> Any?,
    private val items: List<YearSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = yearContentType(items[index])
}
