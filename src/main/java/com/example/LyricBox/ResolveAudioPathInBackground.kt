package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

/**
 * 在协程中解析内联伴奏音频路径。
 */
internal suspend fun CoroutineScope.resolveAudioPathInBackground(audioPath: String?): String? =
    resolveInlineCompanionAudioPath(audioPath)
