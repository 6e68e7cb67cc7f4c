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

// Fixed content pieces of the settings screen: list spacers, section titles and dialog button labels.

@Composable
private fun LazyItemScope.LazySoftwareSectionTitle() {
    // The LazyItemScope receiver means this can only be called from inside a lazy list item block.
    SettingsSectionTitle(stringResource(R.string.settings_section_software))
}

@Composable
private fun LazyItemScope.LazySpacer12A() {
    // This sets only the height, so the spacer takes no width and just adds a 12.dp vertical gap
    // between items.
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun RowScope.RowConfirmLabel() {
    // The RowScope receiver means this can only be called inside a Row-scoped slot, such as a
    // Material3 Button's content lambda.
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

@Composable
private fun RowScope.RowCancelLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_cancel)
    )
}

@Composable
private fun RowScope.RowAddLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_add)
    )
}

@Composable
private fun LazyItemScope.LazySpacer12B() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer24A() {
    // This gap is 24.dp, twice the usual 12.dp spacer.
    Spacer(Modifier.height(24.dp))
}

@Composable
private fun LazyItemScope.LazySpacer12C() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer12D() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer12E() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer12F() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer12G() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LazyItemScope.LazySpacer16() {
    // This gap is 16.dp, not the usual 12.dp.
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun LazyItemScope.LazySpacer12H() {
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun MusicLibraryStyleLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_music_library_style)
    )
}

@Composable
private fun QmCoverSizeLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_qm_cover_size)
    )
}

@Composable
private fun RowScope.RowConfirmLabelB() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

@Composable
private fun RowScope.RowCancelLabelB() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_cancel)
    )
}

@Composable
private fun RowScope.RowConfirmLabelC() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

@Composable
private fun RowScope.RowCancelLabelC() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_cancel)
    )
}

@Composable
private fun RowScope.RowConfirmLabelD() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}

@Composable
private fun RowScope.RowCancelLabelD() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_cancel)
    )
}

@Composable
private fun ArtistPlaceholderLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_add_artist_placeholder)
    )
}

@Composable
private fun RowScope.RowBackupActionLabel() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.settings_backup_restore_backup_action)
    )
}

@Composable
private fun RowScope.RowConfirmLabelE() {
    Text(
        text = androidx.compose.ui.res.stringResource(R.string.common_confirm)
    )
}
