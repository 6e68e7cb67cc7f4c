package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The "draw over other apps" permission the desktop lyric window needs. */
object DesktopLyricsPermission {
    fun canDrawOverlays(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** The system page where the user grants this app the permission. */
    fun overlaySettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
}
