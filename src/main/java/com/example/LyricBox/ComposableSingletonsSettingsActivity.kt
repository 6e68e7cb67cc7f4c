/*
 * Small stateless composables that each draw one fixed piece of settings-screen UI: a localized
 * text label, a section heading passed to SettingsSectionTitle, or a blank vertical gap of 12 or
 * 16 dp. None take parameters or hold state, so callers drop them straight into rows, lazy-list
 * items or dialog slots. The RowScope and LazyItemScope receivers only limit where each may be
 * called; the bodies never use them. Numbered variants render exactly what their unnumbered
 * counterpart does.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The heading text is looked up through stringResource during composition, so a locale or
 * configuration change recomposes it with the new translation.
 */
@Composable
internal fun LazyItemScope.MetadataEditSectionTitle() {
          SettingsSectionTitle(stringResource(R.string.settings_section_metadata_edit))
}

@Composable
internal fun RowScope.CancelText() {
          Text(stringResource(R.string.common_cancel))
}

/**
 * Having no receiver, this label can be called from any composable context, such as a dialog's
 * title slot, not just inside a Row.
 */
@Composable
internal fun AmTokenTitleText() {
          Text(stringResource(R.string.settings_am_token_title))
}

@Composable
internal fun RowScope.ConfirmText() {
          Text(stringResource(R.string.common_confirm))
}

@Composable
internal fun RowScope.ConfirmText2() {
          Text(stringResource(R.string.common_confirm))
}

@Composable
internal fun RowScope.CancelText2() {
          Text(stringResource(R.string.common_cancel))
}

@Composable
internal fun RowScope.CancelText3() {
          Text(stringResource(R.string.common_cancel))
}

@Composable
internal fun QuickAccessText() {
          Text(stringResource(R.string.settings_quick_access))
}

/**
 * Only the height is set, so the spacer takes zero width and just pushes the next list item 16 dp
 * down.
 */
@Composable
internal fun LazyItemScope.Spacer16() {
          Spacer(modifier = Modifier.height(16.dp))
}

@Composable
internal fun AddKeywordLabelText() {
          Text(stringResource(R.string.settings_add_keyword_label))
}

@Composable
internal fun VibrationIntensityText() {
          Text(stringResource(R.string.settings_vibration_intensity))
}

@Composable
internal fun LazyItemScope.Spacer12() {
          Spacer(modifier = Modifier.height(12.dp))
}

@Composable
internal fun LazyItemScope.Spacer16_2() {
          Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Resolves the restore action's label for a button placed in a Row.
 */
@Composable
internal fun RowScope.RestoreActionText() {
          Text(stringResource(R.string.settings_backup_restore_restore_action))
}

@Composable
internal fun LazyItemScope.Spacer12_2() {
          Spacer(modifier = Modifier.height(12.dp))
}

@Composable
internal fun RowScope.ConfirmText3() {
          Text(stringResource(R.string.common_confirm))
}

@Composable
internal fun LazyItemScope.Spacer16_3() {
          Spacer(modifier = Modifier.height(16.dp))
}

@Composable
internal fun RowScope.AddText() {
          Text(stringResource(R.string.settings_add))
}

@Composable
internal fun LazyItemScope.Spacer16_4() {
          Spacer(modifier = Modifier.height(16.dp))
}

@Composable
internal fun RowScope.CancelText4() {
          Text(stringResource(R.string.common_cancel))
}

/**
 * Shares the same heading style as the metadata-edit section title.
 */
@Composable
internal fun LazyItemScope.TimingSectionTitle() {
          SettingsSectionTitle(stringResource(R.string.settings_section_timing))
}

@Composable
internal fun LazyItemScope.Spacer12_3() {
          Spacer(modifier = Modifier.height(12.dp))
}

@Composable
internal fun AmDefaultRegionText() {
          Text(stringResource(R.string.settings_am_default_region))
}

@Composable
internal fun RowScope.ConfirmText4() {
          Text(stringResource(R.string.common_confirm))
}

/**
 * Produces the same 12 dp gap as Spacer12.
 */
@Composable
internal fun LazyItemScope.Spacer12_4() {
          Spacer(modifier = Modifier.height(12.dp))
}
