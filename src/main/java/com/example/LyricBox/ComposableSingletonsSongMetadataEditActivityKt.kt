/*
 * Renders small stateless composables, each drawing one localized label, icon, spacer or progress
 * row for the metadata-editing screen's dialogs, buttons and toolbars. Every text comes from a
 * string resource read at composition time, so labels follow the device locale and refresh when
 * configuration changes. Functions declared on RowScope, ColumnScope or LazyItemScope can only be
 * called inside the matching layout's content lambda, such as a button's row-scoped content slot.
 * The one composite piece is drawSurfaceContainer, which wraps drawCopyingIndicatorRow in a
 * rounded surface. No state is shared, and the functions can be called in any order.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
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
 * Draws at 22dp with onPrimary tint, the Material contrast color for content on the primary color,
 * so it reads best over a primary-colored background.
 */
@Composable
fun drawSearchIcon() {
    Icon(
        painterResource(R.drawable.searchbold),
        contentDescription = stringResource(R.string.metadata_edit_search_metadata),
        modifier = Modifier.size(22.dp),
        tint = MaterialTheme.colorScheme.onPrimary,
    )
}

@Composable
fun drawBatchUpdateSuccess() {
    // The named id argument passes the same value as the positional form used elsewhere.
    Text(stringResource(id = R.string.metadata_edit_batch_update_success))
}

/**
 * The RowScope receiver is not used in the body. It only limits where the function can be called,
 * for example inside a Button content lambda.
 */
@Composable
fun RowScope.drawCancelButtonText() {
    Text(stringResource(R.string.common_cancel))
}

@Composable
fun RowScope.drawConfirmButtonText() {
    Text(stringResource(R.string.common_confirm))
}

@Composable
fun RowScope.drawConfirmDialogButton() {
    Text(stringResource(R.string.common_confirm))
}

@Composable
fun drawDiscardConfirmMessage() {
    Text(stringResource(R.string.metadata_edit_unsaved_discard_confirm))
}

@Composable
fun drawConfirmRemoveText() {
    Text(stringResource(R.string.common_confirm_remove))
}

@Composable
fun drawConfirmRemoveLabel() {
    Text(stringResource(id = R.string.common_confirm_remove))
}

@Composable
fun drawRemoveAccompanimentConfirm() {
    Text(stringResource(R.string.metadata_edit_remove_accompaniment_confirm))
}

@Composable
fun RowScope.drawKeepFileText() {
    Text(stringResource(R.string.metadata_edit_keep_file))
}

@Composable
fun RowScope.drawGrantPermissionText() {
    Text(stringResource(R.string.common_grant_permission))
}

@Composable
fun RowScope.drawContinueNavigateText() {
    Text(stringResource(R.string.metadata_edit_continue_navigate))
}

/**
 * Lays out a 24dp indicator, a 14dp gap and then the label. CenterVertically keeps the text
 * centered on the indicator even when the text line is taller or shorter than 24dp.
 */
@Composable
fun drawCopyingIndicatorRow() {
    androidx.compose.foundation.layout.Row(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // LoadingIndicator is given no progress value, so it animates continuously rather than
        // showing a fraction done.
        LoadingIndicator(modifier = Modifier.size(24.dp))
        // The fixed 14dp spacer sets the gap. With Arrangement.Start the row adds no other spacing
        // between children.
        Spacer(modifier = Modifier.width(14.dp))
        Text(stringResource(id = R.string.metadata_edit_copying))
    }
}

@Composable
fun RowScope.drawDiscardChangesText() {
    Text(stringResource(R.string.common_discard_changes))
}

/**
 * maxLines = 1 keeps the button one line tall. Text's default overflow is Clip, so a long
 * translation is cut off rather than ellipsized.
 */
@Composable
fun RowScope.drawRemoveImageCoverText() {
    Text(stringResource(R.string.metadata_edit_remove_image_cover), maxLines = 1)
}

@Composable
fun drawRemoveMvConfirmText() {
    Text(stringResource(R.string.metadata_edit_remove_mv_confirm))
}

@Composable
fun RowScope.drawCancelAction() {
    Text(stringResource(R.string.common_cancel))
}

/**
 * Uses the platform's android.R drawable, not an app resource. With no size modifier, Icon sizes
 * itself from the painter's intrinsic size.
 */
