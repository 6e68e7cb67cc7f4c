/*
 * Supplies the text content of the playlist screens' dialogs as Composable lambdas held in one
 * object. Each val is set once, when the object is first used, so callers get the same lambda
 * instance on every recomposition. Each lambda reads its string resource at composition time, so
 * the text follows the current locale.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Shared text lambdas for the dialog titles, messages and buttons of the playlist screens. */
object PlaylistScreensTextLambdas {
    /**
     * The RowScope receiver matches Material3 button content slots, so this can be passed straight
     * to a dialog's confirm button.
     */
    internal val deletePlaylistConfirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_delete))
    }

    /**
     * Reads ml_music_library_cancel, as every other cancel lambda here does, so editing that
     * resource changes all of them at once.
     */
    internal val cancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    /**
     * A plain () -> Unit without a receiver fits dialog title and text slots rather than button
     * content.
     */
    internal val deletePlaylistTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.playlist_delete_title))
    }

    internal val deletePlaylistMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.playlist_delete_message))
    }

    internal val pickerCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    internal val exportPlaylistsCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    /**
     * Uses its own playlist_export_confirm resource, so this label can differ from the shared
     * delete and confirm labels.
     */
    internal val exportPlaylistsConfirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.playlist_export_confirm))
    }

    internal val deletePlaylistsCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    internal val deletePlaylistsConfirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_delete))
    }

    internal val hidePlaylistsCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_cancel))
    }

    internal val hidePlaylistsConfirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.playlist_hide_confirm))
    }

    /**
     * Reads ml_music_library_confirm, as the error, generic and name-required tip buttons also do.
     */
    internal val unavailableTipConfirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_confirm))
    }

    internal val unavailableTipTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.ml_music_library_tip_title))
    }

    internal val errorTipConfirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_confirm))
    }

    internal val errorTipTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.ml_music_library_tip_title))
    }

    internal val tipConfirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_confirm))
    }

    internal val nameRequiredTipTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.ml_music_library_tip_title))
    }

    internal val nameRequiredTipConfirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ml_music_library_confirm))
    }

    /**
     * Reads ml_music_library_tip_title, as the other tip titles do, so all tip dialogs show the
     * same heading.
     */
    internal val tipTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.ml_music_library_tip_title))
    }
}
