package com.example.LyricBox.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

/** Where a menu's anchor (the button that opens it) sits in its window, and its size. */
data class MenuAnchorPosition(val offset: IntOffset, val size: IntSize)

/** Reports this element's place in the window as a [MenuAnchorPosition] each time it is laid out. */
fun Modifier.menuAnchor(onAnchor: (MenuAnchorPosition) -> Unit): Modifier =
    onGloballyPositioned { onAnchor(MenuAnchorPosition(it.positionInWindow().round(), it.size)) }

/**
 * A plain dropdown menu shown below [anchor] (or at the window's top left without one), on [containerColor]: a
 * popup that closes on an outside tap or Back, without the enter/exit animation.
 */
@Composable
fun CustomDropdownMenu(
    expanded: Boolean,
    anchor: MenuAnchorPosition?,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    content: @Composable ColumnScope.() -> Unit
) {
    if (!expanded) return
    val offset = anchor?.let { IntOffset(it.offset.x, it.offset.y + it.size.height) } ?: IntOffset.Zero
    Popup(
        offset = offset,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(focusable = true)
    ) {
        Surface(
            modifier = modifier.widthIn(min = 160.dp, max = 320.dp),
            shape = RoundedCornerShape(12.dp),
            color = containerColor,
            tonalElevation = 3.dp,
            shadowElevation = 6.dp
        ) {
            Column(modifier = Modifier.padding(vertical = 6.dp), content = content)
        }
    }
}

/** One row of a [CustomDropdownMenu]: [text] in [color] on [containerColor]; a tap calls [onClick]. */
@Composable
fun renderDropdownItem(
    text: String,
    color: Color,
    containerColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        color = color,
        style = MaterialTheme.typography.bodyLarge,
        modifier = modifier
            .fillMaxWidth()
            .background(containerColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    )
}
