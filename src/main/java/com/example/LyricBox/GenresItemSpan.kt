/*
 * Turns a grid index into a column span. It runs the span lambda on the element at that index,
 * with the given LazyGridItemSpanScope as the lambda's receiver. An out-of-range index throws.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class GenresItemSpan<T>(
    private val items: List<T>,
    private val span: LazyGridItemSpanScope.(T) -> GridItemSpan
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span.invoke(scope, items[index])
    }
}
