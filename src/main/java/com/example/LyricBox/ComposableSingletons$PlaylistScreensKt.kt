package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Shared text lambdas for the dialog titles, messages and buttons of the playlist screens. */
object PlaylistScreensTextLambdas {
    /**
     * Held in vals of an object, so each lambda is one instance that every caller gets on every
     * call. stringResource reads the string during composition, so it follows the current locale.
     * The RowScope receiver matches Material 3 button content slots.
     */
    internal val `lambda$1090868765`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_delete))
    }

    /**
     * Several vals show the same string but are separate instances, so changing one affects only
     * the call sites that use it.
     */
    internal val `lambda$_1190253153`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    /**
     * No receiver here, matching the title and text slots of Material 3 AlertDialog, which take a
     * plain composable lambda.
     */
    internal val `lambda$_798583580`: @Composable () -> Unit = {
        Text(stringResource(R.string.playlist_delete_title))
    }

    internal val `lambda$208339109`: @Composable () -> Unit = {
        Text(stringResource(R.string.playlist_delete_message))
    }

    internal val `lambda$1246795517`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    internal val `lambda$1866556359`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    internal val `lambda$1109608389`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.playlist_export_confirm))
    }

    internal val `lambda$_1407342851`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    internal val `lambda$2130676475`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_delete))
    }

    internal val `lambda$_1456619990`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    internal val `lambda$1260821160`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.playlist_hide_confirm))
    }

    internal val `lambda$209196262`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_confirm))
    }

    internal val `lambda$_1930210945`: @Composable () -> Unit = {
        Text(stringResource(R.string.ml_music_library_tip_title))
    }

    internal val `lambda$_2021559386`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_confirm))
    }

    internal val `lambda$1673323711`: @Composable () -> Unit = {
        Text(stringResource(R.string.ml_music_library_tip_title))
    }

    internal val `lambda$_1832617342`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_confirm))
    }

    internal val `lambda$1831558619`: @Composable () -> Unit = {
        Text(stringResource(R.string.ml_music_library_tip_title))
    }

    internal val `lambda$268819078`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_confirm))
    }

    internal val `lambda$357548063`: @Composable () -> Unit = {
        Text(stringResource(R.string.ml_music_library_tip_title))
    }
}
