/*
 * Holds small factories that each return a composable lambda for a Compose slot: a spacer, an
 * icon, a text label or a bottom-sheet drag handle. The receiver type of each lambda, such as
 * LazyItemScope, LazyGridItemScope or RowScope, decides which slot it can fill. Each call builds a
 * new lambda, and nothing is shared between them.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The spacer has no size of its own. navigationBarsPadding makes it as tall as the navigation-bar
 * inset, so the last list item can scroll up past the system bar.
 */
internal fun bottomInsetItem(): @Composable LazyItemScope.() -> Unit {
  return { Spacer(modifier = Modifier.navigationBarsPadding()) }
}

internal fun spacerItem16Dp(): @Composable LazyItemScope.() -> Unit {
  return { Spacer(modifier = Modifier.height(16.dp)) }
}

/**
 * stringResource is read when the lambda is composed, not when this factory is called, so the
 * label follows the current configuration.
 */
internal fun confirmButtonText(): @Composable () -> Unit {
  return {
    Text(text = stringResource(id = R.string.common_confirm))
  }
}

/**
 * The icon is 16dp, and its tint is onPrimaryContainer at 70% opacity. The string resource gives
 * screen readers a label for it.
 */
internal fun clearIcon(): @Composable () -> Unit {
  return {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = stringResource(id = R.string.audio_metadata_search_clear),
      modifier = Modifier.size(16.dp),
      tint = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = .7f)
    )
  }
}

internal fun coverSavedTitleText(): @Composable () -> Unit {
  return {
    Text(text = stringResource(id = R.string.audio_metadata_search_cover_saved_title))
  }
}

internal fun coverSavedMessageText(): @Composable () -> Unit {
  return {
    Text(text = stringResource(id = R.string.audio_metadata_search_cover_saved_message))
  }
}

/**
 * The RowScope receiver fits content slots that run inside a Row, such as a button's content.
 */
internal fun applyCoverText(): @Composable RowScope.() -> Unit {
  return {
    Text(text = stringResource(id = R.string.audio_metadata_search_apply_cover))
  }
}

internal fun navigationBarSpacerLazy(): @Composable LazyItemScope.() -> Unit {
  return { Spacer(modifier = Modifier.navigationBarsPadding()) }
}

internal fun importText(): @Composable RowScope.() -> Unit {
  return {
    Text(text = stringResource(id = R.string.audio_metadata_search_import))
  }
}

/**
 * The height is the bottom navigation inset plus 96dp. For example, a 48dp inset gives a 144dp
 * spacer, and with no inset the spacer is still 96dp.
 */
internal fun navigationBarSpacerLazyBottom(): @Composable LazyItemScope.() -> Unit {
  return {
    Spacer(
      modifier = Modifier.height(
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 96.dp
      )
    )
  }
}

internal fun cancelText(): @Composable RowScope.() -> Unit {
  return {
    Text(text = stringResource(id = R.string.common_cancel))
  }
}

internal fun spacerItem8dp(): @Composable LazyItemScope.() -> Unit {
  return { Spacer(modifier = Modifier.height(8.dp)) }
}

/**
 * This is the grid form of the inset spacer, for LazyGridItemScope item slots.
 */
internal fun gridNavigationBarSpacer(): @Composable LazyGridItemScope.() -> Unit {
  return { Spacer(modifier = Modifier.navigationBarsPadding()) }
}

/**
 * This shows the default Material 3 drag handle, for a bottom sheet's dragHandle slot.
 */
internal fun dragHandle(): @Composable () -> Unit {
  return { BottomSheetDefaults.DragHandle() }
}

internal fun lazySpacerItem8dp(): @Composable LazyItemScope.() -> Unit {
  return { Spacer(modifier = Modifier.height(8.dp)) }
}

internal fun clearIconWithLabel(): @Composable () -> Unit {
  return {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = stringResource(id = R.string.audio_metadata_search_clear),
      modifier = Modifier.size(16.dp),
      tint = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = .7f)
    )
  }
}

internal fun confirmText(): @Composable RowScope.() -> Unit {
  return {
    Text(text = stringResource(id = R.string.common_confirm))
  }
}

/**
 * The spacer adds a fixed 8dp gap between lazy list items, whatever the insets are.
 */
internal fun spacerItem8dpAlt(): @Composable LazyItemScope.() -> Unit {
  return { Spacer(modifier = Modifier.height(8.dp)) }
}
