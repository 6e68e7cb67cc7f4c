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
 * The LazyItemScope receiver is never read, but it means this can only be called from inside a
 * lazy list item's content.
 */
@Composable
private fun LazyItemScope.MetadataEditSectionTitle() {
          // stringResource is resolved during composition, so the title follows the current locale
          // and updates after a configuration change.
          SettingsSectionTitle(stringResource(R.string.settings_section_metadata_edit))
}

/**
 * The RowScope receiver restricts this text to Row content, such as a button row; the receiver
 * itself is unused.
 */
@Composable
private fun RowScope.CancelText() {
          Text(stringResource(R.string.common_cancel))
}

/**
 * With no receiver, this can be called from any composable.
 */
@Composable
private fun AmTokenTitleText() {
          Text(stringResource(R.string.settings_am_token_title))
}

@Composable
private fun RowScope.ConfirmText() {
          Text(stringResource(R.string.common_confirm))
}

/**
 * Renders the same text as ConfirmText. Each copy is separate, so changing one leaves the others
 * as they are.
 */
@Composable
private fun RowScope.ConfirmText2() {
          Text(stringResource(R.string.common_confirm))
}

@Composable
private fun RowScope.CancelText2() {
          Text(stringResource(R.string.common_cancel))
}

@Composable
private fun RowScope.CancelText3() {
          Text(stringResource(R.string.common_cancel))
}

@Composable
private fun QuickAccessText() {
          Text(stringResource(R.string.settings_quick_access))
}

/**
 * This gives a fixed 16.dp vertical gap. The Spacer16 variants are identical, and the Spacer12
 * variants give 12.dp.
 */
@Composable
private fun LazyItemScope.Spacer16() {
          Spacer(modifier = Modifier.height(16.dp))
}

@Composable
private fun AddKeywordLabelText() {
          Text(stringResource(R.string.settings_add_keyword_label))
}

@Composable
private fun VibrationIntensityText() {
          Text(stringResource(R.string.settings_vibration_intensity))
}

@Composable
private fun LazyItemScope.Spacer12() {
          Spacer(modifier = Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.Spacer16_2() {
          Spacer(modifier = Modifier.height(16.dp))
}

@Composable
private fun RowScope.RestoreActionText() {
          Text(stringResource(R.string.settings_backup_restore_restore_action))
}

@Composable
private fun LazyItemScope.Spacer12_2() {
          Spacer(modifier = Modifier.height(12.dp))
}

@Composable
private fun RowScope.ConfirmText3() {
          Text(stringResource(R.string.common_confirm))
}

@Composable
private fun LazyItemScope.Spacer16_3() {
          Spacer(modifier = Modifier.height(16.dp))
}

@Composable
private fun RowScope.AddText() {
          Text(stringResource(R.string.settings_add))
}

@Composable
private fun LazyItemScope.Spacer16_4() {
          Spacer(modifier = Modifier.height(16.dp))
}

@Composable
private fun RowScope.CancelText4() {
          Text(stringResource(R.string.common_cancel))
}

@Composable
private fun LazyItemScope.TimingSectionTitle() {
          SettingsSectionTitle(stringResource(R.string.settings_section_timing))
}

@Composable
private fun LazyItemScope.Spacer12_3() {
          Spacer(modifier = Modifier.height(12.dp))
}

@Composable
private fun AmDefaultRegionText() {
          Text(stringResource(R.string.settings_am_default_region))
}

@Composable
private fun RowScope.ConfirmText4() {
          Text(stringResource(R.string.common_confirm))
}

@Composable
private fun LazyItemScope.Spacer12_4() {
          Spacer(modifier = Modifier.height(12.dp))
}
