/*
 * Supplies small fixed pieces of Compose UI that screens plug into slot parameters: localized
 * labels, icons, bottom-sheet drag handles, spacers, a searching indicator and composables that
 * draw nothing. The top-level functions are called directly inside the matching scope. Those with
 * a RowScope receiver compile only inside a Row-shaped slot such as button content, those with
 * LazyItemScope only inside a lazy list item, and the AnimatedVisibilityScope one only inside
 * AnimatedVisibility content. The ComposableSingletons object instead holds ready-made lambdas in
 * vals, each forwarding to one private composable, so callers pass a value rather than writing a
 * new lambda. None of this code keeps state, and label texts are read through stringResource, so
 * they follow the current locale.
 */
package com.example.LyricBox

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.filled.Close

/**
 * Shows the same string as InvertSelectionButton but smaller, at 13sp in the secondary colour. The
 * RowScope receiver adds nothing to the drawing; it only limits where the function can be called.
 */
@Composable public fun RowScope.InvertSelectionLabel() { Text(text = stringResource(R.string.ml_music_library_invert_selection), color = MaterialTheme.colorScheme.secondary, fontSize = 13.sp) }
@Composable public fun RenamingLabel() { Text(text = stringResource(R.string.ml_music_library_renaming)) }
/**
 * CloseButtonLarge, CloseButtonWide, CloseButtonSmall, CloseButtonCompact, CloseButtonNarrow and
 * CloseButtonFooter all render identical 15sp close text. A style change made to one of them does
 * not reach the others and must be repeated in each.
 */
@Composable public fun RowScope.CloseButtonLarge() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
/**
 * ConfirmButtonText, ConfirmButtonLabel and ConfirmButtonSheet all render the same confirm string
 * with the inherited text style.
 */
@Composable public fun RowScope.ConfirmButtonText() { Text(text = stringResource(R.string.ml_music_library_confirm)) }
/**
 * The contentDescription here is a string literal, not a resource, so unlike the other labels it
 * does not change with the device language. The icon is fixed at 26dp.
 */
@Composable public fun ShowNowPlayingIcon() { Icon(imageVector = Icons.Rounded.KeyboardArrowUp, contentDescription = "显示迷你播放器", modifier = Modifier.size(26.dp)) }
/**
 * Every CancelButton* function renders the same cancel string with no extra styling, so they look
 * identical wherever they are used.
 */
@Composable public fun RowScope.CancelButtonText() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
/**
 * Emits no UI at all. It lets a caller fill a required composable slot with nothing. Every
 * EmptyContent* function behaves the same way.
 */
@Composable public fun EmptyContentDefault() {}
@Composable public fun RowScope.PreviewButtonText() { Text(text = stringResource(R.string.ml_music_library_preview)) }
/**
 * Wraps SearchingIndicatorRow in a 16dp rounded surface. The surfaceVariant colour at 0.96 alpha
 * lets content behind it show through slightly, and tonalElevation 2dp tints it a little further.
 * The receiver restricts calls to AnimatedVisibility content, where enter and exit transitions
 * apply.
 */
@Composable public fun AnimatedVisibilityScope.AnimatedSurfaceContainer() { Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.96f), tonalElevation = 2.dp) { SearchingIndicatorRow() } }
@Composable public fun EmptyContentSlot() {}
@Composable public fun DeleteFileTitleText() { Text(text = stringResource(R.string.ml_music_library_delete_file_title)) }
@Composable public fun RowScope.CancelButtonAlt() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.ViewText() { Text(text = stringResource(R.string.ml_music_library_view)) }
@Composable public fun EmptyContentTrailing() {}
@Composable public fun RowScope.ConfirmEmbedText() { Text(text = stringResource(R.string.ml_music_library_confirm_embed)) }
@Composable public fun MatchingText() { Text(text = stringResource(R.string.ml_music_library_matching)) }
@Composable public fun NoticeTitleText() { Text(text = stringResource(R.string.ml_music_library_notice_title)) }
@Composable public fun EmptyContentRow() {}
@Composable public fun RowScope.ConfirmSaveText() { Text(text = stringResource(R.string.ml_music_library_confirm_save)) }
@Composable public fun EmbeddingLyricsText() { Text(text = stringResource(R.string.ml_music_library_embedding_lyrics)) }
/**
 * The error colour marks overwriting as the destructive choice. It is paired visually with
 * SupplementAllText, which uses the primary colour at the same 13sp size.
 */
