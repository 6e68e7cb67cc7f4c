/*
 * Provides fixed pieces of Compose content for the custom metadata fields settings screen: section
 * titles, drag insert indicators, spacers, and button and dialog labels. Each piece is a
 * composable function that takes its scope as a parameter it never reads. A top-level lambda value
 * with the matching receiver (LazyItemScope, RowScope or none) wraps each function, so callers can
 * pass it straight to a list item or button slot. These lambdas are created once at file level, so
 * every composition reuses the same instance. No state is shared, and no call order is needed.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The scope parameter is unused here and in every function below; it only lets the lambda values
 * forward their receiver as this.
 */
@Composable
internal fun dragInsertIndicatorBefore(scope: LazyItemScope) {
    // Renders exactly the same indicator as dragInsertIndicatorAfter; only where the caller places
    // it differs.
    DragInsertIndicator()
}

@Composable
internal fun hiddenFieldsTitle(scope: LazyItemScope) {
    // Uses the same style as visibleFieldsTitle (14sp, Medium, onBackground), so change both
    // together to keep the two headers matching.
    Text(
        text = stringResource(R.string.custom_metadata_hidden_fields),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
}

@Composable
internal fun visibleFieldsTitle(scope: LazyItemScope) {
    Text(
        text = stringResource(R.string.custom_metadata_visible_fields),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
}

@Composable
internal fun addFieldButtonContent(scope: RowScope) {
    // The 8dp end padding separates the 16dp icon from the following label, and the non-null
    // content description lets screen readers announce the icon.
    Icon(
        painter = painterResource(R.drawable.add),
        contentDescription = stringResource(R.string.custom_metadata_add_field_cd),
        modifier = Modifier
            .padding(end = 8.dp)
            .size(16.dp)
    )
    Text(stringResource(R.string.custom_metadata_add_field))
}

@Composable
internal fun dragInsertIndicatorAfter(scope: LazyItemScope) {
    DragInsertIndicator()
}

@Composable
internal fun spacer10(scope: LazyItemScope) {
    // Gives a fixed 10dp vertical gap; spacer14 differs only in height.
    Spacer(modifier = Modifier.height(10.dp))
}

@Composable
internal fun spacer14(scope: LazyItemScope) {
    Spacer(modifier = Modifier.height(14.dp))
}

@Composable
internal fun navigationBarsSpacer(scope: LazyItemScope) {
    // An empty Spacer with navigationBarsPadding takes the height of the bottom navigation bar
    // inset, so the list's last real item can scroll clear of the system bar.
    Spacer(modifier = Modifier.navigationBarsPadding())
}

@Composable
fun deleteTitleText() {
    Text(stringResource(R.string.custom_metadata_delete_title))
}

/**
 * This, cancelButtonText and cancelButtonLabel render identical text, just as confirmButtonText
 * and confirmButtonLabel do, so each caller has its own entry.
 */
@Composable
internal fun cancelDialogButtonText(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
}

@Composable
internal fun confirmButtonText(scope: RowScope) {
    Text(stringResource(R.string.common_confirm))
}

@Composable
internal fun cancelButtonText(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
}

@Composable
internal fun saveButtonText(scope: RowScope) {
    Text(stringResource(R.string.common_save))
}

@Composable
internal fun cancelButtonLabel(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
}

@Composable
internal fun confirmButtonLabel(scope: RowScope) {
    Text(stringResource(R.string.common_confirm))
}

@Composable
internal fun addButtonText(scope: RowScope) {
    Text(stringResource(R.string.common_add))
}

/**
 * Each value below forwards its receiver as this to the function of the same purpose, adapting a
 * plain function to a receiver-typed content slot.
 */
internal val dragInsertIndicatorBeforeContent: @Composable LazyItemScope.() -> Unit = {
    dragInsertIndicatorBefore(this)
}

internal val hiddenFieldsTitleContent: @Composable LazyItemScope.() -> Unit = {
    hiddenFieldsTitle(this)
}

internal val visibleFieldsTitleContent: @Composable LazyItemScope.() -> Unit = {
    visibleFieldsTitle(this)
}

internal val addFieldButtonRowContent: @Composable RowScope.() -> Unit = {
    addFieldButtonContent(this)
}

internal val dragInsertIndicatorAfterContent: @Composable LazyItemScope.() -> Unit = {
    dragInsertIndicatorAfter(this)
}

internal val spacer10Content: @Composable LazyItemScope.() -> Unit = {
    spacer10(this)
}

internal val spacer14Content: @Composable LazyItemScope.() -> Unit = {
    spacer14(this)
}

internal val navigationBarsSpacerContent: @Composable LazyItemScope.() -> Unit = {
    navigationBarsSpacer(this)
}

/**
 * Has no receiver type, so it fits slots that take a plain composable lambda rather than RowScope
 * or LazyItemScope content.
 */
internal val deleteTitleContent: @Composable () -> Unit = {
    deleteTitleText()
}

internal val cancelDialogButtonContent: @Composable RowScope.() -> Unit = {
    cancelDialogButtonText(this)
}

internal val confirmButtonContent: @Composable RowScope.() -> Unit = {
    confirmButtonText(this)
}

internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    cancelButtonText(this)
}

internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    saveButtonText(this)
}

internal val cancelButtonLabelContent: @Composable RowScope.() -> Unit = {
    cancelButtonLabel(this)
}

internal val confirmButtonLabelContent: @Composable RowScope.() -> Unit = {
    confirmButtonLabel(this)
}

internal val addButtonContent: @Composable RowScope.() -> Unit = {
    addButtonText(this)
}
