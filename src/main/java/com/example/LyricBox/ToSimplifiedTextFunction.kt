/*
 * Exposes the utility's toSimplifiedText as a plain String-to-String function value for callers
 * expecting one.
 */
package com.example.LyricBox

import com.example.LyricBox.utils.LyricBatchEditUtils

internal class ToSimplifiedTextFunction(
    private val utils: LyricBatchEditUtils
) : Function1<String, String> {
    override fun invoke(original: String): String {
        return utils.toSimplifiedText(original)
    }
}