@Composable public fun RowScope.OverwriteAllText() { Text(text = stringResource(R.string.ml_music_library_all_overwrite), color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
@Composable public fun RowScope.CloseButtonWide() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
/**
 * The error colour flags deletion as destructive. Unlike the confirm labels, the size is not
 * overridden.
 */
@Composable public fun RowScope.DeleteButtonText() { Text(text = stringResource(R.string.ml_music_library_delete), color = MaterialTheme.colorScheme.error) }
@Composable public fun EmptyContentFooter() {}
@Composable public fun RowScope.StartMatchText() { Text(text = stringResource(R.string.ml_music_library_start_match)) }
@Composable public fun RowScope.InvertSelectionButton() { Text(text = stringResource(R.string.ml_music_library_invert_selection)) }
@Composable public fun EmptyContentSpacer() {}
@Composable public fun RowScope.SelectAllText() { Text(text = stringResource(R.string.ml_music_library_select_all)) }
@Composable public fun RowScope.CloseButtonSmall() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
@Composable public fun SavingExternalLyricsText() { Text(text = stringResource(R.string.ml_music_library_saving_external_lyrics)) }
@Composable public fun ConvertingLyricsText() { Text(text = stringResource(R.string.ml_music_library_converting_lyrics)) }
@Composable public fun RenameFileTitleText() { Text(text = stringResource(R.string.ml_music_library_rename_file_title)) }
@Composable public fun DeleteFileMessageText() { Text(text = stringResource(R.string.ml_music_library_delete_file_message)) }
@Composable public fun RowScope.CancelButtonMain() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
/**
 * LoadingIndicator needs the ExperimentalMaterial3ExpressiveApi opt-in. The row pads 14dp
 * horizontally and 10dp vertically, and spacedBy(10.dp) puts a fixed gap between the 18dp
 * indicator and the 13sp text. Both children are centred vertically.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class) @Composable public fun SearchingIndicatorRow() { Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) { LoadingIndicator(modifier = Modifier.size(18.dp)); Text(text = stringResource(R.string.audio_metadata_search_searching), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp) } }
@Composable public fun RowScope.ReceivedText() { Text(text = stringResource(R.string.ml_music_library_received)) }
/**
 * The LazyItemScope.(Int) shape matches the item lambda of LazyListScope.items(count). Every index
 * gets the same songs header, with the remaining SearchResultSectionHeader arguments fixed as
 * false, false and an empty lambda.
 */
@Composable public fun LazyItemScope.SongsSectionHeader(index: Int) { SearchResultSectionHeader(stringResource(R.string.artists_tab_songs), false, false, {}) }
@Composable public fun RowScope.ClearButtonText() { Text(text = stringResource(R.string.ml_music_library_clear), color = MaterialTheme.colorScheme.error, fontSize = 14.sp) }
@Composable public fun EmptyContentSecondary() {}
@Composable public fun EmptyContentTertiary() {}
@Composable public fun RowScope.CloseButtonCompact() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
@Composable public fun RowScope.StartMatchButtonText() { Text(text = stringResource(R.string.ml_music_library_start_match)) }
@Composable public fun RowScope.CloseButtonNarrow() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
@Composable public fun RowScope.ConfirmRenameText() { Text(text = stringResource(R.string.ml_music_library_confirm_rename)) }
@Composable public fun RowScope.CancelButtonSecondary() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
/**
 * Renders the Material 3 default bottom-sheet handle. DragHandleIndicator and dragHandleLambda
 * draw the same thing.
 */
@Composable public fun DragHandleSheet() { BottomSheetDefaults.DragHandle() }
@Composable public fun RowScope.EditMetadataTitleText() { Text(text = stringResource(R.string.ml_music_library_edit_song_metadata), fontSize = 16.sp) }
@Composable public fun MatchingLyricsText() { Text(text = stringResource(R.string.ml_music_library_matching_lyrics)) }
@Composable public fun RowScope.UseSystemPickerText() { Text(text = stringResource(R.string.ml_music_library_use_system_file_picker)) }
/**
 * Draws exactly the same as UndoIcon: a 22dp undo drawable tinted with the error colour, described
 * by the revert string for accessibility.
 */
@Composable public fun UndoIconAlt() { Icon(painter = painterResource(R.drawable.undo), contentDescription = stringResource(R.string.ml_music_library_revert), modifier = Modifier.size(22.dp), tint = MaterialTheme.colorScheme.error) }
/**
 * The primary colour marks this as the non-destructive counterpart to OverwriteAllText.
 */
@Composable public fun RowScope.SupplementAllText() { Text(text = stringResource(R.string.ml_music_library_all_supplement), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp) }
@Composable public fun RowScope.ConfirmButtonLabel() { Text(text = stringResource(R.string.ml_music_library_confirm)) }
/**
 * CancelMatchText and CancelMatchButton are identical, and both use the error colour.
 */
@Composable public fun RowScope.CancelMatchText() { Text(text = stringResource(R.string.ml_music_library_cancel_match), color = MaterialTheme.colorScheme.error) }
@Composable public fun EmptyContentFiller() {}
@Composable public fun DragHandleIndicator() { BottomSheetDefaults.DragHandle() }
@Composable public fun RowScope.CancelButtonBottom() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.CancelButtonEmbed() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun EmptyContentBottom() {}
/**
 * The onPrimary tint is meant to contrast with a primary-coloured container. If the icon is placed
 * on any other background, the tint should be changed with it.
 */
@Composable public fun BatchActionsIcon() { Icon(painter = painterResource(R.drawable.pencil), contentDescription = stringResource(R.string.ml_music_library_batch_actions), modifier = Modifier.size(22.dp), tint = MaterialTheme.colorScheme.onPrimary) }
@Composable public fun RowScope.CancelButtonPreview() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.CancelButtonOverlay() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
/**
 * Unlike the other close labels, this one sets no fontSize, so it takes the size from the
 * surrounding text style.
 */
@Composable public fun RowScope.CloseButtonSheet() { Text(text = stringResource(R.string.ml_music_library_close)) }
@Composable public fun UndoIcon() { Icon(painter = painterResource(R.drawable.undo), contentDescription = stringResource(R.string.ml_music_library_revert), modifier = Modifier.size(22.dp), tint = MaterialTheme.colorScheme.error) }
@Composable public fun RowScope.ConfirmButtonSheet() { Text(text = stringResource(R.string.ml_music_library_confirm)) }
/**
 * Same string as SelectAllText, but drawn at 13sp in the primary colour instead of the inherited
 * style.
 */
@Composable public fun RowScope.SelectAllPrimaryText() { Text(text = stringResource(R.string.ml_music_library_select_all), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp) }
/**
 * Renders the same header as SongsSectionHeader for every index.
 */
@Composable public fun LazyItemScope.SongsSectionHeaderLazy(index: Int) { SearchResultSectionHeader(stringResource(R.string.artists_tab_songs), false, false, {}) }
@Composable public fun RowScope.CloseButtonFooter() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
@Composable public fun RowScope.CancelButtonRow() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.CancelButtonDialog() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
/**
 * Shows the notice's snooze-for-today label. It is plain text; the action itself belongs to the
 * enclosing button.
 */
@Composable public fun RowScope.SnoozeTodayText() { Text(text = stringResource(R.string.ml_music_library_notice_snooze_today)) }
@Composable public fun RowScope.ConfirmConvertText() { Text(text = stringResource(R.string.ml_music_library_confirm_convert)) }
@Composable public fun RowScope.CancelButtonOutline() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.CancelMatchButton() { Text(text = stringResource(R.string.ml_music_library_cancel_match), color = MaterialTheme.colorScheme.error) }

// 用于存放 Composable Lambda (可复用的 @Composable () -> Unit)

internal object ComposableSingletons {

    val clearIconLambda: @Composable () -> Unit = { clearIcon() }
    @Composable
    private fun clearIcon() {
        // A 16dp close icon tinted onPrimaryContainer at 0.7 alpha, so it reads as a muted control
        // on a primary-container background. Its description comes from a string resource for
        // screen readers.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.verbatim_cd_clear),
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f)
        )
    }

    /**
     * hintTitleLabelLambda, hintTitleDialogTextLambda, hintTitleTextInSheetLambda and
     * hintTitleTextLambda all render the same hint-title string unstyled, so any of them can be
     * used in any title slot.
     */
    val hintTitleLabelLambda: @Composable () -> Unit = { hintTitleLabel() }
    @Composable
    private fun hintTitleLabel() {
        Text(stringResource(R.string.verbatim_dialog_hint_title))
    }

    /**
     * The LazyItemScope receiver matches the content of LazyListScope.item, so this lambda can be
     * passed straight in as a list entry. It and lazyItemSpacerSmallLambda both add 8dp of
     * vertical space.
     */
    val lazyItemSpacerLambda: @Composable LazyItemScope.() -> Unit = { lazyItemSpacer() }
    @Composable
    private fun LazyItemScope.lazyItemSpacer() {
        Spacer(Modifier.height(8.dp))
    }

    val lazyItemSpacerSmallLambda: @Composable LazyItemScope.() -> Unit = { lazyItemSpacerSmall() }
    @Composable
    private fun LazyItemScope.lazyItemSpacerSmall() {
        Spacer(Modifier.height(8.dp))
    }

    /**
     * The RowScope receiver matches slots typed RowScope.() -> Unit, such as Material 3 button
     * content. confirmLabelInDialogRowLambda, confirmRowLabelAltLambda and confirmTextRowLambda
     * render the same common confirm string.
     */
    val confirmRowLabelLambda: @Composable RowScope.() -> Unit = { confirmLabelInRow() }
    @Composable
    private fun RowScope.confirmLabelInRow() {
        Text(stringResource(R.string.common_confirm))
    }

    /**
     * Plain text for the search-content input. Its style comes from whatever text style the slot
     * provides.
     */
    val searchContentTextLambda: @Composable () -> Unit = { searchContentText() }
    @Composable
    private fun searchContentText() {
        Text(stringResource(R.string.verbatim_dialog_input_search_content))
    }

    val moreIconLambda: @Composable () -> Unit = { moreIcon() }
    @Composable
    private fun moreIcon() {
        // No modifier or tint is passed, so size and colour fall back to Icon's defaults, and the
        // tint follows LocalContentColor from the surrounding container.
        Icon(
            painter = painterResource(R.drawable.baseline_more_vert_24),
            contentDescription = stringResource(R.string.common_more)
        )
    }

    /**
     * Wraps the default bottom-sheet handle as a stable value, for passing to a sheet's dragHandle
     * parameter.
     */
    val dragHandleLambda: @Composable () -> Unit = { dragHandle() }
    @Composable
    private fun dragHandle() {
        BottomSheetDefaults.DragHandle()
    }

    /**
     * Shown when there are no lyrics. It is plain text, so the caller's slot decides its layout
     * and style.
     */
    val noLyricsLambda: @Composable () -> Unit = { noLyricsText() }
    @Composable
    private fun noLyricsText() {
        Text(stringResource(R.string.verbatim_dialog_no_lyrics))
    }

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

    /**
     * Text confirming a copy to the clipboard. Only the message is rendered; the copy itself
     * happens elsewhere.
     */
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

    /**
     * The last of the four identical hint-title lambdas.
     */
    val hintTitleTextLambda: @Composable () -> Unit = { hintTitleText() }
    @Composable
    private fun hintTitleText() {
        Text(stringResource(R.string.verbatim_dialog_hint_title))
    }

    /**
     * Same confirm text as the other RowScope confirm lambdas in this object.
     */
    val confirmTextRowLambda: @Composable RowScope.() -> Unit = { confirmTextRow() }
    @Composable
    private fun RowScope.confirmTextRow() {
        Text(stringResource(R.string.common_confirm))
    }
}
