/*
 * Asks the activity for the companion audio path matching a resolved now-playing path.
 */
package com.example.LyricBox

internal suspend fun loadCompanionAudioPath(activity: LyricPreviewActivity, resolvedNowPath: String): String? =
    activity.resolveCompanionAudioPath(resolvedNowPath)
