package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

// 用于存放 Composable Lambda (可复用的 @Composable () -> Unit)

internal object ComposableSingletons {

    /**
     * Each lambda is created once when the object initialises, so callers pass the same instance
     * on every recomposition instead of allocating a new one.
     */
    val clearIconLambda: @Composable () -> Unit = { clearIcon() }
    @Composable
    private fun clearIcon() {
        // The 16 dp size and 0.7 alpha are fixed here, so every caller of clearIconLambda gets the
        // same look.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.verbatim_cd_clear),
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f)
        )
    }

    /**
     * The text comes from stringResource during composition, so it follows the current locale.
     */
    val hintTitleLabelLambda: @Composable () -> Unit = { hintTitleLabel() }
    @Composable
    private fun hintTitleLabel() {
        Text(stringResource(R.string.verbatim_dialog_hint_title))
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as the content of a lazy list item.
     */
    val lazyItemSpacerLambda: @Composable LazyItemScope.() -> Unit = { lazyItemSpacer() }
    @Composable
    private fun LazyItemScope.lazyItemSpacer() {
        Spacer(Modifier.height(8.dp))
    }

    /**
     * This is also 8 dp, but it is a separate instance, so changing one spacer height leaves the
     * other unchanged.
     */
    val lazyItemSpacerSmallLambda: @Composable LazyItemScope.() -> Unit = { lazyItemSpacerSmall() }
    @Composable
    private fun LazyItemScope.lazyItemSpacerSmall() {
        Spacer(Modifier.height(8.dp))
    }

    /**
     * The RowScope receiver matches slots whose content is a RowScope lambda, such as a button's
     * content.
     */
    val confirmRowLabelLambda: @Composable RowScope.() -> Unit = { confirmLabelInRow() }
    @Composable
    private fun RowScope.confirmLabelInRow() {
        Text(stringResource(R.string.common_confirm))
    }

    val searchContentTextLambda: @Composable () -> Unit = { searchContentText() }
    @Composable
    private fun searchContentText() {
        Text(stringResource(R.string.verbatim_dialog_input_search_content))
    }

    val moreIconLambda: @Composable () -> Unit = { moreIcon() }
    @Composable
    private fun moreIcon() {
        Icon(
            painter = painterResource(R.drawable.baseline_more_vert_24),
            contentDescription = stringResource(R.string.common_more)
        )
    }

    val dragHandleLambda: @Composable () -> Unit = { dragHandle() }
    @Composable
    private fun dragHandle() {
        BottomSheetDefaults.DragHandle()
    }

    val noLyricsLambda: @Composable () -> Unit = { noLyricsText() }
    @Composable
    private fun noLyricsText() {
        Text(stringResource(R.string.verbatim_dialog_no_lyrics))
    }

    /**
     * Several lambdas show this same hint title text. Each one must be edited separately.
     */
    val hintTitleDialogTextLambda: @Composable () -> Unit = { hintTitleDialogText() }
    @Composable
    private fun hintTitleDialogText() {
        Text(stringResource(R.string.verbatim_dialog_hint_title))
    }

    val confirmLabelInDialogRowLambda: @Composable RowScope.() -> Unit = { confirmLabelInDialogRow() }
    @Composable
    private fun RowScope.confirmLabelInDialogRow() {
        Text(stringResource(R.string.common_confirm))
    }

    val copiedToClipboardLambda: @Composable () -> Unit = { copiedToClipboardText() }
    @Composable
    private fun copiedToClipboardText() {
        Text(stringResource(R.string.verbatim_dialog_copied_clipboard))
    }

    val hintTitleTextInSheetLambda: @Composable () -> Unit = { hintTitleTextInSheet() }
    @Composable
    private fun hintTitleTextInSheet() {
        Text(stringResource(R.string.verbatim_dialog_hint_title))
    }

    val confirmRowLabelAltLambda: @Composable RowScope.() -> Unit = { confirmRowLabelAlt() }
    @Composable
    private fun RowScope.confirmRowLabelAlt() {
        Text(stringResource(R.string.common_confirm))
    }

    val hintTitleTextLambda: @Composable () -> Unit = { hintTitleText() }
    @Composable
    private fun hintTitleText() {
        Text(stringResource(R.string.verbatim_dialog_hint_title))
    }

    val confirmTextRowLambda: @Composable RowScope.() -> Unit = { confirmTextRow() }
    @Composable
    private fun RowScope.confirmTextRow() {
        Text(stringResource(R.string.common_confirm))
    }
}