@Composable
fun drawCloseIcon() {
    Icon(
        painterResource(android.R.drawable.ic_menu_close_clear_cancel),
        contentDescription = stringResource(R.string.common_close),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
fun drawAccompanimentAddedTitle() {
    Text(stringResource(id = R.string.metadata_edit_accompaniment_added_title))
}

@Composable
fun RowScope.drawCancelText() {
    Text(stringResource(R.string.common_cancel))
}

@Composable
fun RowScope.drawRemoveAccompanimentText() {
    Text(stringResource(R.string.metadata_edit_remove_accompaniment))
}

@Composable
fun RowScope.drawExitText() {
    Text(stringResource(R.string.common_exit))
}

@Composable
fun drawHintText() {
    Text(stringResource(R.string.common_hint))
}

@Composable
fun drawLeaveUnsavedConfirm() {
    Text(stringResource(R.string.metadata_edit_leave_with_unsaved_confirm))
}

@Composable
fun RowScope.drawCancelOperationText() {
    Text(stringResource(R.string.common_cancel_operation))
}

@Composable
fun RowScope.drawSelectImageCoverText() {
    Text(stringResource(R.string.metadata_edit_select_image_cover), maxLines = 1)
}

/**
 * A literal symbol rather than a string resource, so it looks the same in every locale.
 */
@Composable
fun RowScope.drawMinusSign() {
    Text("-")
}

@Composable
fun RowScope.drawCancelOption() {
    Text(stringResource(R.string.common_cancel))
}

@Composable
fun drawAuthResultTitle() {
    Text(stringResource(id = R.string.metadata_edit_auth_result_title))
}

@Composable
fun RowScope.drawDeleteText() {
    Text(stringResource(R.string.common_delete))
}

@Composable
fun drawMvAddedTitle() {
    Text(stringResource(id = R.string.metadata_edit_mv_added_title))
}

@Composable
fun RowScope.drawKeepOriginalMvText() {
    Text(stringResource(R.string.metadata_edit_keep_original_mv))
}

/**
 * Set to 16.sp, so the label scales with the user's system font-size setting.
 */
@Composable
fun RowScope.drawCoverSourceSystemText() {
    Text(
        stringResource(R.string.metadata_edit_cover_source_system),
        fontSize = 16.sp,
    )
}

@Composable
fun drawHintTitle() {
    Text(stringResource(R.string.common_hint))
}

@Composable
fun RowScope.drawConfirmOption() {
    Text(stringResource(R.string.common_confirm))
}

@Composable
fun RowScope.drawCoverSourceLibraryText() {
    Text(
        stringResource(R.string.metadata_edit_cover_source_library),
        fontSize = 16.sp,
    )
}

@Composable
fun RowScope.drawConfirmButton() {
    Text(stringResource(R.string.common_confirm))
}

@Composable
fun drawHintMessage() {
    Text(stringResource(R.string.common_hint))
}

@Composable
fun drawOperationSuccessText() {
    Text(stringResource(R.string.common_operation_success))
}

/**
 * Uses onPrimary tint for a primary-colored bar.
 */
@Composable
fun drawSaveIcon() {
    Icon(
        painterResource(R.drawable.save),
        contentDescription = stringResource(R.string.common_save),
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.onPrimary,
    )
}

/**
 * Uses the same drawable as drawSaveIcon but a different contentDescription and a primary tint.
 * Accessibility services therefore announce the specific action, and the icon suits a
 * surface-colored background.
 */
@Composable
fun drawSaveToAlbumIcon() {
    Icon(
        painterResource(R.drawable.save),
        contentDescription = stringResource(R.string.metadata_edit_save_to_album),
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}

@Composable
fun RowScope.drawRemoveMvText() {
    Text(stringResource(R.string.metadata_edit_remove_mv))
}

@Composable
fun drawConfirmRemoveMessage() {
    Text(stringResource(R.string.common_confirm_remove))
}

/**
 * Adds a 16dp vertical gap. As a LazyItemScope extension it can only be emitted inside a lazy list
 * item block.
 */
@Composable
fun LazyItemScope.drawLazyItemSpacer() {
    Spacer(modifier = Modifier.height(16.dp))
}

@Composable
fun drawPermissionRequiredText() {
    Text(stringResource(R.string.common_permission_required))
}

@Composable
fun RowScope.drawCancelActionText() {
    Text(stringResource(R.string.common_cancel))
}

@Composable
fun RowScope.drawCancelDialogText() {
    Text(stringResource(R.string.common_cancel))
}

/**
 * The 12dp vertical padding pads the text itself inside the column, adding 24dp to its height in
 * total.
 */
@Composable
fun ColumnScope.drawVideoCoverText() {
    Text(
        stringResource(R.string.metadata_edit_video_cover),
        modifier = Modifier.padding(vertical = 12.dp),
    )
}

@Composable
fun RowScope.drawContinueEditingText() {
    Text(stringResource(R.string.common_continue_editing))
}

@Composable
fun RowScope.drawViewText() {
    Text(stringResource(R.string.common_view))
}

@Composable
fun RowScope.drawCloseText() {
    Text(stringResource(R.string.common_close))
}

@Composable
fun drawErrorText() {
    Text(stringResource(R.string.common_error))
}

@Composable
fun RowScope.drawClearIrrelevantTags() {
    Text(stringResource(id = R.string.metadata_edit_clear_irrelevant_tags))
}

@Composable
fun drawAuthPromptMessage() {
    Text(stringResource(R.string.metadata_edit_auth_prompt_message))
}

@Composable
fun RowScope.drawSelectVideoCoverText() {
    Text(stringResource(R.string.metadata_edit_select_video_cover), maxLines = 1)
}

@Composable
fun drawAllFilesPermissionText() {
    Text(stringResource(R.string.metadata_edit_all_files_permission_required))
}

@Composable
fun RowScope.drawStartEditLyricsText() {
    Text(stringResource(R.string.metadata_edit_start_edit_lyrics))
}

@Composable
fun RowScope.drawCancelActionLabel() {
    Text(stringResource(id = R.string.common_cancel))
}

@Composable
fun ColumnScope.drawImageCoverText() {
    Text(
        stringResource(R.string.metadata_edit_image_cover),
        modifier = Modifier.padding(vertical = 12.dp),
    )
}

@Composable
fun drawAuthPromptTitle() {
    Text(stringResource(R.string.metadata_edit_auth_prompt_title))
}

/**
 * Pairs with drawMinusSign. It is also literal text, not localized.
 */
@Composable
fun RowScope.drawPlusSign() {
    Text("+")
}

/**
 * Draws at 16dp. copy(alpha = 0.7f) keeps onPrimaryContainer's RGB and sets opacity to 70%, giving
 * a muted glyph over a primaryContainer background.
 */
@Composable
fun drawClearIcon() {
    Icon(
        painterResource(android.R.drawable.ic_menu_close_clear_cancel),
        contentDescription = stringResource(id = R.string.common_clear),
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
    )
}

@Composable
fun drawRemoveImageConfirmText() {
    // The fully qualified name resolves to the same material3 Text imported above, so it renders
    // like the other labels.
    androidx.compose.material3.Text(stringResource(R.string.metadata_edit_remove_image_confirm))
}

@Composable
fun drawCropIcon() {
    // The primary tint suits placement on a surface-colored background, unlike the onPrimary
    // icons.
    Icon(
        painterResource(R.drawable.cutpic),
        contentDescription = stringResource(R.string.metadata_edit_crop_image),
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}

@Composable
fun drawConfirmRemoveButtonText() {
    Text(stringResource(R.string.common_confirm_remove))
}

@Composable
fun RowScope.drawDeleteOriginalMvText() {
    Text(stringResource(R.string.metadata_edit_delete_original_mv))
}

@Composable
fun RowScope.drawClearIrrelevantConfirmText() {
    Text(stringResource(R.string.metadata_edit_clear_irrelevant_tags_confirm))
}

@Composable
fun RowScope.drawConfirmDialogText() {
    Text(stringResource(R.string.common_confirm))
}

@Composable
fun RowScope.drawExitLabel() {
    Text(stringResource(R.string.common_exit))
}

@Composable
fun drawRemoveVideoConfirmText() {
    androidx.compose.material3.Text(stringResource(R.string.metadata_edit_remove_video_confirm))
}

@Composable
fun RowScope.drawConfirmActionText() {
    Text(stringResource(R.string.common_confirm))
}

@Composable
fun RowScope.drawGoAuthorizeText() {
    Text(stringResource(R.string.metadata_edit_go_authorize))
}

@Composable
fun RowScope.drawConfirmSubmitText() {
    Text(stringResource(R.string.common_confirm))
}

@Composable
fun RowScope.drawConfirmFooterText() {
    Text(stringResource(R.string.common_confirm))
}

@Composable
fun RowScope.drawConfirmChoiceText() {
    Text(stringResource(R.string.common_confirm))
}

/**
 * No tint is passed, so Icon uses the surrounding LocalContentColor. The color follows whatever
 * container hosts it.
 */
@Composable
fun drawCloseIconButton() {
    Icon(
        painterResource(android.R.drawable.ic_menu_close_clear_cancel),
        contentDescription = stringResource(R.string.common_close),
    )
}

@Composable
fun RowScope.drawCancelFooterText() {
    Text(stringResource(R.string.common_cancel))
}

/**
 * Surface picks its content color with contentColorFor(surface), normally onSurface, so the nested
 * label inherits a readable color without setting one.
 */
@Composable
fun drawSurfaceContainer() {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        // Reuses the row defined above, so the row's padding sits inside the 16dp rounded corners.
        drawCopyingIndicatorRow()
    }
}

@Composable
fun drawHintLabel() {
    Text(stringResource(R.string.common_hint))
}

@Composable
fun RowScope.drawCancelFooterLabel() {
    Text(stringResource(R.string.common_cancel))
}

@Composable
fun RowScope.drawRemoveVideoCoverText() {
    // Like the other cover-action labels, one line with clipping keeps the button height fixed.
    Text(stringResource(id = R.string.metadata_edit_remove_video_cover), maxLines = 1)
}

@Composable
fun drawClearIrrelevantTitle() {
    Text(stringResource(id = R.string.metadata_edit_clear_irrelevant_tags_title))
}

/**
 * Has no scope receiver, so it can fill any composable content slot, such as a menu item's text
 * slot.
 */
@Composable
fun drawShiftTimestampText() {
    Text(stringResource(R.string.metadata_edit_menu_shift_timestamp))
}
