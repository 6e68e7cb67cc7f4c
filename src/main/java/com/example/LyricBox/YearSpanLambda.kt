/*
 * Adapts a per-year span function into the index-based span callback that a lazy grid calls, by
 * looking up items[index].
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class YearSpanLambda(
    private val yearSpan: (LazyGridItemSpanScope, YearSummary) -> GridItemSpan,
    private val items: List<YearSummary>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's span scope is passed through unchanged, so yearSpan can size the item from it.
     */
    override fun invoke(spanScope: LazyGridItemSpanScope, index: Int) =
        yearSpan(spanScope, items[index])
}
