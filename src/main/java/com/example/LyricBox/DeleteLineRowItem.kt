/*
 * Renders one selectable row in a lazy list of lyric lines, showing a one-based line number and
 * the line's text. The caller owns the selection: the row only reads the current index set and
 * reports a replacement set through the callback. Selected rows get a translucent primary
 * background and bold primary text.
 */
package com.example.LyricBox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class DeleteLineRowItem(
    private val items: List<LyricLine>,
    private val selectedLineIndices: Set<Int>,
    private val onSelectedLineIndicesChange: (Set<Int>) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val line = items[index]
        // Joins the time-unit texts with no separator, so units "Hel" and "lo" show as "Hello".
        val lineText = line.timeUnits.joinToString("") { timeUnit ->
            timeUnit.text
        }
        val isSelected = selectedLineIndices.contains(index)

        // Toggles this row's index. With {0, 2} and index 2, the callback gets {0}; with index 1,
        // it gets {0, 1, 2}. A new set is always passed rather than a changed one.
        fun handleClick() {
            onSelectedLineIndicesChange(
                if (isSelected) {
                    selectedLineIndices - index
                } else {
                    selectedLineIndices + index
                }
            )
        }

        // Clipping comes before the background and the click, so the tint and the ripple stay
        // inside the rounded corners. The inner padding comes after clickable, so it also counts
        // as touch area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
                    else MaterialTheme.colorScheme.surfaceVariant
                )
                .clickable { handleClick() }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "${index + 1}",
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                modifier = Modifier.padding(end = 8.dp)
            )
            Text(
                text = lineText,
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
            )
        }
    }
}
