package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import unnamed.ComposeNodeInitializer

// Shared content bodies of the settings screen, with public entry points that forward to them.
object ComposableSingletonsSettingsActivityKt {

  /**
   * Each confirm and cancel label has its own function even where bodies match (confirmLabel1 to
   * 4, cancelLabel1 to 6). Changing the text in one slot leaves the others unchanged.
   */
  @Composable
  private fun confirmLabel1(scope: RowScope) {
    // The text is resolved through stringResource during composition, so it follows the locale of
    // the current configuration. When that configuration changes, it recomposes with the matching
    // string.
    Text(stringResource(R.string.common_confirm))
  }

  @Composable
  private fun addKeywordPlaceholderLabel() {
    Text(stringResource(R.string.settings_add_keyword_placeholder))
  }

  @Composable
  private fun spacerItem1(scope: LazyItemScope) {
    // Spacer items differ only in the first argument: 24.0f here and in spacerItem3 and
    // spacerItem4, 12.0f in spacerItem2. The other arguments are the same in all four.
    ComposeNodeInitializer.emitSpacer(24.0f, 6, currentComposer, Modifier)
  }

  @Composable
  private fun cancelLabel1(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @Composable
  private fun spacerItem2(scope: LazyItemScope) {
    // This is the only spacer using 12.0f instead of 24.0f.
    ComposeNodeInitializer.emitSpacer(12.0f, 6, currentComposer, Modifier)
  }

  @Composable
  private fun confirmLabel2(scope: RowScope) {
    Text(stringResource(R.string.common_confirm))
  }

  @Composable
  private fun cancelLabel2(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @Composable
  private fun lyricsDownloadSectionTitle(scope: LazyItemScope) {
    // The section title goes through SettingsSectionTitle rather than plain Text, unlike every
    // other label here.
    SettingsSectionTitle(stringResource(R.string.settings_section_lyrics_download))
  }

  @Composable
  private fun spacerItem3(scope: LazyItemScope) {
    ComposeNodeInitializer.emitSpacer(24.0f, 6, currentComposer, Modifier)
  }

  @Composable
  private fun cancelLabel3(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @Composable
  private fun coverDisplayLabel() {
    Text(stringResource(R.string.lyric_settings_cover_display))
  }

  @Composable
  private fun darkModeLabel() {
    Text(stringResource(R.string.settings_dark_mode))
  }

  @Composable
  private fun cancelLabel4(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @Composable
  private fun clearSelectionLabel(scope: RowScope) {
    // This label shares the cancel and confirm slot shape but shows the library clear-selection
    // string instead.
    Text(stringResource(R.string.ml_music_library_clear_selection))
  }

  @Composable
  private fun languageTitleLabel() {
    Text(stringResource(R.string.settings_language_title))
  }

  @Composable
  private fun spacerItem4(scope: LazyItemScope) {
    ComposeNodeInitializer.emitSpacer(24.0f, 6, currentComposer, Modifier)
  }

  @Composable
  private fun confirmLabel3(scope: RowScope) {
    Text(stringResource(R.string.common_confirm))
  }

  @Composable
  private fun confirmLabel4(scope: RowScope) {
    Text(stringResource(R.string.common_confirm))
  }

  @Composable
  private fun cancelLabel5(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @Composable
  private fun cancelLabel6(scope: RowScope) {
    Text(stringResource(R.string.common_cancel))
  }

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent1(scope: RowScope) = rowSlotContent1Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeCancelLabel3(scope: RowScope) = cancelLabel3(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent2(scope: RowScope) = rowSlotContent2Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent1(scope: LazyItemScope) = lazyItemSlotContent1Impl(scope)

  /**
   * Forwarders without a scope parameter pair with targets that take none, such as this
   * placeholder label and the composer slot contents.
   */
  @JvmStatic
  @Composable
  public fun invokeAddKeywordPlaceholderLabel() = addKeywordPlaceholderLabel()

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent3(scope: RowScope) = rowSlotContent3Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeDarkModeLabel() = darkModeLabel()

  @JvmStatic
  @Composable
  public fun invokeClearSelectionLabel(scope: RowScope) = clearSelectionLabel(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent4(scope: RowScope) = rowSlotContent4Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent5(scope: RowScope) = rowSlotContent5Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent2(scope: LazyItemScope) = lazyItemSlotContent2Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent6(scope: RowScope) = rowSlotContent6Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent7(scope: RowScope) = rowSlotContent7Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent8(scope: RowScope) = rowSlotContent8Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent9(scope: RowScope) = rowSlotContent9Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent3(scope: LazyItemScope) = lazyItemSlotContent3Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent4(scope: LazyItemScope) = lazyItemSlotContent4Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeComposerSlotContent1() = composerSlotContent1Impl()

  @JvmStatic
  @Composable
  public fun invokeComposerSlotContent2() = composerSlotContent2Impl()

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent5(scope: LazyItemScope) = lazyItemSlotContent5Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent10(scope: RowScope) = rowSlotContent10Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeComposerSlotContent3() = composerSlotContent3Impl()

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent11(scope: RowScope) = rowSlotContent11Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent12(scope: RowScope) = rowSlotContent12Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent6(scope: LazyItemScope) = lazyItemSlotContent6Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeRowSlotContent13(scope: RowScope) = rowSlotContent13Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeConfirmLabel3(scope: RowScope) = confirmLabel3(scope)

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent7(scope: LazyItemScope) = lazyItemSlotContent7Impl(scope)

  @JvmStatic
  @Composable
  public fun invokeComposerSlotContent4() = composerSlotContent4Impl()

  @JvmStatic
  @Composable
  public fun invokeLazyItemSlotContent8(scope: LazyItemScope) = lazyItemSlotContent8Impl(scope)
}
