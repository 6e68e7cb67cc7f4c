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

/**
 * The RowScope receiver is not used in the body. It only restricts callers to row slots, such as
 * button content lambdas.
 */
@Composable public fun RowScope.InvertSelectionLabel() { Text(text = stringResource(R.string.ml_music_library_invert_selection), color = MaterialTheme.colorScheme.secondary, fontSize = 13.sp) }
@Composable public fun RenamingLabel() { Text(text = stringResource(R.string.ml_music_library_renaming)) }
/**
 * CloseButtonWide, CloseButtonSmall, CloseButtonCompact, CloseButtonNarrow and CloseButtonFooter
 * render the same text. Changing the size here leaves those labels unchanged.
 */
@Composable public fun RowScope.CloseButtonLarge() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
@Composable public fun RowScope.ConfirmButtonText() { Text(text = stringResource(R.string.ml_music_library_confirm)) }
@Composable public fun ShowNowPlayingIcon() { Icon(imageVector = Icons.Rounded.KeyboardArrowUp, contentDescription = "显示迷你播放器", modifier = Modifier.size(26.dp)) }
@Composable public fun RowScope.CancelButtonText() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
/**
 * This emits no UI, so it can fill a required composable slot with nothing. The other EmptyContent
 * functions behave the same way.
 */
@Composable public fun EmptyContentDefault() {}
@Composable public fun RowScope.PreviewButtonText() { Text(text = stringResource(R.string.ml_music_library_preview)) }
/**
 * The AnimatedVisibilityScope receiver limits callers to AnimatedVisibility content. The surface
 * uses surfaceVariant at 0.96 alpha, so what lies beneath shows through slightly, and it wraps the
 * searching row inside rounded 16dp corners.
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
 * The error colour sets this option apart from the primary-coloured supplement-all label.
 */
@Composable public fun RowScope.OverwriteAllText() { Text(text = stringResource(R.string.ml_music_library_all_overwrite), color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
@Composable public fun RowScope.CloseButtonWide() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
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
 * The opt-in is required because LoadingIndicator is an experimental Material 3 Expressive API;
 * without it this line does not compile. The 18dp indicator and the text are centred vertically
 * with a 10dp gap between them.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class) @Composable public fun SearchingIndicatorRow() { Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) { LoadingIndicator(modifier = Modifier.size(18.dp)); Text(text = stringResource(R.string.audio_metadata_search_searching), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp) } }
@Composable public fun RowScope.ReceivedText() { Text(text = stringResource(R.string.ml_music_library_received)) }
/**
 * The index parameter is never read, so every item that uses this header shows the same songs
 * title with both flags false and a no-op click. The LazyItemScope receiver means it can only be
 * called from lazy list item content.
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
 * This shows the default Material bottom-sheet handle. DragHandleIndicator is identical.
 */
@Composable public fun DragHandleSheet() { BottomSheetDefaults.DragHandle() }
@Composable public fun RowScope.EditMetadataTitleText() { Text(text = stringResource(R.string.ml_music_library_edit_song_metadata), fontSize = 16.sp) }
@Composable public fun MatchingLyricsText() { Text(text = stringResource(R.string.ml_music_library_matching_lyrics)) }
@Composable public fun RowScope.UseSystemPickerText() { Text(text = stringResource(R.string.ml_music_library_use_system_file_picker)) }
@Composable public fun UndoIconAlt() { Icon(painter = painterResource(R.drawable.undo), contentDescription = stringResource(R.string.ml_music_library_revert), modifier = Modifier.size(22.dp), tint = MaterialTheme.colorScheme.error) }
@Composable public fun RowScope.SupplementAllText() { Text(text = stringResource(R.string.ml_music_library_all_supplement), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp) }
@Composable public fun RowScope.ConfirmButtonLabel() { Text(text = stringResource(R.string.ml_music_library_confirm)) }
@Composable public fun RowScope.CancelMatchText() { Text(text = stringResource(R.string.ml_music_library_cancel_match), color = MaterialTheme.colorScheme.error) }
@Composable public fun EmptyContentFiller() {}
@Composable public fun DragHandleIndicator() { BottomSheetDefaults.DragHandle() }
@Composable public fun RowScope.CancelButtonBottom() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.CancelButtonEmbed() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun EmptyContentBottom() {}
/**
 * The onPrimary tint contrasts with a primary-coloured container, so the icon may disappear on
 * other backgrounds.
 */
@Composable public fun BatchActionsIcon() { Icon(painter = painterResource(R.drawable.pencil), contentDescription = stringResource(R.string.ml_music_library_batch_actions), modifier = Modifier.size(22.dp), tint = MaterialTheme.colorScheme.onPrimary) }
@Composable public fun RowScope.CancelButtonPreview() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.CancelButtonOverlay() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
/**
 * Unlike the other close labels, this one sets no font size, so it takes the size from the
 * surrounding text style instead of 15sp.
 */
@Composable public fun RowScope.CloseButtonSheet() { Text(text = stringResource(R.string.ml_music_library_close)) }
/**
 * This matches UndoIconAlt exactly. Both use the error colour for the tint and the revert string
 * for accessibility.
 */
@Composable public fun UndoIcon() { Icon(painter = painterResource(R.drawable.undo), contentDescription = stringResource(R.string.ml_music_library_revert), modifier = Modifier.size(22.dp), tint = MaterialTheme.colorScheme.error) }
@Composable public fun RowScope.ConfirmButtonSheet() { Text(text = stringResource(R.string.ml_music_library_confirm)) }
/**
 * This shares its string with SelectAllText but adds primary colour and 13sp. Pick the variant
 * that fits the surrounding style.
 */
@Composable public fun RowScope.SelectAllPrimaryText() { Text(text = stringResource(R.string.ml_music_library_select_all), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp) }
/**
 * This is the same as SongsSectionHeader, and index is ignored here as well.
 */
@Composable public fun LazyItemScope.SongsSectionHeaderLazy(index: Int) { SearchResultSectionHeader(stringResource(R.string.artists_tab_songs), false, false, {}) }
@Composable public fun RowScope.CloseButtonFooter() { Text(text = stringResource(R.string.ml_music_library_close), fontSize = 15.sp) }
@Composable public fun RowScope.CancelButtonRow() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.CancelButtonDialog() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.SnoozeTodayText() { Text(text = stringResource(R.string.ml_music_library_notice_snooze_today)) }
@Composable public fun RowScope.ConfirmConvertText() { Text(text = stringResource(R.string.ml_music_library_confirm_convert)) }
@Composable public fun RowScope.CancelButtonOutline() { Text(text = stringResource(R.string.ml_music_library_cancel)) }
@Composable public fun RowScope.CancelMatchButton() { Text(text = stringResource(R.string.ml_music_library_cancel_match), color = MaterialTheme.colorScheme.error) }
