package com.example.LyricBox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Which demo sheet a page shows: a few lines, or a list longer than the screen. */
enum class SheetType { Short, Long }

/** The long sheet's rows. */
private val longDemoItems = List(50) { "列表项 ${it + 1}" }

/**
 * A bottom-sheet demo page: a title row with back, a button that opens the sheet of [sheetType]. The sheet's
 * header and body come through BottomSheetContentLambda (0: [sheetContent], other: [sheetContentEarlyReturn]).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetDemoScreen(pageTitle: String, sheetType: SheetType, onBack: () -> Unit) {
    val showSheet = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ScreenTopBar(pageTitle, onBack)
        Button(onClick = { showSheet.value = true }) { Text("打开 $pageTitle") }
    }
    if (showSheet.value) {
        val items = if (sheetType == SheetType.Long) longDemoItems else emptyList()
        val close = { showSheet.value = false }
        ModalBottomSheet(
            onDismissRequest = close,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = sheetType == SheetType.Short)
        ) {
            BottomSheetContentLambda(pageTitle, sheetType, close, Modifier, items, 0, 0, 0).invoke(currentComposer, 0)
            BottomSheetContentLambda(pageTitle, sheetType, close, Modifier, items, 0, 0, 1).invoke(currentComposer, 0)
        }
    }
}

/** The sheet's header (BottomSheetContentLambda case 0): its title and a close button running [action]. */
@Composable
internal fun sheetContent(
    title: String,
    sheetType: SheetType,
    action: () -> Unit,
    modifier: Modifier,
    items: List<String>,
    changed: Int,
    defaults: Int
): Any {
    Row(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
        TextButton(onClick = action) { Text("关闭") }
    }
    return Unit
}

/** The sheet's body (BottomSheetContentLambda's other case): a short text and no more for [SheetType.Short], else the list. */
@Composable
internal fun sheetContentEarlyReturn(
    title: String,
    sheetType: SheetType,
    action: () -> Unit,
    modifier: Modifier,
    items: List<String>,
    changed: Int,
    defaults: Int
): Any {
    if (sheetType == SheetType.Short) {
        Text("这是一个内容很短的 BottomSheet。", modifier = modifier.padding(16.dp))
        return Unit
    }
    LazyColumn(modifier = modifier.fillMaxWidth()) {
        items(items) { Text(it, modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) }
    }
    return Unit
}
